/*
 * Loads the app's metadata settings at startup and reapplies them when a remote config arrives.
 * initAppMetaData2 creates the metadata object through the app's BaseAppMetaContext, applies the
 * bundled asset config, then offers the cached remote config. applyJustLoadedRemoteConfig sends a
 * freshly downloaded config down the same path. applyJsonConfig is the single gate: it parses the
 * "app.meta" section, admits a remote config only when its md_version is higher, and then pushes
 * settings, ecpm priorities and promo apps into the ad and promo components before reloading the
 * ad list. All methods share the static appMetaConfig, which applyJsonConfig reads first, so
 * initAppMetaData2 has to run before any config is applied.
 */
package com.mimetra.app;

import android.content.Context;

import com.mimetra.ad.AdManager;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.base.promo.ConfigLoader;
import com.mimetra.base.promo.ConfigPaths;
import com.mimetra.base.promo.PromoAppLoader;
import com.mimetra.base.promo.PromoAppUtils;
import com.mimetra.util.ALog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppMetaDataHandler
{


    /**
     * Set once by initAppMetaData2 and then read and updated by every config pass; null until
     * initialization has started.
     */
    private static AppMetaDataBase appMetaConfig;


    public static void initAppMetaData2(Context context)
    {
        ALog.logInfo("AppMetaDataHandler", "initAppMetaData() - Start");

        // getInstance creates the app's context on its first call, which also runs its
        // registerComponents, so components are registered before the metadata object exists.
        appMetaConfig = BaseAppMetaContext.getInstance(context).createAppMetaConfig();

        // The object is initialized before any JSON is applied, so its fields, including
        // mdVersion, hold their starting values when the asset config is compared and logged.
        appMetaConfig.initialize(context);

        String jsonString = ConfigPaths.readAssetConfig(context);

        // The bundled asset config is required; without it startup stops with an exception rather
        // than running on defaults.
        if(jsonString == null)
        {
            throw new IllegalStateException("Local Asset AppMetaData Config does NOT exist!");
        }

        // Applied as a local config, so it skips the md_version check and is the only pass that
        // also runs initAdComponents.
        applyJsonConfig(context, jsonString, "Local-Asset-Config", false);

        // readLocalConfig may give null when nothing is cached; applyJsonConfig then logs and
        // returns without changing anything.
        applyJsonConfig(context, ConfigLoader.readLocalConfig(context), "Cached-Remote-Config", true);
    }



    /**
     * Synchronized because a just-loaded remote config can arrive while another pass is running;
     * both passes then run one after the other on the shared appMetaConfig.
     */
    private static synchronized void applyJsonConfig(Context context, String jsonString, String jsonStringTag, boolean isRemoteConfig)
    {
        // The disable flag is checked before the null and version checks, so while it is set no
        // remote config, cached or just loaded, ever reaches the ad components; local configs are
        // unaffected.
        if (appMetaConfig.disableRemoteConfig && isRemoteConfig)
        {
            ALog.logInfo("AppMetaDataHandler", "AppMetaData mDisableRemoteConfig is TRUE, [" + jsonStringTag + "] ecpm will not be apply to AdInstanceDefinitions!");

            ALog.logError("AppMetaDataHandler", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            ALog.logError("AppMetaDataHandler", "+++                                                                                                                                                                                 +++");
            ALog.logError("AppMetaDataHandler", "+++                                                  mDisableRemoteConfig is TRUE!!!! It should be FALSE!!!                                       +++");
            ALog.logError("AppMetaDataHandler", "+++                                                                                                                                                                                 +++");
            ALog.logError("AppMetaDataHandler", "+++                                                  mDisableRemoteConfig is TRUE!!!! It should be FALSE!!!                                       +++");
            ALog.logError("AppMetaDataHandler", "+++                                                                                                                                                                                 +++");
            ALog.logError("AppMetaDataHandler", "+++                                                  mDisableRemoteConfig is TRUE!!!! It should be FALSE!!!                                       +++");
            ALog.logError("AppMetaDataHandler", "+++                                                                                                                                                                                 +++");
            ALog.logError("AppMetaDataHandler", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");

            return;
        }

        // A null string is a normal case, such as an empty remote cache, and is only logged.
        if (jsonString == null)
        {
            if (ALog.fileLogEnabled)
            {
                ALog.logInfo("AppMetaDataHandler", "applyEcpmsToAdInstanceDefinitions() - jsonString[" + jsonStringTag + "] is NULL! Will NOT apply Ecpms!");
            }
            return;
        }


        try
        {
            JSONObject originalJSON = new JSONObject(jsonString);

            // getJSONObject throws JSONException when "app.meta" is missing, which sends the whole
            // pass to the catch below with nothing applied.
            JSONObject jsonObject = originalJSON.getJSONObject("app.meta");

            // The version read here is compared only for remote configs; the local asset's version
            // is merely logged.
            int jsonStringVersion = AppMetaDataBase.getIntParam(jsonObject, "md_version", 100, false);

            if (isRemoteConfig)
            {
                // Equal versions are rejected as well. Example: with mdVersion 105, a remote
                // config with md_version 105 is skipped and one with 106 is applied.
                if (appMetaConfig.mdVersion >= jsonStringVersion)
                {
                    if (ALog.fileLogEnabled)
                    {
                        ALog.logInfo("AppMetaDataHandler", "jsonString [" + jsonStringTag + "]'s md_version [" + jsonStringVersion + "] <= current md_version [" + appMetaConfig.mdVersion + "] so NO applying for AppMetaData.");
                    }

                    return;
                }
                else
                {
                    if (ALog.fileLogEnabled)
                    {
                        ALog.logInfo("AppMetaDataHandler", "jsonString [" + jsonStringTag + "]'s md_version [" + jsonStringVersion + "] > current md_version [" + appMetaConfig.mdVersion + "] so can DO applying for AppMetaData.");
                    }
                }
            }
            else
            {
                if(ALog.fileLogEnabled)
                    ALog.logInfo("AppMetaDataHandler","isRemoteConfig is FALSE, jsonString [" + jsonStringTag + "]'s md_version [" + jsonStringVersion + "], current md_version [" + appMetaConfig.mdVersion + "] --- applying for AppMetaData.");
            }


            // Both branches run the same steps in the same order, except that the local branch
            // also calls initAdComponents and passes false instead of true to applyJsonPromoApps.
            if(!isRemoteConfig)
            {
                appMetaConfig.applyJsonString(context, jsonObject, isRemoteConfig, jsonStringTag);

                // Ad settings are initialized after the metadata is applied and before ecpms are
                // set, so initAdSettings sees the asset values and the priorities then override
                // its definitions.
                BaseAppMetaContext.getInstance(context).initAdComponents(context);

                applyEcpmsToAdInstanceDefinitions2(context, originalJSON, jsonStringTag);

                PromoAppLoader.applyJsonPromoApps(context, originalJSON, jsonStringTag, false);

                // Install states are rebuilt from the promo app list that applyJsonPromoApps has
                // just loaded, and award states are then refreshed from those states.
                PromoAppLoader.initPromoAppInstallStates(context, PromoAppLoader.getPromoApps());

                PromoAppUtils.refreshAwardStates(context);

                // The ad list is loaded last, after priorities and promo apps are in place.
                AdManager.getInstance().loadAdList(context);
            }
            else
            {
                appMetaConfig.applyJsonString(context, jsonObject, isRemoteConfig, jsonStringTag);

                applyEcpmsToAdInstanceDefinitions2(context, originalJSON, jsonStringTag);

                PromoAppLoader.applyJsonPromoApps(context, originalJSON, jsonStringTag, true);

                PromoAppLoader.initPromoAppInstallStates(context, PromoAppLoader.getPromoApps());

                PromoAppUtils.refreshAwardStates(context);

                AdManager.getInstance().loadAdList(context);
            }
        }
        catch (JSONException e)
        {
            if (ALog.fileLogEnabled)
            {
                ALog.logWarn("AppMetaDataHandler", "apply JsonString [" + jsonStringTag + "]  to AppMetaData object error! " + e.getLocalizedMessage());
            }

            if (ALog.debugLogEnabled)
            {
                ALog.showToastError(context, "AppMetaDataHandler", e.getMessage());

                String message = e.getLocalizedMessage();

                try
                {
                    // The message is split on "app_name" so it is logged in shorter pieces; the
                    // inner catch absorbs any failure here, including a null message.
                    String[] json = message.split("app_name");

                    for (String tmp : json)
                    {
                        ALog.logInfoAlias("AppMetaDataHandler", tmp);
                    }
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                }
            }
        }
    }



    /////****************************************///////               Configuration from Remote Server             ///////////****************************************


    public static void applyJustLoadedRemoteConfig(Context context, String remoteConfig)
    {

        // A freshly downloaded config is treated as remote, so it is subject to both the disable
        // flag and the md_version check.
        applyJsonConfig(context, remoteConfig, "Just-Loaded-Remote-Config", true);
    }



    /**
     * Falls back to a full initialization when called before initAppMetaData2, which can throw if
     * the asset config is missing.
     */
    public static AppMetaDataBase getAppMetaData(Context context)
    {
        if (appMetaConfig == null)
        {
            ALog.logWarn("AppMetaDataHandler", "AppMetaDataSingleton is NULL, it should NOT be!");

            initAppMetaData2(context);
        }

        return appMetaConfig;
    }



    /**
     * Builds a map from instance tag to ecpm out of the "intst.ads.ecpm" object, one entry per tag
     * from AdInstanceDefinition.getInstanceTags, and hands it to the app's context. Example: tags
     * a, b and c with {"a":30,"c":"x"} give {a=30}; b is absent and "x" is not a number, so both
     * are logged and skipped.
     */
    private static void applyEcpmsToAdInstanceDefinitions2(Context context, JSONObject originalJSON, String jsonStringTag)
    {
        if (ALog.debugLogEnabled) ALog.logInfo("AppMetaDataHandler", "applyEcpmsToAdInstanceDefinitions, debugTag [" + jsonStringTag + "]");


        Map<String, Integer> ecpms = null;

        try
        {
            // If this object is missing the outer catch runs and ecpms stays null, so nothing is
            // applied.
            JSONObject jsonObject = originalJSON.getJSONObject("intst.ads.ecpm");

            ecpms = new HashMap<>();

            String[] instanceTags = AdInstanceDefinition.getInstanceTags();

            for (String instanceTag : instanceTags)
            {
                try
                {
                    ecpms.put(instanceTag, jsonObject.getInt(instanceTag));
                }
                catch (JSONException e)
                {
                    ALog.logError("AppMetaDataHandler", e.getLocalizedMessage());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            ALog.logError("AppMetaDataHandler", "applyEcpmsToAdInstanceDefinitions() - Error occurs when parsing Ecpm from jsonString [" + jsonStringTag + "], error message - " + e.getLocalizedMessage());
        }


        // An empty map leaves the mediators untouched, since applyEcpms is never reached.
        if (ecpms == null || ecpms.size() == 0)
        {
            if (ALog.fileLogEnabled)
            {
                ALog.logWarn("AppMetaDataHandler", "applyEcpmsToAdInstanceDefinitions() - Parsed Ecpms from jsonString[" + jsonStringTag + "] is NULL or size is 0! Will NOT apply Ecpms!");
            }

            return;
        }

        BaseAppMetaContext.getInstance(context).applyEcpms(context, ecpms, jsonStringTag);
    }



}
