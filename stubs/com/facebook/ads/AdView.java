// Stand-in for Facebook Audience Network's com.facebook.ads.AdView (banner view).
// A load answers on the main thread with onAdLoaded (the view then shows a plain "Ad" label),
// or onError(NO_FILL) while AdSettings.testNoFill is set.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                adSize.getWidth() > 0 ? adSize.getWidth() : 320, context.getResources().getDisplayMetrics()));
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                adSize.getHeight(), context.getResources().getDisplayMetrics()));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Never reports onAdClicked or onLoggingImpression, which Audience Network's AdView sends when
     * the banner is clicked or seen; a load with no listener set does nothing, not even set the
     * text.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (AdSettings.testNoFill) {
                    listener.onError(AdView.this, AdError.NO_FILL);
                } else {
                    setText("Ad");
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
