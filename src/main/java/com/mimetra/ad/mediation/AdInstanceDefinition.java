/*
 * Turns an ad tag into a definition record holding ad type, tag, display name and ad id, with the
 * id read from AdConfig and some tags gated by network readiness or app metadata flags.
 * createFromTag is the main builder: it returns a fresh valid definition, a shared invalid
 * placeholder when the id is missing, or null when the tag is unknown or gated off. Each
 * definition creates its AdInterface through InterstitialAdFactory on the first getAdInstance call
 * and caches it. Priority is set fluently and tested against fixed bands. Equality and hashing use
 * the tag alone, ignoring case, so definitions can be kept in sets and maps keyed by tag.
 */
package com.mimetra.ad.mediation;

import android.content.Context;

import com.mimetra.ad.AdConfig;
import com.mimetra.ad.AdInterface;
import com.mimetra.ad.InterstitialAdFactory;
import com.mimetra.app.AppMetaDataBase;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.util.ALog;

import java.util.Locale;

/**
 * Ad Instance Definition: type, tag, display name and ad id of one ad instance.
 */
public class AdInstanceDefinition {
	/**
	 * Every definition built in this class gets non-null strings here: createFromTag and
	 * createAutoRefreshBanner pass literals and a null-checked id, and getEmpty passes empty
	 * strings.
	 */
	public String adType = "";
	public String instanceTag = "";
	public String displayName = "";
	public String adId = "";
	public String extraInfo = "";
	/**
	 * Volatile, so a priority written by setPriority on one thread is seen by the band checks on
	 * another. The starting value 0 lies in none of the bands.
	 */
	public volatile int priority = 0;
	/**
	 * Set to 0 on construction and raised only by incrementUseCount, which is package-private.
	 */
	public int useCount = 0;
	private boolean autoLoad;
	/**
	 * Created lazily by getAdInstance, then reused for as long as this definition lives.
	 */
	private AdInterface adInstance;
	/**
	 * True for every constructed definition. Only getEmpty clears it, and only on the shared
	 * placeholder.
	 */
	private boolean valid;

	/**
	 * One shared placeholder for the whole class, built the first time getEmpty needs it.
	 */
	private static AdInstanceDefinition emptyInstance;

	/**
	 * All instance tags that can be passed to createFromTag.
	 */
	public static String[] getInstanceTags() {
		// Builds a new array on each call, so a caller that changes it does not affect later
		// callers.
		return new String[]{
				"admob_1",
				"admob_2",
				"admob_3",
				"fan_1",
				"fan_2",
				"fan_3",
				"appodeal_1",
				"ogury_1",
				"heyzap_1",
				"unityva_1",
				"admob_rwva_1",
				"unity_rwva_1",
				"fan_rwva_1",
				"admob_bar_1",
				"admob_bar_2",
				"admob_bar_3",
				"fan_bar_1",
				"fan_bar_2",
				"fan_bar_3",
		};
	}

	/**
	 * Private, so instances come only from createFromTag, createAutoRefreshBanner and getEmpty,
	 * and each one starts valid with useCount 0.
	 */
	private AdInstanceDefinition(String adType, String instanceTag, String displayName, String adId, String extraInfo,
								 boolean autoLoad) {
		this.adType = adType;
		this.instanceTag = instanceTag;
		this.displayName = displayName;
		this.adId = adId;
		this.extraInfo = extraInfo;
		this.useCount = 0;
		this.autoLoad = autoLoad;
		valid = true;
	}

	public AdInterface getAdInstance(Context cx) {
		if (adInstance == null) {
			// Built once from the application context. Later calls ignore the cx passed in and
			// return the cached object.
			adInstance = InterstitialAdFactory.createAdInterface(cx.getApplicationContext(), this);
		}
		return adInstance;
	}

	public static AdInstanceDefinition fromTag(Context cx, String instanceTag) {
		Context appCx = cx.getApplicationContext();
		// Same as createFromTag with autoLoad false.
		return createFromTag(appCx, instanceTag, false);
	}

