/*
 * Fills a promo layout with one promoted app's data: icon, feature image, name, description,
 * rating star, rating count, feature colour and store badge. The constructor runs the protected
 * setters in a fixed order, and each setter looks up its view by id inside the given container, so
 * a layout that lacks a view simply skips that part. Subclasses may override single steps, but the
 * steps run from this base constructor, before any subclass field initializers have run.
 */
package com.mimetra.ad.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import com.mimetra.base.promo.AppResourceManager;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.drawable.DrawableUtils;
import com.mimetra.util.ALog;

public abstract class PromoAppViewBase {

	/**
	 * Set once in the constructor and read by every setter. A null app makes the constructor
	 * throw, because setPromoAppRating reads its fields without a check.
	 */
	private PromoApp promoApp;

	public PromoAppViewBase(Activity activity, PromoApp promoApp, ViewGroup promoAppContainer) {
		this.promoApp = promoApp;

		setPromoAppIcon(activity, promoAppContainer);
		setPromoAppFeatureImg(activity, promoAppContainer);
		setPromoAppName(activity, promoAppContainer);
		setPromoAppWords(activity, promoAppContainer);
		setPromoAppRating(activity, promoAppContainer);
		setPromoAppRatingCount(activity, promoAppContainer);
		setFeatureBkColor(activity, promoAppContainer);
		setGoogleplayBadge(activity, promoAppContainer);
	}

	protected void setPromoAppIcon(Activity activity, ViewGroup promoAppContainer) {
		ImageView iconImgView = (ImageView) promoAppContainer.findViewById(R.id.promo_app_icon);
		if (iconImgView!=null) {
			iconImgView.setImageBitmap(AppResourceManager.getInstance().getAppIconBitmap(activity, promoApp, "PromoAppViewBase.setPromoAppIcon"));
		}
	}


	/**
	 * When hasDifferentImageName is true the bitmap comes from AppResourceManager, and a null
	 * result leaves the view's current image. Otherwise the shared default feature image is
	 * decoded. Any exception is logged and the view is left as it was.
	 */
	protected void setPromoAppFeatureImg(Activity activity, ViewGroup promoAppContainer) {

		ImageView featureImgView = (ImageView) promoAppContainer.findViewById(R.id.promo_app_feature_img);
		if (featureImgView!=null) {
			try {
				if (promoApp.hasDifferentImageName()) {
					Bitmap bitmap = AppResourceManager.getInstance().getFeatureBitmap(activity, 
							promoApp, "PromoAppViewBase.setPromoAppFeatureImg");
					if (bitmap!=null) {
						featureImgView.setImageBitmap(bitmap);
					}
				} else {
					featureImgView.setImageBitmap(DrawableUtils.decodeRawResource(activity.getApplicationContext(), 
							R.drawable.common_feature_img_0));	
				}

			} catch (Exception e) {
				e.printStackTrace();
				ALog.logError("PromoAppViewBase", e.getLocalizedMessage());
			}
		}
	}


	/**
	 * Set app name
	 */
	protected void setPromoAppName(Activity activity, ViewGroup promoAppContainer) {		
		TextView promoAppNmTV = (TextView) promoAppContainer.findViewById(R.id.promo_app_name);
		if (promoAppNmTV!=null) {
			promoAppNmTV.setText(promoApp.appName);
		}
	}



