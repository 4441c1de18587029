/*
 * Base banner that measures how long it has been shown and sets a replacement threshold from its
 * ad definition's priority. A reload restarts the clock.
 */
package com.mimetra.ad.banner;

import android.content.Context;

import com.mimetra.ad.AdInterface;
import com.mimetra.ad.BaseAd;
import com.mimetra.ad.mediation.AdInstanceDefinition;

public abstract class BannerAdBase extends BaseAd implements BannerAd{

    private long startTime;
    private long accumulatedTime = 0;

    public BannerAdBase(Context context, AdInstanceDefinition adType) {
        super(context.getApplicationContext(), adType);
    }

    @Override
    public boolean isShownOvertime() {
        // True once the shown time reaches the threshold; for example, priority 45 gives 80000 ms,
        // so a banner shown for 80000 ms or more is overtime.
        return (getOvertimeThreshold() - getShownTime()) <= 0;
    }

    @Override
    public long getShownTime() {
        // Time since startTime plus time accumulated before it.
        return System.currentTimeMillis() - startTime + accumulatedTime;
    }

    @Override
    public long getOvertimeThreshold() {
        AdInstanceDefinition adType = getAdType();
        // Higher priority earns a longer showing: 50 and up gives 85000 ms, each lower step of ten
        // gives less, and anything below 10, negatives included, gives 50000 ms.
        if (adType.priority >= 50) {
            return 85000;
        } else if (adType.priority >= 40) {
            return 80000;
        } else if (adType.priority >= 30) {
            return 75000;
        } else if (adType.priority >= 20) {
            return 65000;
        } else if (adType.priority >= 10) {
            return 55000;
        }
        return 50000;
    }

    /**
     * Call this method to mark this banner ad as overtime
     */
    @Override
    public void markShownOvertime() {
        setStatus(AdInterface.AdState.Shown_Overtime);
    }


    @Override
    protected boolean needsReload() {
        return true;
    }

    @Override
    protected void onReloaded() {
        // startTime is assigned only here, so getShownTime counts from the latest reload.
        accumulatedTime = 0;
        startTime = System.currentTimeMillis();
    }



}
