// Stand-in for the youth Banner library's BannerConfig: the banner style constants the app passes.
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
}