	/**
	 * Tags match ignoring case, but the stored tag is always the lower-case form. Returns null for
	 * a null tag, for an unknown tag, or when a branch's gate (isFanReady, the isXxxEnabled
	 * flags, getUnityAdsAdapter) is false; that case falls through to the final else. Returns the
	 * shared invalid placeholder when the tag is accepted but has no ad id. Check getValid() as
	 * well as null.
	 */
	public static AdInstanceDefinition createFromTag(Context cx, String instanceTag, boolean autoLoad) {
		// Stays null unless a branch below assigns it, which is how an unknown or gated tag
		// produces the null result.
		AdInstanceDefinition instanceDef = null;
		if (instanceTag != null) {
			Context appCx = cx.getApplicationContext();
			AppMetaDataBase amd = AppMetaDataHandler.getAppMetaData(appCx);
			BaseAppMetaContext baseMetaCx = BaseAppMetaContext.getInstance(appCx);

			if (instanceTag.equalsIgnoreCase("admob_1")) {
				String adId = AdConfig.getAdmobInterstitial1Id(appCx);
				if (adId != null) {
					// Each branch passes an empty extraInfo and the caller's autoLoad. The three
					// admob interstitial tags share one ad type, so only the tag and display name
					// tell them apart.
					instanceDef = new AdInstanceDefinition("admob_interstitial", "admob_1", "Admob_1", adId, "", autoLoad);
				} else {
					// The toast appears only when ALog.debugLogEnabled is set; the placeholder is
					// returned either way.
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "admob_1 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("admob_2")) {
				String adId = AdConfig.getAdmobInterstitial2Id(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("admob_interstitial", "admob_2", "Admob_2", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "admob_2 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("admob_3")) {
				String adId = AdConfig.getAdmobInterstitial3Id(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("admob_interstitial", "admob_3", "Admob_3", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "admob_3 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("fan_1") && baseMetaCx.isFanReady()) {
				String adId = AdConfig.getFanInterstitial1Id(appCx);
				if (adId != null) {
					// Example: "FAN_1" with isFanReady true and a configured id gives type
					// fan_interstitial, tag "fan_1" and display name "Fan_1".
					instanceDef = new AdInstanceDefinition("fan_interstitial", "fan_1", "Fan_1", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "fan_1 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("fan_2") && baseMetaCx.isFanReady()) {
				String adId = AdConfig.getFanInterstitial2Id(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("fan_interstitial", "fan_2", "Fan_2", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "fan_2 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("fan_3") && baseMetaCx.isFanReady()) {
				String adId = AdConfig.getFanInterstitial3Id(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("fan_interstitial", "fan_3", "Fan_3", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "fan_3 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("appodeal_1") && amd.isAppodealEnabled) {
				String adId = AdConfig.getAppodealAppKey(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("appodeal_interstitial", "appodeal_1", "Appodeal_1", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "appodeal_1 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("ogury_1") && amd.isOguryEnabled) {
				String adId = AdConfig.getOguryPresageKey(appCx);
				// Only the Ogury branch has this second check. If isInterstitialReady is false
				// while an id is present, the result is the invalid placeholder, not null as with
				// the gates in the branch conditions.
				if (adId != null && baseMetaCx.isInterstitialReady()) {
					instanceDef = new AdInstanceDefinition("ogury_interstitial", "ogury_1", "Ogury_1", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "ogury_1 has no adId or isOgurySuitable() is false! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("heyzap_1") && amd.isHeyzapEnabled) {
				String adId = AdConfig.getHeyzapPublisherId(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("heyzap_interstitial", "heyzap_1", "Heyzap_1", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "heyzap_1 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("unityva_1") && baseMetaCx.getUnityAdsAdapter(appCx) != null) {
				String adId = AdConfig.getUnityAdsGameId(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("unityads_interstitial", "unityva_1", "UnityVa_1", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "unityva_1 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("unity_rwva_1") && baseMetaCx.getUnityAdsAdapter(appCx) != null) {
				String adId = AdConfig.getUnityAdsGameId(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("unityads_rwv", "unity_rwva_1", "Unity_Rwv_1", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "unity_rwva_1 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("admob_rwva_1")) {
				String adId = AdConfig.getAdmobRewardedVideoId(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("admob_rwv", "admob_rwva_1", "Admob_Rwv_1", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "admob_rwva_1 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("fan_rwva_1") && baseMetaCx.isFanReady()) {
				String adId = AdConfig.getFanRewardedVideoId(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("fan_rwv", "fan_rwva_1", "Fan_Rwv_1", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "fan_rwva_1 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("admob_bar_1")) {
				String adId = AdConfig.getAdmobBanner1Id(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("admob_bar", "admob_bar_1", "Admob_Bar_1", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "admob_bar_1 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("admob_bar_2")) {
				String adId = AdConfig.getAdmobBanner2Id(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("admob_bar", "admob_bar_2", "Admob_Bar_2", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "admob_bar_2 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("admob_bar_3")) {
				String adId = AdConfig.getAdmobBanner3Id(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("admob_bar", "admob_bar_3", "Admob_Bar_3", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "admob_bar_3 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("fan_bar_1") && baseMetaCx.isFanReady()) {
				String adId = AdConfig.getFanBanner1Id(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("fan_bar", "fan_bar_1", "Fan_Bar_1", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "fan_bar_1 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("fan_bar_2") && baseMetaCx.isFanReady()) {
				String adId = AdConfig.getFanBanner2Id(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("fan_bar", "fan_bar_2", "Fan_Bar_2", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "fan_bar_2 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else if (instanceTag.equalsIgnoreCase("fan_bar_3") && baseMetaCx.isFanReady()) {
				String adId = AdConfig.getFanBanner3Id(appCx);
				if (adId != null) {
					instanceDef = new AdInstanceDefinition("fan_bar", "fan_bar_3", "Fan_Bar_3", adId, "", autoLoad);
				} else {
					if (ALog.debugLogEnabled) {
						ALog.showToastError(appCx, "AdInstanceDefinition", "fan_bar_3 has no adId! ****************");
					}
					instanceDef = getEmpty();
				}
			} else {
				// Reached both for unknown tags and for known tags whose gate was false. It only
				// logs, so the result stays null.
				if (ALog.debugLogEnabled) {
					ALog.logError("AdInstanceDefinition", "can NOT find AdInstanceDefinition of instanceTag [" + instanceTag +
							"], maybe it's wrong or it's disabled (java or json file). Please check!");
				}
			}
		}
		return instanceDef;
	}

	/**
	 * A null adId falls back to the configured auto-refresh id, and if that is also null the
	 * placeholder is returned. A non-null adId is used as given. The result never auto-loads.
	 */
	public static AdInstanceDefinition createAutoRefreshBanner(Context cx, String adId) {
		Context applicationContext = cx.getApplicationContext();

		if (adId == null) {
			adId = AdConfig.getAdmobBannerAutoRefreshId(applicationContext);

			if (adId == null) {
				if (ALog.debugLogEnabled) {
					ALog.showToastError(applicationContext, "AdInstanceDefinition", "admob_bar_auto_refresh has no adId! ****************");
				}
				return getEmpty();
			}
		}

		// The tag "admob_bar_auto_refresh" is absent from getInstanceTags and createFromTag does
		// not accept it, so this method is the only way to build it. All such definitions compare
		// equal whatever their ids.
		return new AdInstanceDefinition("admob_bar", "admob_bar_auto_refresh",
						"Admob_Bar_Auto_Refresh", adId, "", false);
	}

	/**
	 * Returns this so the call can be chained. On the shared placeholder, the priority set here is
	 * seen by every holder of that placeholder.
	 */
	public AdInstanceDefinition setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	/**
	 * Bands are inclusive at both ends and do not overlap. Values 0, 51 to 89 and anything above
	 * 100 fall in none: priority 50 is in this band, while 51 is in no band.
	 */
	public boolean inPriorityBand21To50() {
		return priority >= 21 && priority <= 50;
	}

	public boolean inPriorityBand11To20() {
		return priority >= 11 && priority <= 20;
	}

	public boolean inPriorityBand1To10() {
		return priority >= 1 && priority <= 10;
	}

	public boolean inPriorityBand90To100() {
		return priority >= 90 && priority <= 100;
	}

	/**
	 * Equality is by instance tag alone, ignoring case. Two definitions with the same tag but
	 * different ad ids compare equal; null or any other type is never equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AdInstanceDefinition)) return false;
		AdInstanceDefinition oObj = (AdInstanceDefinition) o;
		return instanceTag.equalsIgnoreCase(oObj.instanceTag);
	}

	/**
	 * Matches equals: the hash of the lower-case instance tag.
	 */
	@Override
	public int hashCode() {
		// Locale.ROOT keeps the lower-casing the same under any default locale, so tags that are
		// equal ignoring case always hash alike.
		return instanceTag.toLowerCase(Locale.ROOT).hashCode();
	}

	void incrementUseCount() {
		useCount++;
	}

	public boolean getValid() {
		return valid;
	}

	/**
	 * Shared placeholder returned when a definition has no usable ad id; always marked invalid.
	 */
	private static AdInstanceDefinition getEmpty() {
		if (emptyInstance == null) {
			emptyInstance = new AdInstanceDefinition("", "", "", "", "", false);
		}
		// Cleared on every call, because the constructor always marks a new instance valid.
		emptyInstance.valid = false;
		return emptyInstance;
	}

	public boolean getAutoLoad() {
		return autoLoad;
	}
}
