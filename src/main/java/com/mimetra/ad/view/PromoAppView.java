package com.mimetra.ad.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.mimetra.base.promo.model.PromoApp;

/**
 * The view to display a specific promoApp in a specified container.
 */
public class PromoAppView extends PromoAppViewBase {

	/**
	 * Adds nothing; all binding runs in the PromoAppViewBase constructor.
	 */
	public PromoAppView(Activity activity, PromoApp promoApp, ViewGroup promoAppContainer) {
		super(activity, promoApp, promoAppContainer);
	}

	
}
