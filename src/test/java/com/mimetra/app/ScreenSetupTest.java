/*
 * Checks two things every screen relies on. A SimpleBaseActivity subclass whose ad hooks return −1
 * or false must run its whole lifecycle without throwing. LayoutAdjuster must scale tagged image
 * views by its scale factor even when the drawable has no intrinsic size.
 */
package com.mimetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mimetra.layout.LayoutAdjuster;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What every screen does with its own views: the shared banner manager and LayoutAdjuster's
 * scaling by view tag.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSetupTest {
    @Rule
    public final FreshProcess process = new FreshProcess();

    /** A screen with banners on whose layout has no ad container. */
    public static class NoAdContainerScreen extends SimpleBaseActivity {
        /**
         * Every hook returns −1, false or nothing, so the screen has neither an ad view id nor a
         * banner id to look up.
         */
        protected int getAdViewId2() { return -1; }
        protected void onAwardAppInstalled(boolean isLoadAll, String installedAppName, boolean isFirst) { }
        protected boolean isAdFree() { return false; }
        protected int getBannerAdId() { return -1; }
        protected boolean isInterstitialEnabled() { return false; }
    }

    @Test
    public void screenWithoutAdContainerRunsItsLifecycle() {
        // setup() runs create, start and resume, then the chain tears the screen down; the test
        // passes if no step throws.
        Robolectric.buildActivity(NoAdContainerScreen.class).setup().pause().stop().destroy();
    }

    @Test
    public void taggedImageOfAnyDrawableIsScaledNotCollapsed() {
        Application ctx = RuntimeEnvironment.getApplication();
        // A fresh singleton each test, because reset() clears its static instance.
        LayoutAdjuster adjuster = LayoutAdjuster.getInstance(ctx);
        ImageView fixed = image(ctx, "1");
        ImageView cover = image(ctx, "8");
        adjuster.adjustView(fixed);
        adjuster.adjustView(cover);
        // Tag "1" scales the laid-out 100 × 50 size exactly, rounded: with a scale of 1.5, that
        // gives 150 × 75.
        assertEquals(Math.round(100 * adjuster.getScale()), fixed.getLayoutParams().width);
        assertEquals(Math.round(50 * adjuster.getScale()), fixed.getLayoutParams().height);
        // Tag "8" only has to reach at least the fixed view's size on both sides; its exact size
        // is not pinned.
        assertTrue(cover.getLayoutParams().width >= fixed.getLayoutParams().width);
        assertTrue(cover.getLayoutParams().height >= fixed.getLayoutParams().height);
    }

    private static ImageView image(Application ctx, String tag) {
        ImageView view = new ImageView(ctx);
        // A ColorDrawable reports an intrinsic size of −1, so scaling from the drawable's own size
        // would give no usable size.
        view.setImageDrawable(new ColorDrawable(0xFF0000FF));
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(100, 50));
        view.setTag(tag);
        return view;
    }
}
