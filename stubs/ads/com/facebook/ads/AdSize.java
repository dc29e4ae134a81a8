/*
 * Stand-in for the ad network SDK's AdSize, which no registry here serves: only what Home calls.
 * Not the SDK's code.
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_320_50 = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
