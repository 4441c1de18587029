/*
 * Shows a sliding promotion bubble for one promoted app in the current activity, for promo way 2
 * or 3. showBubble gates each call through a counter shared by all instances, picks an app for
 * this instance's promo way, fills the views through setupBubble and slides the container up. Taps
 * on the container's children reach onBubbleClicked, which acts on the app chosen by the last
 * showBubble, while the close button calls hideBubble. All views are looked up by id in the
 * activity last passed to showBubble.
 */
package com.mimetra.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.base.promo.AppResourceManager;
import com.mimetra.base.promo.PromoAppLoader;
import com.mimetra.base.promo.PromoAppUtils;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.drawable.DrawableUtils;
import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.IntentUtil;

public class PromoAppOfferBubble {
	
	private Activity activity;
	private Context appContext;
	private PromoApp houseAd;
	
	/**
	 * Static, so every bubble instance shares one count. It only grows, and only when an interval
	 * above 1 is used.
	 */
	private static int showBubbleCount = 0;
	private int promoWay = 2;

	private boolean closeIconSet = false;

	
	public PromoAppOfferBubble(Activity activity, int promoWay) {
		this.activity = activity;
		appContext = this.activity.getApplicationContext();
		
		// only the offer bubble promo ways (2 and 3) are valid
		if (promoWay!=2 && 
			promoWay!=3) {
			throw new IllegalArgumentException("Error! " + promoWay + " is wrong for promoWay parameter.");
		}
		
		this.promoWay = promoWay;
	}
	
	/**
	 * Example with interval 3 and the flag set: counts 1, 3 and 6 show, while 2, 4 and 5 do not.
	 * Without the flag only 3 and 6 show. An interval of 0 or 1 always shows and leaves the
	 * counter alone.
	 */
	private static boolean shouldShowByInterval(int intervalCountToDisplay, boolean isAgainWhenAfterFirstTime) {
		boolean shouldShow = true;

		if (intervalCountToDisplay>1) {
			showBubbleCount++;
            if ((isAgainWhenAfterFirstTime && showBubbleCount==1) ||
                showBubbleCount % intervalCountToDisplay == 0) {
				shouldShow = true;
			} else {
				shouldShow = false;
			}
		}
		
		return shouldShow;
	}
	
