// Stand-in for the Amazon ad SDK (not rebuilt): the MRAID policy.
package com.amazon.device.ads;

public enum MRAIDPolicy { CUSTOM }
