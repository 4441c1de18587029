package com.mimetra.base.promo.model;

import android.content.Context;

/**
 * Calculates the award amount for installing promotion apps.
 *
 */
public class AwardCalculator {
	public int awardMode;
	
	public AwardCalculator() {
		
	}
	
	/**
	 * Already-awarded apps get 0. Mode 1 gives 400 for high priority and 250 otherwise, mode 2
	 * gives 20 or 6, and any other mode gives 0.
	 */
	public int calculateAward(Context context, PromoApp promoApp) {
		int awardFunnyChestCount = 0;
		
		// No award for an app that has already been awarded
		if (promoApp.awardState != 2) {
			if (awardMode == 1) {
				awardFunnyChestCount = promoApp.isHighPriority() ? 400 : 250;
			}
			else if (awardMode == 2) {
				awardFunnyChestCount = promoApp.isHighPriority() ? 20 : 6;
			}
		}
		
		return awardFunnyChestCount;
	}
}
