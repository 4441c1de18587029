/*
 * Sets up the ad SDK adapters and tracks the GDPR consent choice used for ad requests. init3
 * initializes the AdMob and Unity Ads adapters once per process, then loads the consent code saved
 * in permanent preferences and asks the consent SDK for the current status. Codes are 0 for
 * unknown, 1 for personalized and 2 for non-personalized. Once a fetched status arrives,
 * getConsentStatus prefers it over the saved code. When the d() flag is set and the fetched status
 * is unknown, a dialog is shown if nothing was saved; otherwise the saved choice is written back
 * to the SDK.
 */
package com.mimetra.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import com.mimetra.ad.view.GdprConsentDialog;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.app.BaseAppMetaTask;
import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.PreferencesUtil;
import com.mimetra.util.ThreadUtil;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class MyAdsManager {
    private final String tag = "MyAdsManager";
    /**
     * These flags are static, so they outlast MyAdsManager instances. Each is set only after a
     * non-null adapter was initialized, so a missing adapter is tried again on the next init3.
     */
    private static boolean adsInitialized = false;
    private static boolean unityAdsAdapterInitialized = false;
    private static boolean initDone = false;
    private boolean inEea = false;
    /**
     * Null until the first consent update arrives; while it is null, getConsentStatus falls back
     * to localConsent.
     */
    private ConsentStatus consentStatus;
    /**
     * Stays -1 until init3 loads it, then holds 0, 1 or 2.
     */
    private int localConsent = -1;

    public void init3(final Activity activity) {
        if (ALog.debugLogEnabled) {
            ALog.logInfo(tag, "MyAdsManager init()");
        }

        final Context appContext = activity.getApplicationContext();
        BaseAppMetaContext baseAppMetaContext = BaseAppMetaContext.getInstance(appContext);

        if (!adsInitialized) {
            if(baseAppMetaContext.getAdmobAdapter()!=null){
                baseAppMetaContext.getAdmobAdapter().initAd(appContext);
                adsInitialized = true;
            }
        }

        // Guards only the Unity Ads adapter init below.
        if (!unityAdsAdapterInitialized) {
            if(baseAppMetaContext.getUnityAdsAdapter(appContext)!=null) {
                baseAppMetaContext.getUnityAdsAdapter(appContext).init(activity, AdConfig.getUnityAdsGameId(appContext));
                unityAdsAdapterInitialized = true;
            }
        }
        if (!initDone) {
            //local consent status, loaded from preference
            localConsent = loadLocalConsent(appContext);
            //requested consent status from ConsentInformation
            checkGdprConsent(appContext);
            initDone = true;
        }
    }

    private void checkGdprConsent(final Context context) {
        // The publisher id comes from the string resources. The listener fields consentStatus and
        // inEea change only when the callback fires.
        String[] publisherIds = {context.getString(R.string.admob_publish_id)};
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus status) {
                consentStatus = status;
                inEea = ConsentInformation.getInstance(context).d();
                if (ALog.debugLogEnabled) {
                    ALog.logInfo(tag+".GDPR","getGDPRForAdmob, onConsentInfoUpdated - "
                            + status + ", IsInEeaOrUnknown - " + inEea
                            + ", mLocalSavedConsentStatus - " + statusName(localConsent));
                }

                // For example, a set flag, an UNKNOWN status and localConsent 0 show the dialog,
                // while localConsent 2 takes the next branch instead.
                if (inEea && consentStatus == ConsentStatus.UNKNOWN && localConsent == 0) {
                    showConsentDialog(context);
                }

                // A saved choice (personalized or not) is written back when the fetched status is
                // unknown, and the mismatch is logged.
                if (inEea && consentStatus == ConsentStatus.UNKNOWN && (localConsent == 1 || localConsent == 2)) {
                    // saveConsentStatus also stores the choice in the SDK and requests a fresh
                    // consent update.
                    saveConsentStatus(context, localConsent);
                    FlurryUtil.logCoverAbnormal(context, "Gdpr", "consented_get_unknown");
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                if (ALog.debugLogEnabled) {
                    ALog.logWarn(tag+".GDPR","getGDPRForAdmob, onFailedToUpdateConsentInfo - "+errorDescription);
                }
            }
        });
    }

    private int loadLocalConsent(Context context) {
        SharedPreferences permanentPreferences = PreferencesUtil.getPermanentPreferences(context);
        if (ALog.debugLogEnabled) {
            int savedStatus = permanentPreferences.getInt("consent_status_tag", 0);
            ALog.logInfo(tag+".GDPR","loadConsentStatusFromLocalStorage, from SharedPreferences, status - "
                    + savedStatus + " ("+ statusName(savedStatus)+")");
        }
        // A missing key reads as 0, the same code as an unknown choice.
        return permanentPreferences.getInt("consent_status_tag", 0);
    }

    // 0: unknown, 1: personalized, 2: non-personalized
    private static String statusName(int status) {
        return status == 0 ? "Consent_Status_UNKNOWN"
                : (status == 1 ? "Consent_Status_PERSONALIZED"
                : (status == 2 ? "Consent_Status_NON_PERSONALIZED"
                : "Undefined Status"));
    }

    /**
     * Before any update with a saved 2, this returns 2. After an update of PERSONALIZED, it
     * returns 1 whatever was saved. Any other fetched value leaves 0.
     */
    private int getConsentStatus(Context context){
        int status = 0;
        if (consentStatus == null) {
            status = localConsent;
            if (ALog.debugLogEnabled) {
                ALog.logInfo(tag+".GDPR", "getConsentStatusForAdmob, from SharedPreferences, status - "
                        + status + " (" + statusName(status) + ")");
            }
        } else {
            if (consentStatus == ConsentStatus.UNKNOWN) {
                status = 0;
            } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                status = 1;
            } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                status = 2;
            }
            if (ALog.debugLogEnabled) {
                ALog.logInfo(tag+".GDPR", "getConsentStatusForAdmob, from ConsentInformation, status - "
                        + status + " (" + statusName(status) + ")");
            }
        }
        return status;
    }

    public void grantConsent(Context context) {
        saveConsentStatus(context, 1);
    }

    /**
     * Writes the code to permanent preferences with apply and updates localConsent. Codes 1 and 2
     * map to the SDK's PERSONALIZED and NON_PERSONALIZED, and any other code maps to UNKNOWN. The
     * mapped status is set in the SDK, then a new update is requested, and its callback refreshes
     * consentStatus.
     */
    private void saveConsentStatus(Context context, int status) {
        SharedPreferences permanentPreferences = PreferencesUtil.getPermanentPreferences(context);
        permanentPreferences.edit().putInt("consent_status_tag", status).apply();
        localConsent = status;

        ConsentStatus consentStatus ;
        if (status == 1){
            consentStatus = ConsentStatus.PERSONALIZED;
        } else if (status == 2) {
            consentStatus = ConsentStatus.NON_PERSONALIZED;
        } else {
            consentStatus = ConsentStatus.UNKNOWN;
        }
        ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
        checkGdprConsent(context);

        if (ALog.debugLogEnabled) {
            ALog.logInfo(tag+".GDPR", "setConsentStatusForAdmob, to SharedPreferences, status - "
                    + status + ", ConsentStatus - " + consentStatus);
        }
    }

    public boolean isNonPersonalized(final Context context) {
        // True only for code 2, so unknown (0) and the -1 start value do not count as
        // non-personalized.
        return getConsentStatus(context) == 2;
    }

    private void showConsentDialog(final Context context) {
        // The task is registered on the context and runs later with an Activity. The dialog
        // appears 200 ms after runTask, and the task unregisters only after the dialog was shown,
        // so an exception leaves it registered.
        new BaseAppMetaTask("showGdprConsentDialog") {
            @Override
            public void runTask(final Activity activity) {
                if (ALog.debugLogEnabled) {
                    ALog.logInfo(tag + ".GDPR", "BaseAppMetaTask.runTask - showGdprConsentDialog");
                }
                ThreadUtil.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GdprConsentDialog gdprConsentDialog = new GdprConsentDialog(activity, null);
                            gdprConsentDialog.show();
                            unregisterTask(context);
                        } catch (Exception e) {
                            // Errors are logged and reported to analytics rather than thrown on
                            // the main thread.
                            e.printStackTrace();
                            ALog.logError(tag + ".GDPR", e.getLocalizedMessage());
                            FlurryUtil.logCoverException(activity.getApplicationContext(), "18052407_" +e.getLocalizedMessage());
                        }
                    }
                }, 200);
            }
        }.registerTask(context);
    }
}
