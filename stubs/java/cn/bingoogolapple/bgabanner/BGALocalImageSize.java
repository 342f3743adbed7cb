/* Stand-in for BGABanner's BGALocalImageSize (not served here): bounds for decoding local images. */
package cn.bingoogolapple.bgabanner;

/**
 * Unlike the library class, this offers no getters.
 */
public class BGALocalImageSize {
    private final int maxWidth;
    private final int maxHeight;
    private final float minWidth;
    private final float minHeight;

    public BGALocalImageSize(int maxWidth, int maxHeight, float minWidth, float minHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }
}
