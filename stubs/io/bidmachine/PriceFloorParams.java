// Stand-in for the BidMachine ad SDK (not rebuilt): a request's price floors (CPM).
package io.bidmachine;

import java.util.LinkedHashMap;
import java.util.Map;

public class PriceFloorParams {
    public final Map<String, Double> floors = new LinkedHashMap<>();

    public PriceFloorParams addPriceFloor(String id, double price) {
        floors.put(id, price);
        return this;
    }
}
