// Stand-in for Facebook Audience Network's com.facebook.ads.AdSettings (global ad settings).
// testNoFill is this stand-in's own switch: while true every load reports AdError.NO_FILL.
package com.facebook.ads;

public class AdSettings {
    public static boolean testNoFill = false;
    private static boolean childDirected = false;

    public static void setIsChildDirected(boolean isChildDirected) {
        childDirected = isChildDirected;
    }

    public static boolean isChildDirected() {
        return childDirected;
    }
}
