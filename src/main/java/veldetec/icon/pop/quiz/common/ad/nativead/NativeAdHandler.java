/*
 * Builds and tracks house promo ads shown inside lists. fetchNativeAd picks a promo app when the
 * app metadata enables native ads, and insertNativeAd splices it into a data list at a given
 * index. createNativeAdListItemView inflates a row view for it and fills it in.
 * recordNativeAdShown logs a show, and handleNativeAdClick logs a click, sets the award state and
 * opens the store. All methods are static and keep no state of their own.
 */
package veldetec.icon.pop.quiz.common.ad.nativead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import com.mimetra.app.AppMetaDataBase;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.base.promo.AppResourceManager;
import com.mimetra.base.promo.PromoAppLoader;
import com.mimetra.base.promo.PromoAppUtils;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.IntentUtil;


import java.util.ArrayList;

public class NativeAdHandler {
    /**
     * Returns a new list one longer than the input, with promoApp at adPosition; items before it
     * keep their index and later ones move up by one. Example: [a, b, c] with adPosition 1 gives
     * [a, ad, b, c]. With a null promo the result is a plain copy of the same length. adPosition
     * is expected to lie between 0 and list.size().
     */
    public static <T> ArrayList<Object> insertNativeAd(PromoApp promoApp, int adPosition, ArrayList<T> list) {
        ArrayList<Object> withAdList = null;
        if (promoApp == null) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("NativeAdHandler", "putNativeAdInStages -- no promo app");
            }
            withAdList = new ArrayList<>(list.size());
            for (T t : list) {
                withAdList.add(t);
            }
        } else {
            withAdList = new ArrayList<>(list.size() + 1);
            // Walks the output indices: index i takes list[i] before the ad and list[i-1] after
            // it.
            for (int i = 0; i < (list.size() + 1); i++) {
                if (i != adPosition) {
                    if (i < adPosition) {
                        withAdList.add(list.get(i));
                    } else {
                        withAdList.add(list.get(i - 1));
                    }
                } else {
                    withAdList.add(promoApp);
                }
            }
        }
        return withAdList;
    }

    /**
     * Returns null when native ads are disabled in the metadata, so callers treat null as having
     * no ad.
     */
    public static PromoApp fetchNativeAd(final Activity activity) {
        AppMetaDataBase amdh = AppMetaDataHandler.getAppMetaData(activity);
        if (amdh.isNativeAdEnabled()) {
            // Picks from promo way 1, the same way number that recordNativeAdShown reports a show
            // for.
            PromoApp promoApp = PromoAppLoader.pickPromoAppForWayFiltered(activity.getApplicationContext(), 1, true, false, 1);
            return promoApp;
        } else {
            return null;
        }
    }

    // type selects the layout: 1 - template 1; 2 - template 2
    public static View createNativeAdListItemView(final Activity activity, final LayoutInflater inflater, int type, final PromoApp promoApp, final String flurryTag) {
        Context context = activity.getApplicationContext();
        int layoutId = -1;
        if (type == 1) {
            layoutId = R.layout.widget_house_native_ad_template_1;
        } else if (type == 2) {
            layoutId = R.layout.widget_house_native_ad_template_2;
        }

        // The view is inflated without a parent, so the caller decides where it goes.
        View listItemView = inflater.inflate(layoutId, null);

        // Each view is looked up and filled only if the chosen template contains it, so both
        // templates share this code.
        View featureImageView = listItemView.findViewById(R.id.promo_app_feature_img);
        // The feature image is filled and made clickable only when the promo has a distinct
        // feature image name. A null bitmap leaves the template's image as it is.
        if (featureImageView != null && promoApp.hasDifferentImageName()) {
            ImageView imgView = (ImageView)featureImageView;
            Bitmap featureBitmap = AppResourceManager.getInstance().getFeatureBitmap(context, promoApp, "NativeAdHandler.createNativeAdListItemView 1");
            if (featureBitmap != null) {
                imgView.setImageBitmap(featureBitmap);
            }

            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NativeAdHandler.handleNativeAdClick(activity, promoApp, flurryTag);
                }
            });
        }

        View appIconView = listItemView.findViewById(R.id.promo_app_icon);
        if (appIconView != null) {
            ImageView imgView = (ImageView)appIconView;
            Bitmap iconBitmap = AppResourceManager.getInstance().getAppIconBitmap(context, promoApp, "NativeAdHandler.createNativeAdListItemView 2");
            imgView.setImageBitmap(iconBitmap);
        }

        View appNameView = listItemView.findViewById(R.id.promo_app_name);
        if (appNameView != null) {
            TextView textView = (TextView)appNameView;
            textView.setText(promoApp.appName);
        }

        View appWordsView = listItemView.findViewById(R.id.promo_app_words);
        if (appWordsView != null) {
            TextView textView = (TextView)appWordsView;
            textView.setText(promoApp.promoDesc);
        }

        // The download button and the feature image both send clicks to handleNativeAdClick with
        // the same tag.
        Button downloadButton = (Button)listItemView.findViewById(R.id.button_download);
        if (downloadButton != null) {
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleNativeAdClick(activity, promoApp, flurryTag);
                }
            });
        }

        View layoutAwardCoins = listItemView.findViewById(R.id.layout_award_coins);
        if (layoutAwardCoins != null) {
            AppMetaDataBase amdh = AppMetaDataHandler.getAppMetaData(context);
            // The coin badge follows the isAwdInstEnabled metadata flag and is shown or hidden on
            // every build of the view.
            if (!amdh.isAwdInstEnabled) {
                layoutAwardCoins.setVisibility(View.GONE);
            } else {
                layoutAwardCoins.setVisibility(View.VISIBLE);

                TextView textPlusXX = (TextView)listItemView.findViewById(R.id.text_plus_xx);
                // The reward shown is 250 coins, or 400 for a high-priority promo, and it is
                // formatted into the plus_xx string.
                int rewardBoundNumber = 250;
                if (promoApp.isHighPriority()) {
                    rewardBoundNumber = 400;
                }

                textPlusXX.setText(String.format(activity.getString(R.string.plus_xx), String.valueOf(rewardBoundNumber)));
            }
        }

        return listItemView;
    }

    /**
     * Call this each time the ad view is displayed. It logs the show under flurryTag, records a
     * show for promo way 1 and raises the promo's display count.
     */
    public static void recordNativeAdShown(Activity activity, PromoApp promoApp, String flurryTag) {
        FlurryUtil.logPromoApp(activity.getApplicationContext(), flurryTag, promoApp.getShortName());
        PromoAppLoader.recordPromoWayShown(1);
        PromoAppLoader.incrementDisplayCount(promoApp);
    }

    /**
     * Logs the click and sets the promo's award state to 1 before going to the store through
     * goToMarket.
     */
    public static void handleNativeAdClick(Activity activity, PromoApp promoApp, String flurryTag) {
        FlurryUtil.logPromoApp(activity.getApplicationContext(), flurryTag, promoApp.getShortName());
        PromoAppUtils.setAwardState(activity.getApplicationContext(), promoApp, 1);
        IntentUtil.goToMarket(activity, 2, promoApp);
    }

    /**
     * Maps the metadata hsNativeAdType: 1, 2, 4 and any unlisted value give 3; 3 gives 2; 5 gives -1.
     */
    public static int getPromoAdType(Activity activity) {
        AppMetaDataBase amdh = AppMetaDataHandler.getAppMetaData(activity);
        if (amdh.hsNativeAdType == 1 || amdh.hsNativeAdType == 2 || amdh.hsNativeAdType == 4) {
            return 3;
        } else if (amdh.hsNativeAdType == 3) {
            return 2;
        } else if (amdh.hsNativeAdType == 5) {
            return -1;
        } else {
            return 3;
        }
    }
}
