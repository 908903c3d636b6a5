// Stand-in for the JAI class com.sun.media.jai.codec.JPEGEncodeParam, written for this project
// because JAI cannot be had here. It covers only what Resizer calls.
package com.sun.media.jai.codec;

/**
 * Settings for JPEGImageEncoder. Only the quality is applied when writing; the subsampling
 * factors and restart interval are kept but not used.
 */
public class JPEGEncodeParam {

    private final int[] horizontalSubsampling = new int[3];
    private final int[] verticalSubsampling = new int[3];
    private int restartInterval;
    private float quality = 0.75f;

    public JPEGEncodeParam() {
    }

    public void setHorizontalSubsampling(int band, int factor) {
        horizontalSubsampling[band] = factor;
    }

    public void setVerticalSubsampling(int band, int factor) {
        verticalSubsampling[band] = factor;
    }

    public void setRestartInterval(int restartInterval) {
        this.restartInterval = restartInterval;
    }

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public float getQuality() {
        return quality;
    }
}
