/*
 * Runs startup setup: loads the Font Awesome typeface, limits which activities may show
 * interstitial ads when that option is on, and gives the adapter from getUnityAdsAdapter a video
 * ad listener when award installs are enabled.
 */
package veldetec.icon.pop.quiz.common.resources;

import android.content.Context;

import com.mimetra.ad.adapter.AdActivityFilter;
import com.mimetra.ad.adapter.AdProvider;
import com.mimetra.ad.adapter.VideoAdCallbacks;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.util.ALog;
import com.mimetra.util.Utils;

public class AppInitializer {

	public static void initialize(final Context appContext) {
		
		Utils.loadTypefaces(appContext, new String[] { "fonts/fontawesome-webfont.ttf" });

		configureAdAdapters(appContext);

		AdProvider unityAdsAdapter = BaseAppMetaContext.getInstance(appContext).getUnityAdsAdapter(appContext);
		// A null adapter skips video setup entirely; with an adapter, the listener is set only
		// when isAwdInstEnabled is true, otherwise a debug line is logged if debug logging is on.
		if (unityAdsAdapter != null) {
			if (!AppMetaDataHandler.getAppMetaData(appContext).isAwdInstEnabled) {
				if (ALog.debugLogEnabled) {
					ALog.logInfo("InitTask", "Icommon InitTask.init(), mIsAwardInstallEnable is false, so will not set VideoAdWorker");
				}
			} else {
				VideoAdCallbacks.VideoAdListener mVideoAdListener = new VideoAdCallbacks.VideoAdListener() { };
				unityAdsAdapter.setVideoAdListener(mVideoAdListener);
			}
		}
	}

	private static void configureAdAdapters(Context appContext) {
		
		// The two dialog activities are included by fully qualified class name, while MainActivity
		// is excluded by simple name.
		if (AppMetaDataHandler.getAppMetaData(appContext).interstitialFilterEnabled) {
			AdActivityFilter interstitialAdFilter = BaseAppMetaContext.getInstance(appContext).getAdActivityFilter();
			interstitialAdFilter.setIncludedActivities( 
					new String[] {
							"veldetec.icon.pop.quiz.common.view.FreeCoinsActivityDialog", 
							"veldetec.icon.pop.quiz.common.view.StoreWordActivityDialog" });
			interstitialAdFilter.setExcludedActivities(
					new String[] {
							"MainActivity" 
					});
		}

	}

	public static String getSqlFileKey(int gameId) {

		String keyword = "nocode";
		// Only gameId 3 passes (3 + 3 == 6) and gets the alternate key; any other id, 2 for
		// example, returns nocode.
		if (gameId+3 == 6) {
			keyword = "(sqlfile";
		}
		return keyword;
	}

}