	public void setupBubble(PromoApp promoApp) {
		ImageView closeBtn = (ImageView) activity.findViewById(R.id.todaysOfferClose);
		ViewGroup promoAppContainer = (ViewGroup) activity.findViewById(R.id.todayOfferContainer);
		
		// set the close icon
		if (!closeIconSet) {
			// Decoded once per activity; later setups reuse the icon already on the view.
			closeBtn.setImageBitmap(DrawableUtils.decodeRawResource(appContext, R.drawable.todays_offer_cross_icon));
			closeIconSet = true;
		}
		
		ImageView appIconImg = (ImageView) activity.findViewById(R.id.todayOfferAppIcon);
		// With no app only the icon changes; the labels and click listeners keep their previous
		// state.
		if(promoApp==null) {
			appIconImg.setImageBitmap(DrawableUtils.decodeRawResource(appContext, R.drawable.ic_play_game_icon));
		} else {
			appIconImg.setImageBitmap(AppResourceManager.getInstance().getAppIconBitmap(appContext, promoApp, "PromoAppOfferBubble.setupBubble()"));
			
			TextView labelTv2 = (TextView) activity.findViewById(R.id.todayOfferLabel2);
			labelTv2.setText(promoApp.appName);
			
			TextView labelTv1 = (TextView) activity.findViewById(R.id.todayOfferLabel1);
			
			// award amount offered for installing the promoted app
			int awardCount = 0;
			// With the switch off the award is 0 and the plain download text is shown. Otherwise a
			// high-priority app is offered 400 and any other app 250.
			if (!AppMetaDataHandler.getAppMetaData(appContext).isAwdInstEnabled) {
				awardCount = 0;
			} else if (promoApp.isHighPriority()) {
				awardCount = 400;
			} else {
				awardCount = 250;
			}
			
			if (awardCount==0) {
				labelTv1.setText(Html.fromHtml(activity.getText(R.string.download_our_new_game).toString()));
 
				labelTv2.setTextColor(appContext.getResources().getColor(R.color.blue));
				Typeface oldFonts = labelTv2.getTypeface();
				labelTv2.setTypeface(oldFonts, Typeface.BOLD);
				
			} else {
				String installAndEarnStr = activity.getText(R.string.install_and_earn_xx).toString();
				// currency type 1 - coins, otherwise hints
				String currencyTypeName = BaseAppMetaContext.getInstance(appContext).getAwardCalculator(appContext).awardMode ==
						1?activity.getString(R.string.coins):activity.getString(R.string.hints);
				// The resource is a format pattern that takes the count first and the currency
				// name second, e.g. 250 and the coins string, and the result is then parsed as
				// HTML.
				String labelTv1Str = String.format(installAndEarnStr, awardCount, currencyTypeName);
				labelTv1.setText(Html.fromHtml(labelTv1Str));

			}
			
			// Each direct child gets the same handler, so a tap anywhere on the bubble's content
			// runs onBubbleClicked for houseAd, not for the promoApp argument.
			int containerChildCount = promoAppContainer.getChildCount();
			for (int i=0; i<containerChildCount; i++) {
				promoAppContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBubbleClicked();
					}
				});
			}
			
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideBubble();
				}
			});
		}
	}
	
	
	
	/**
	 * Needs houseAd to be set by showBubble. It sets that app's award state to 1 before handing it
	 * to IntentUtil.goToMarket and logging the click.
	 */
	private void onBubbleClicked() {
		
        PromoAppUtils.setAwardState(appContext, houseAd, 1);
        
		IntentUtil.goToMarket(activity, 2, houseAd);
		
		FlurryUtil.logPromoApp(appContext, "HsAdPromoBubbleClick", houseAd.getShortName());
	}
	
	/**
	 * Does nothing without a container or when the bubble is already hidden; otherwise it hides
	 * the bubble at once and plays slide_down on it.
	 */
	public void hideBubble() {
		View promoAppContainer = activity.findViewById(R.id.todayOfferContainer);
		if (promoAppContainer==null) {
			return;
		}
		if (promoAppContainer.getVisibility()==View.VISIBLE) {
			promoAppContainer.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.slide_down);
			promoAppContainer.startAnimation(animation);
		}
	}
	
	/**
	 * Returns true only when the container exists and was hidden. An already visible bubble is
	 * neither animated again nor recorded again as shown for the promo way.
	 */
	private boolean slideInBubble() {
		boolean slidIn = false;
		
        View promoAppContainer = activity.findViewById(R.id.todayOfferContainer);
        if (promoAppContainer==null) {
        	return slidIn;
        }
        
        if (promoAppContainer.getVisibility()!=View.VISIBLE) {
        	promoAppContainer.setVisibility(View.VISIBLE);
        	promoAppContainer.bringToFront();
        	Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.slide_up);
        	promoAppContainer.startAnimation(animation);
        	
			PromoAppLoader.recordPromoWayShown(promoWay);
        	
        	slidIn = true;
        }
		
		return slidIn;
	}
	
	/**
	 * Returns false when the interval gate rejects the call or the loader has no app. The shared
	 * counter has already advanced in both cases.
	 */
	public boolean showBubble(Activity activity, int intervalCountToDisplay, boolean isAgainWhenAfterFirstTime) {
		boolean isBubbleShown = false;
		
		boolean intervalGood = shouldShowByInterval(intervalCountToDisplay, isAgainWhenAfterFirstTime);

		if (!intervalGood) {
			if (ALog.debugLogEnabled) {
				String msg = "NOT meet interval.  intervalCountToDisplay is " + intervalCountToDisplay + ", Show_Bubble_Count is " + PromoAppOfferBubble.showBubbleCount;
				ALog.logInfo("PromoAppOfferBubble", msg);
			}
			return isBubbleShown;
		}

		houseAd = PromoAppLoader.pickPromoAppForWayFiltered(appContext, promoWay, true, false, 1);

		if (houseAd==null) {
			if (ALog.fileLogEnabled) {
				ALog.logInfo("PromoAppOfferBubble", "showBubble, there's no house ad to promo in bubble for promoWay - " + promoWay);
			}
		} else {
			// Another activity has its own close button, which still needs the icon.
			if (this.activity != activity) {
				closeIconSet = false;
			}
			// From here every view lookup, including later hideBubble calls, targets the newly
			// passed activity.
			this.activity = activity;
			setupBubble(houseAd);
			AppResourceManager.getInstance().downloadAppIcon(appContext, houseAd, "PromoAppOfferBubble.showBubble()");
			
			isBubbleShown = this.slideInBubble();
		}
		
		return isBubbleShown;
	}

	
}
