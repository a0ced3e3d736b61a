// Stand-in for the Amazon ad SDK (not rebuilt): the mediating network.
package com.amazon.device.ads;

/**
 * Only MAX exists here; the SDK's enum lists more networks.
 */
public enum DTBAdNetwork { MAX }
