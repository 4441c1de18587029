// Stand-in for the AdMob SDK's ad size (obfuscated "ads.d"). b()/a() are width/height in dp,
// b(Context)/a(Context) in pixels; c() tells a full-width, auto-height ("smart") size, which g is.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;

public final class d {
    public static final d a = new d(320, 50, "320x50_mb");
    public static final d g = new d(-1, -2, "smart_banner");

    private final int width;
    private final int height;
    private final String name;

    public d(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public int b() {
        return width;
    }

    public int a() {
        return height;
    }

    public int b(Context context) {
        if (width == -1) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return dp(context, width);
    }

    public int a(Context context) {
        // Auto height (-2) is always 50 dp here, 100 pixels at xhdpi, whereas AdMob's smart banner
        // picks 32, 50 or 90 dp by screen height.
        return dp(context, height == -2 ? 50 : height);
    }

    public boolean c() {
        return width == -1 && height == -2;
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public String toString() {
        return name;
    }
}
