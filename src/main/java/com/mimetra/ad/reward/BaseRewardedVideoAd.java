/*
 * Base class for rewarded video ads. Subclasses report how playback ended through the final notify
 * methods. Each notify method writes a debug log when debug logging is on and then forwards the
 * outcome to the one registered RewardedVideoListener, if there is one. Only a completed view also
 * records an analytics event.
 */
package com.mimetra.ad.reward;

import android.content.Context;

import com.mimetra.ad.BaseAd;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;

public abstract class BaseRewardedVideoAd extends BaseAd implements RewardedVideoListenerHolder {

	/**
	 * Holds a single listener. setListener replaces any earlier one, and while it is null the
	 * outcomes are only logged.
	 */
	private RewardedVideoListener listener2;

	public BaseRewardedVideoAd(Context context, AdInstanceDefinition instanceDef) {
		// The application context, not the given context, is passed up to BaseAd.
		super(context.getApplicationContext(), instanceDef);
	}

	@Override
	public void setListener(RewardedVideoListener listener) {
		this.listener2 = listener;
	}

	final protected void notifyCompleted() {
		if (ALog.debugLogEnabled) {
			ALog.logInfo("BaseRewardedVideoAd", "onRewardedVideoAdFinishCompleted() -----------------{" + getLogPrefix() + this.adName + "}");
		}
		if (listener2 != null) {
			listener2.onCompleted();
		}
		// This event is recorded even when no listener is set.
		FlurryUtil.logSimpleEvent("RewardVideoAdWatched");
	}

	final protected void notifySkipped() {
		if (ALog.debugLogEnabled) {
			ALog.logInfo("BaseRewardedVideoAd", "onRewardedVideoAdFinishSkipped() -----------------{" + getLogPrefix() + this.adName + "}");
		}
		if (listener2 != null) {
			listener2.onSkipped();
		}
	}

	final protected void notifyError() {
		if (ALog.debugLogEnabled) {
			ALog.logInfo("BaseRewardedVideoAd", "onRewardedVideoAdFinishError() -----------------{" + getLogPrefix() + this.adName + "}");
		}
		if (listener2 != null) {
			listener2.onError();
		}
	}

    @Override
    protected boolean isStatsEnabled() {
        return true;
    }
}
