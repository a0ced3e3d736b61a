// Stand-in for the Amazon ad SDK (not rebuilt): a requested ad size.
package com.amazon.device.ads;

public class DTBAdSize {
    public final int width, height;
    public final String slotUuid;

    /**
     * Package-private here; the SDK's is public.
     */
    DTBAdSize(int w, int h, String slot) { width = w; height = h; slotUuid = slot; }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int w, int h, String slot) { super(w, h, slot); }
    }
}
