// Stand-in for an AdMob SDK internal (obfuscated "amq"): the interstitial behind ads.h.
// A load answers on the main thread: onAdLoaded, or onAdFailedToLoad(3) (no fill) while
// amr.testNoFill is set. c() shows a loaded ad: onAdOpened, then onAdClosed.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.reward.c;

public final class amq {
    private final Context context;
    private a_2 listener;
    private ajw secondListener;
    private c rewardListener;
    private String adUnitId;
    private boolean loading;
    private boolean loaded;
    private boolean immersive;

    public amq(Context context) {
        this.context = context;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(ajw listener) {
        this.secondListener = listener;
    }

    public void a(c listener) {
        this.rewardListener = listener;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(amm request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        loading = true;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (amr.testNoFill) {
                    if (listener != null) listener.onAdFailedToLoad(3);
                } else {
                    loaded = true;
                    if (listener != null) listener.onAdLoaded();
                }
            }
        });
    }

    public void a(boolean immersive) {
        this.immersive = immersive;
    }

    public void b(boolean immersive) {
        this.immersive = immersive;
    }

    public boolean a() {
        return loaded;
    }

    public boolean b() {
        return loading;
    }

    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