	/**
	 * Set promo words
	 */
	protected void setPromoAppWords(Activity activity, ViewGroup promoAppContainer) {
		TextView promoWordsTV = (TextView) promoAppContainer.findViewById(R.id.promo_app_words);
		if (promoWordsTV!=null) {
			promoWordsTV.setText(promoApp.promoDesc);
		}
	}

	
	/**
	 * Only one star view shows the fraction: an integer part of 4 updates the 5th star and 3
	 * updates the 4th. The text after the dot must be a single digit to match a case; longer text
	 * matches nothing and sets nothing. Example "4.3": splitting on the dot gives "4" and "3", so
	 * the 5th star gets star_dot_3.
	 */
	protected void setPromoAppRating(Activity activity, ViewGroup promoAppContainer) {
		
		String ratingStr = promoApp.gpRating;
		
		if(ratingStr==null) {
			if (ALog.debugLogEnabled) {
				ALog.logInfo("PromoAppViewBase", "rating of Promo App [" + promoApp.appName + "] is NULL!");
			}
			
		} else {
			try {
	            if (ALog.debugLogEnabled) {
	                ALog.logInfo("PromoAppViewBase", "rating of Promo App [" + promoApp.appName + "], - " + promoApp.gpRating);
	            }
	            
				// A rating without a dot throws on index 1. Any integer part other than 3 or 4
				// leaves starImageView null, so a matched digit throws. Both cases end in the
				// catch below, which only logs.
				String integerStar = ratingStr.split("\\.")[0];
				String dotStar = ratingStr.split("\\.")[1];
				
	            if (ALog.debugLogEnabled) {
	                ALog.logInfo("PromoAppViewBase", "rating of Promo App [" + promoApp.appName + "]" +
	                		", integerStar - " + integerStar + ", dotStar - " + dotStar);
	            }
	            
				ImageView starImageView = null;
				
				if (integerStar.equals("4")) {
					starImageView = (ImageView) promoAppContainer.findViewById(R.id.rating_star_5th);
					
				} else if (integerStar.equals("3")) {
					starImageView = (ImageView) promoAppContainer.findViewById(R.id.rating_star_4th);
				}
				
				switch (dotStar) {
				case "0":
					starImageView.setImageBitmap(DrawableUtils.decodeRawResource(activity, R.drawable.star_empty));
					break;
					
				case "1":
					starImageView.setImageBitmap(DrawableUtils.decodeRawResource(activity, R.drawable.star_dot_1));
					break;
					
				case "2":
					starImageView.setImageBitmap(DrawableUtils.decodeRawResource(activity, R.drawable.star_dot_2));
					break;
					
				case "3":
					starImageView.setImageBitmap(DrawableUtils.decodeRawResource(activity, R.drawable.star_dot_3));
					break;
					
				case "4":
					starImageView.setImageBitmap(DrawableUtils.decodeRawResource(activity, R.drawable.star_dot_4));
					break;
					
				case "5":
					starImageView.setImageBitmap(DrawableUtils.decodeRawResource(activity, R.drawable.star_dot_5));
					break;
					
				case "6":
					starImageView.setImageBitmap(DrawableUtils.decodeRawResource(activity, R.drawable.star_dot_6));
					break;
					
				case "7":
					starImageView.setImageBitmap(DrawableUtils.decodeRawResource(activity, R.drawable.star_dot_7));
					break;
					
				case "8":
					starImageView.setImageBitmap(DrawableUtils.decodeRawResource(activity, R.drawable.star_dot_8));
					break;
					
				case "9":
					starImageView.setImageBitmap(DrawableUtils.decodeRawResource(activity, R.drawable.star_dot_8));
					break;
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				ALog.logError("PromoAppViewBase", e.getLocalizedMessage());
			}
			
		} // end else
	}

	
	/**
	 * A missing count hides the count view entirely rather than showing empty text; otherwise the
	 * count string is shown as given.
	 */
	protected void setPromoAppRatingCount(Activity activity, ViewGroup promoAppContainer) {
		
		TextView promoAppRatingCountTV = (TextView) promoAppContainer.findViewById(R.id.promo_app_rating_count);
		if (promoAppRatingCountTV!=null) {
			if(promoApp.gpRatingCount==null) {
				if (ALog.debugLogEnabled) {
					ALog.logInfo("PromoAppViewBase", "ratingCount of Promo App [" + promoApp.appName + "] is NULL!");
				}
				promoAppRatingCountTV.setVisibility(View.GONE);
				
			} else {
				promoAppRatingCountTV.setText(promoApp.gpRatingCount);
			}
		}
	}

    /**
     * set feature image background color
     * @param activity
     * @param promoAppContainer
     */
    protected void setFeatureBkColor(Activity activity, ViewGroup promoAppContainer) {
		// Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB". The same colour goes to
		// the centre panel's background and to the download button's text, so "#3366CC" tints
		// both. An unparseable string throws before either view changes and is only logged.
		View viewDstColorCenterContentpanelBackground = promoAppContainer.findViewById(R.id.center_content_panel);
		if (viewDstColorCenterContentpanelBackground!=null) {
			String featureBkColorString = promoApp.ftBkColor;
			if(featureBkColorString==null) {
				if (ALog.debugLogEnabled) {
					ALog.logInfo("PromoAppViewBase", "featureBkColor of Promo App [" + promoApp.appName + "] is NULL!");
				}
			} else {
				try {
					viewDstColorCenterContentpanelBackground.setBackgroundColor(Color.parseColor(featureBkColorString));
					
					View viewDstColorDstButton = promoAppContainer.findViewById(R.id.button_download);
					// The view is cast to Button, so button_download in the layout must be a
					// Button.
					if (viewDstColorDstButton!=null) {
						((Button)viewDstColorDstButton).setTextColor(Color.parseColor(featureBkColorString));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					ALog.logError("PromoAppViewBase", e.getLocalizedMessage());
				}
			} // end else
		}
	}
    
	/**
	 * The badge bitmap is decoded from a raw resource each time a view is built.
	 */
	protected void setGoogleplayBadge(Activity activity, ViewGroup promoAppContainer) {
		ImageView googleplayBadgeImg = (ImageView) promoAppContainer.findViewById(R.id.googleplay_badge_1);
		if (googleplayBadgeImg!=null) {
			googleplayBadgeImg.setImageBitmap(DrawableUtils.decodeRawResource(activity, R.drawable.googleplay_badge));
		}
	}
}
