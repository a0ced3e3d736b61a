/*
 * Each call builds a new array, and a creator's index follows the listed order: MAX is first and
 * BidMachine second.
 */
package com.garnolia.brad;

/**
 * The creators of the ad networks built into the app, in this order.
 */
public class gen_ad_creators {

	static JavaExternalAdNetwork.AdNetworkCreator[] makeAdNetworkCreators() {
		return new JavaExternalAdNetwork.AdNetworkCreator[] {
			MAXAdNetwork.getCreator(),
			BidMachineAdNetwork.getCreator(),
		};
	}

}
