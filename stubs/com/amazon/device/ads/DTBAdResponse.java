// Stand-in for the Amazon ad SDK (not rebuilt): a bid (none is ever made).
package com.amazon.device.ads;

public class DTBAdResponse {
}
