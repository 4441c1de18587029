/*
 * Fetches this app's remote JSON config, falls back to a backup host on failure, and applies the
 * result on a worker thread. loadConfig throttles requests. fetchConfig builds the primary and
 * backup URLs from the package name and app metadata flags, and each HTTP result is handed to
 * notifyConfigLoaded or onConfigLoadFailed. A valid config is saved to the internal file
 * appconfig.json, pushed into the app metadata and ad settings, and its promo apps' icons and
 * feature images are downloaded in priority order. When both fetches fail, images are fetched for
 * the promo apps already cached in PromoAppLoader instead. The only shared state is the start time
 * of the last load.
 */
package com.mimetra.base.promo;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mimetra.ad.interstitial.InterstitialAdManager;
import com.mimetra.app.AppMetaDataBase;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.util.ALog;
import com.mimetra.util.FileUtil;
import com.mimetra.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    /**
     * Start time of the last accepted load, in epoch milliseconds; 0 means none yet, so the first
     * call always passes the 6000 ms check in isLoadDue.
     */
    private static long lastLoadTime = 0;

    public static void loadConfig(final Context context) {
        if (isLoadDue()) {
            // Stamped when the fetch starts, not when it ends, so a second call within 6 seconds
            // is dropped even while the first request is still in flight or has failed.
            lastLoadTime = System.currentTimeMillis();
            if (ALog.debugLogEnabled) {
                ALog.logInfo("ConfigLoader", "Check passed-time since last loading remote-config, OK. -- Start loading remote config...");
            }

            try {
                // fetchConfig returns right after queuing the request and results arrive on the
                // HTTP callbacks, so this catch only covers errors raised before the request is
                // queued, such as while reading app metadata.
                fetchConfig(context);
            } catch (Exception e) {
                e.printStackTrace();
                ALog.logError("ConfigLoader", e.getMessage());
            }

        }
    }

    /**
     * Chooses base URLs in order: the default pair, then the store-specific pair when amazonStore
     * is set, then the test primary when testRemoteConfig is set, which leaves the backup
     * untouched. Later steps override earlier ones, so the test flag wins for the primary.
     */
    private static void fetchConfig(final Context context) {
        String appConfigBaseUrl = "https://config-host.example/appdata_v2/";
        String backupAppConfigBaseUrl = "https://s3.amazonaws.com/example-bucket/appdata_v2/";

        if (AppMetaDataHandler.getAppMetaData(context).amazonStore) {
            appConfigBaseUrl = "https://config-host.example/appdata/amazon/";
            backupAppConfigBaseUrl = "https://s3.amazonaws.com/example-bucket/appdata/amazon/";
        }

        if (AppMetaDataHandler.getAppMetaData(context).testRemoteConfig) {
            appConfigBaseUrl = "https://config-host.example/appdata_v2_test/";
            // While the test flag is on, the warning banner is logged at 1, 5 and 8 seconds
            // through the main handler and a toast is shown as well.
            Runnable testConfigWarning = new Runnable() {
                public void run() {
                    ALog.logError("ConfigLoader", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                    ALog.logError("ConfigLoader", "+++                                                                                                                                                                                 +++");
                    ALog.logError("ConfigLoader", "+++                                                  mTestRemoteConfig is TRUE!!!! IT IS WRONG!!!                                                     +++");
                    ALog.logError("ConfigLoader", "+++                                                                                                                                                                                 +++");
                    ALog.logError("ConfigLoader", "+++                                                  mTestRemoteConfig is TRUE!!!! IT IS WRONG!!!                                                     +++");
                    ALog.logError("ConfigLoader", "+++                                                                                                                                                                                 +++");
                    ALog.logError("ConfigLoader", "+++                                                  mTestRemoteConfig is TRUE!!!! IT IS WRONG!!!                                                     +++");
                    ALog.logError("ConfigLoader", "+++                                                                                                                                                                                 +++");
                    ALog.logError("ConfigLoader", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                }
            };
            ThreadUtil.mainHandler.postDelayed(testConfigWarning, 1000L);
            ThreadUtil.mainHandler.postDelayed(testConfigWarning, 5000L);
            ThreadUtil.mainHandler.postDelayed(testConfigWarning, 8000L);
            ALog.showToastError(context, "ConfigLoader", "mTestRemoteConfig is TRUE!!!! IT IS WRONG!!!");
        }

        // A set config server takes the place of the built-in hosts.
        AppMetaDataBase appMetaData = AppMetaDataHandler.getAppMetaData(context);
        // Only the host prefix is swapped and the path segment is kept; replace finds a match
        // because every base chosen above begins with the default primary or backup prefix. The
        // backup is rewritten from backupConfigServerUrl whenever configServerUrl is set.
        if (appMetaData.configServerUrl != null) {
            appConfigBaseUrl = appConfigBaseUrl.replace("https://config-host.example/", appMetaData.configServerUrl);
            backupAppConfigBaseUrl = backupAppConfigBaseUrl.replace("https://s3.amazonaws.com/example-bucket/", appMetaData.backupConfigServerUrl);
        }

        String packageName = context.getPackageName();
        // Each app fetches its own file, named after its package, e.g. package com.x.y fetches the
        // base followed by com.x.y.json.
        final String appConfigUrl = appConfigBaseUrl + packageName + ".json";
        final String backupAppConfigUrl = backupAppConfigBaseUrl + packageName + ".json";

        try {
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            final long startTime = System.currentTimeMillis();
            // Two-stage fetch: the backup request starts only from the primary's onFailure, so at
            // most one request is in flight at a time, and success on either path goes to
            // notifyConfigLoaded.
            asyncHttpClient.get(appConfigUrl, new AsyncHttpResponseHandler() {
                public void onSuccess(String responseString) {
                    if (ALog.fileLogEnabled) {
                        ALog.logInfo("ConfigLoader", "1st try. Successfully load config from " + appConfigUrl + ", spending time - " + (System.currentTimeMillis() - startTime));
                    }

                    ConfigLoader.notifyConfigLoaded(context, responseString);
                }

                public void onFailure(final Throwable throwable, String responseString) {
                    ALog.logWarn("ConfigLoader", "1st try. Failed to load app config from [" + appConfigUrl + "], spending time - " + (System.currentTimeMillis() - startTime) + ", error message - " + throwable.getLocalizedMessage());
                    ALog.logWarn("ConfigLoader", "now start to load backup url");
                    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                    // A fresh timer shadows the outer one, so the backup log reports only the
                    // second request's duration.
                    final long startTime = System.currentTimeMillis();
                    asyncHttpClient.get(backupAppConfigUrl, new AsyncHttpResponseHandler() {
                        public void onSuccess(String responseString) {
                            if (ALog.fileLogEnabled) {
                                ALog.logInfo("ConfigLoader", "2nd try. Successfully load config from " + backupAppConfigUrl + ", spending time - " + (System.currentTimeMillis() - startTime));
                            }

                            ConfigLoader.notifyConfigLoaded(context, responseString);
                        }

                        public void onFailure(Throwable backupThrowable, String responseString) {
                            ALog.logWarn("ConfigLoader", "2nd try. Failed to load app config from [" + backupAppConfigUrl + "], spending time - " + (System.currentTimeMillis() - startTime));
                            // Only a failure of both hosts reaches here; the backup's throwable is
                            // passed on, while the primary's was only logged above.
                            ConfigLoader.onConfigLoadFailed(context, backupThrowable, backupAppConfigUrl);
                        }
                    });
                }
            });
        } catch (Exception e) {
            ALog.logError("ConfigLoader", e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Runs off the main thread via notifyConfigLoaded. Nothing is saved or applied unless the JSON
     * parses and passes isConfigValid. A JSONException at any step leaves promoApps null, so the
     * image pass below does nothing.
     */
    private static void applyConfigJson(Context context, String configJson) {
        ArrayList<PromoApp> promoApps = null;

        try {
            JSONObject jsonObj = new JSONObject(configJson);
            if (!isConfigValid(jsonObj)) {
                ALog.logError("ConfigLoader", "Validation on remote config json failed.");
                return;
            }

            try {
                // The raw text is saved before it is applied, so readLocalConfig returns it on a
                // later run; a write failure is ignored and applying continues.
                saveConfigFile(context, configJson, "appconfig.json");
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppMetaDataHandler.applyJustLoadedRemoteConfig(context, configJson);
            InterstitialAdManager.refreshSettings(context);
            // The top app for promo way 3, read from PromoAppLoader's cache, gets its images
            // before the full priority-ordered pass below.
            PromoApp app = PromoAppLoader.getTopPriorityPromoApp(context, true, true, 3);
            downloadPromoImage(context, app);
            // Parsed again from the same JSON object rather than read from PromoAppLoader's cache;
            // the list can be partial if an entry fails, as described at parsePromoApps.
            promoApps = parsePromoApps(context, jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            downloadPromoImages(context, promoApps);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fallback when both fetches fail, working only from PromoAppLoader's cached list. It first
     * downloads images for apps valid for promo way 1 (enabled, supported API level, not
     * installed, awardState not 2). Then, if the more-games list (no install or award filter) is
     * longer, it downloads images for the extra apps as well.
     */
    private static void downloadMissingPromoImages(Context context) {
        ArrayList<PromoApp> promoApps = PromoAppLoader.getValidPromoApps(context, true, false, 1, false);

        try {
            downloadPromoImages(context, promoApps);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ArrayList<PromoApp> moreGamesApps = PromoAppLoader.getValidPromoApps(context, true, false, 1, true);
            // A null first list, a null more-games list, or one that is not longer means the
            // second pass is skipped.
            if (moreGamesApps != null && promoApps != null && moreGamesApps.size() > promoApps.size()) {
                ArrayList<PromoApp> badAppPromo = new ArrayList<>();

                for (PromoApp candidate : moreGamesApps) {
                    boolean isInGoodList = false;

                    for (PromoApp app : promoApps) {
                        // Matching is by package name, ignoring case; e.g. a more-games list A, B,
                        // C checked against the valid list A, C leaves only B to download.
                        if (candidate.packageName.equalsIgnoreCase(app.packageName)) {
                            isInGoodList = true;
                            break;
                        }
                    }

                    if (!isInGoodList) {
                        badAppPromo.add(candidate);
                    }
                }

                if (ALog.debugLogEnabled) {
                    ALog.logInfo("ConfigLoader", "remoteLoadBad, download resources like image for promo apps - " + badAppPromo.size());
                }

                downloadPromoImages(context, badAppPromo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ALog.debugLogEnabled) {
                ALog.logError("ConfigLoader", e.getLocalizedMessage());
            }
        }

    }

    private static void downloadPromoImages(Context context, ArrayList<PromoApp> promoApps) {
        if (promoApps != null) {
            // Sorts the caller's list in place, so higher-priority apps, in the comparator's
            // order, have their images requested first.
            Collections.sort(promoApps, new PromoApp.PriorityComparator());

            for (PromoApp app : promoApps) {
                downloadPromoImage(context, app);
            }
        }

    }

    private static void downloadPromoImage(Context context, PromoApp promoApp) {
        if (promoApp != null) {
            AppResourceManager.getInstance().downloadAppIcon(context, promoApp, "ConfigLoader.checkAndDownloadPromoImage 1");
            // An app whose feature image shares the icon's local name (ignoring case) gets one
            // download, not two.
            if (!promoApp.iconLocalName.equalsIgnoreCase(promoApp.imageLocalName)) {
                AppResourceManager.getInstance().downloadFeatureImage(context, promoApp, "ConfigLoader.checkAndDownloadPromoImage 2");
            }
        }

    }

    /**
     * A config counts as complete only if it has a config.validation object whose finish string is
     * exactly real_finish. A missing object or key throws JSONException, which applyConfigJson
     * catches, so nothing is applied.
     */
    private static boolean isConfigValid(JSONObject jsonObject) throws JSONException {
        JSONObject validationObject = jsonObject.getJSONObject("config.validation");
        String finish = validationObject.getString("finish");
        return finish != null && finish.equals("real_finish");
    }

    /**
     * Builds one PromoApp per element of promo.app.array, in array order. Returns null for a null
     * object or a missing array. If a later element throws JSONException, the apps parsed before
     * it are returned, e.g. a 5-element array failing at index 3 gives 3 apps.
     */
    static ArrayList<PromoApp> parsePromoApps(Context context, JSONObject jsonObj) {
        ArrayList<PromoApp> promoApps = null;
        if (jsonObj == null) {
            return promoApps;
        } else {
            try {
                JSONArray promoAppArray = jsonObj.getJSONArray("promo.app.array");
                promoApps = new ArrayList<>(promoAppArray.length());

                for(int i = 0; i < promoAppArray.length(); ++i) {
                    JSONObject singlePromoApp = promoAppArray.getJSONObject(i);
                    PromoApp promoApp = new PromoApp(context, singlePromoApp);
                    promoApps.add(promoApp);
                    if (ALog.debugLogEnabled) {
                        ALog.logInfo("ConfigLoader", "parsed promo app, name:" + promoApp.appName + ", app_id:" + promoApp.appId + ", package:" + promoApp.packageName);
                    }
                }
            } catch (JSONException e) {
                ALog.logError("ConfigLoader", e.getMessage());
            }

            return promoApps;
        }
    }

    private static boolean isLoadDue() {
        long currentTime = System.currentTimeMillis();
        long timePass = currentTime - lastLoadTime;
        if (ALog.debugLogEnabled) {
            ALog.logInfo("ConfigLoader", "Check time pass -- Since last load json, time passed - " + timePass);
        }

        // Enforces at least six seconds between load starts, e.g. a call 4000 ms after the last
        // start is skipped and one at 6000 ms passes. A clock moved backwards gives a negative
        // difference, which also skips.
        return timePass >= 6000L;
    }

    public static String readLocalConfig(Context context) {
        // Reads the copy saved by applyConfigJson, which writes it only after validation passes.
        return FileUtil.readInternalFile(context, "appconfig.json");
    }

    private static void saveConfigFile(Context context, String configJson, String fileName) {
        if (ALog.debugLogEnabled) {
            ALog.logInfo("ConfigLoader", "writing app config to local - " + fileName);
        }

        FileUtil.writeInternalFile(context, configJson, fileName);
    }

    /**
     * Called from the HTTP success callbacks; parsing, file writes and image downloads run on a
     * new named thread so the callback returns at once. Each success spawns its own thread.
     */
    private static void notifyConfigLoaded(final Context context, final String responseString) {
        (new Thread(new Runnable() {
            public void run() {
                try {
                    ConfigLoader.applyConfigJson(context, responseString);
                } catch (Exception e) {
                    // getMessage can be null, e.g. for a NullPointerException, and is then not
                    // logged; the stack trace still prints.
                    if (e.getMessage() != null) {
                        ALog.logError("ConfigLoader", e.getMessage());
                    }

                    e.printStackTrace();
                }

            }
        }, "MyC_LoadConfOk")).start();
    }

    /**
     * Like notifyConfigLoaded, moves the work off the callback onto a new named thread, where the
     * fallback image download runs.
     */
    private static void onConfigLoadFailed(final Context context, final Throwable throwable, final String appConfigUrl) {
        (new Thread(new Runnable() {
            public void run() {
                try {
                    ALog.logWarn("ConfigLoader", "failed to load app-config from [" + appConfigUrl + "]" + ", error msg: " + throwable.getMessage());
                    ConfigLoader.downloadMissingPromoImages(context);
                } catch (Exception e) {
                    ALog.logError("ConfigLoader", e.getMessage());
                    e.printStackTrace();
                }

            }
        }, "MyC_LoadConfFail")).start();
    }
}
