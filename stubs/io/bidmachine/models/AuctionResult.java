// Stand-in for the BidMachine ad SDK (not rebuilt): an auction's winner.
package io.bidmachine.models;

public class AuctionResult {
    private final String demandSource;
    private final double price;

    public AuctionResult(String demandSource, double price) {
        this.demandSource = demandSource;
        this.price = price;
    }

    public String getDemandSource() { return demandSource; }
    public double getPrice() { return price; }
}
