/*
 * Holds fixed identifier strings for the ad libraries, each returned as a literal by a
 * package-private static getter; nothing is read at run time, so changing a value means editing
 * its string here.
 */
package com.garnolia.brad;

public class gen_library_ids {

	static String getapplovin() {
		return "YOUR_APPLOVIN_SDK_KEY";
	}

	static String getadmob_placementID() {
		return "TODO";
	}

	static String getadmob_appID() {
		return "TODO";
	}

	static String getamazon_unitID() {
		return "TODO";
	}

	static String getamazon_appId() {
		return "TODO";
	}

	static String getfyber_placementID() {
		return "TODO";
	}

	static String getfyber_appID() {
		return "TODO";
	}

	static String getmax_unitID() {
		return "YOUR_MAX_AD_UNIT_ID";
	}

	static String getgoogleAdManager_appID() {
		return "YOUR_GOOGLE_AD_MANAGER_APP_ID";
	}

}
