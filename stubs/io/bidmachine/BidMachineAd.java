// Stand-in for the BidMachine ad SDK (not rebuilt): an ad.
package io.bidmachine;

public interface BidMachineAd {
}
