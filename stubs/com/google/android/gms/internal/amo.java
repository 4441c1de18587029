// Stand-in for an AdMob SDK internal (obfuscated "amo"): the banner behind ads.f / ads.e.
// A load answers on the main thread: the view gets a plain "Ad" label and onAdLoaded, or
// onAdFailedToLoad(3) (no fill) while amr.testNoFill is set.
package com.google.android.gms.internal;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d;
import com.google.android.gms.ads.j;

public final class amo {
    private final ViewGroup view;
    private final j videoController = new j();
    private a_2 listener;
    private d[] adSizes;
    private String adUnitId;

    public amo(ViewGroup view) {
        this.view = view;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public a_2 b() {
        return listener;
    }

    public void a(d[] adSizes) {
        this.adSizes = adSizes;
    }

    public d c() {
        return adSizes == null ? null : adSizes[0];
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String e() {
        return adUnitId;
    }

    public j l() {
        return videoController;
    }

    public void a(amm request) {
        if (adSizes == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (amr.testNoFill) {
                    if (listener != null) listener.onAdFailedToLoad(3);
                    return;
                }
                view.removeAllViews();
                TextView creative = new TextView(view.getContext());
                creative.setText("Ad");
                creative.setGravity(Gravity.CENTER);
                creative.setTextColor(Color.BLACK);
                creative.setBackgroundColor(Color.LTGRAY);
                view.addView(creative, new ViewGroup.LayoutParams(c().b(view.getContext()), c().a(view.getContext())));
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public void m() {
        listener = null;
        view.removeAllViews();
    }
}
