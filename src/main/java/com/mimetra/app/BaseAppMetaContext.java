/*
 * Base class for per-app ad and mediation settings, kept as one process-wide instance. getInstance
 * loads the app's subclass by reflection, then lets it register components and tasks. Subclasses
 * supply ad definitions and adapters through the abstract methods; the three mediators are built
 * lazily from the valid definitions and cached. applyEcpms, called by AppMetaDataHandler on each
 * config pass, overwrites definition priorities from a tag-to-ecpm map and tells every mediator to
 * pick up the change. Registered BaseAppMetaTask objects are held in appMetaTasks and run together
 * by runAppMetaTasks.
 */
package com.mimetra.app;

import android.app.Activity;
import android.content.Context;

import com.mimetra.ad.MyAdsManager;
import com.mimetra.ad.adapter.AdActivityFilter;
import com.mimetra.ad.adapter.AdProvider;
import com.mimetra.ad.adapter.BannerAdapter;
import com.mimetra.ad.adapter.InterstitialAdapter;
import com.mimetra.ad.adapter.NativeAdapterFactory;
import com.mimetra.ad.adapter.OfferwallAdapter;
import com.mimetra.ad.adapter.RewardedAdapter;
import com.mimetra.ad.adapter.VideoAdapter;
import com.mimetra.ad.banner.BannerAdManager;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.ad.mediation.AdMediator;
import com.mimetra.ad.mediation.BannerAdsMediator;
import com.mimetra.ad.mediation.RewardedVideoAdsMediator;
import com.mimetra.base.promo.model.AwardCalculator;
import com.mimetra.marker.Marker;
import com.mimetra.iap.IapItem;
import com.mimetra.platform.GameService;
import com.mimetra.util.ALog;
import com.mimetra.util.AppUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * App-specific settings for Ad/Mediation.
 * The concrete subclass is loaded by name as {@code <package name>.AppMetaContext}.
 */
public abstract class BaseAppMetaContext
{

    /**
     * Process-wide instance, created on the first getInstance call and never replaced.
     */
    private static BaseAppMetaContext instance;

    private AdMediator adMediator;
    private RewardedVideoAdsMediator rewardedVideoAdsMediator;
    private BannerAdsMediator bannerAdsMediator;
    private BannerAdManager bannerAdManager;

    /**
     * Package-private so BaseAppMetaTask can add and remove itself; as a HashSet it keeps one
     * entry per task and runs them in no fixed order.
     */
    HashSet<BaseAppMetaTask> appMetaTasks;

    private MyAdsManager myAdsManager;
    /**
     * Only the simple class name is kept, not the activity, so no Activity reference is held here.
     */
    private String activityName;


    public static BaseAppMetaContext getInstance(Context context)
    {
        // The instance is stored before onCreate runs, so a getInstance call made from onCreate or
        // registerComponents returns it instead of creating a second one. appMetaTasks is set
        // before onCreate, so registerComponents can register tasks.
        if (instance == null)
        {
            instance = createAppMetaContext(context);
            instance.appMetaTasks = new HashSet<>();
            instance.onCreate(context);
        }

        return instance;
    }



    private static BaseAppMetaContext createAppMetaContext(Context context)
    {
        // The subclass must sit directly in the app's package. Example: package com.example.game
        // gives com.example.game.AppMetaContext.
        String contextClassName = context.getPackageName() + ".AppMetaContext";

        try
        {
            if (ALog.debugLogEnabled)
            {
                ALog.logInfo("BaseAppMetaContext", "AppMetaContext (app_meta_context), class name - ["
                        + contextClassName + "]");
            }

            // Needs an accessible no-argument constructor; the three reflective failures below
            // become IllegalStateException, while a class that is not a BaseAppMetaContext fails
            // the cast with ClassCastException.
            return (BaseAppMetaContext)Class.forName(contextClassName).newInstance();
        }
        catch (ClassNotFoundException e)
        {
            ALog.logError("BaseAppMetaContext", "ClassNotFound - " + e.getMessage());
            throw new IllegalStateException(e.getMessage());
        }
        catch (InstantiationException e)
        {
            ALog.logError("BaseAppMetaContext", "InstantiationException - " + e.getMessage());
            throw new IllegalStateException(e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            ALog.logError("BaseAppMetaContext", "IllegalAccessException - " + e.getMessage());
            throw new IllegalStateException(e.getMessage());
        }
    }


    protected void onCreate(Context context)
    {
        // Components are registered before the hard open is recorded, so a subclass overriding
        // onCreate and calling super gets its registrations in first.
        registerComponents(context);

        ALog.logInfo("BaseAppMetaContext", "BaseAppMetaContext.onCreate()");

        AppUtil.recordHardOpen(context);

    }

    /**
     * Register all needed components.
     */
    protected abstract void registerComponents(Context context);

    /**
     * Create an instance of AppMetaConfig
     */
    protected abstract AppMetaDataBase createAppMetaConfig();

    void setCurrentActivity(Activity activity)
    {
        activityName = activity != null ? activity.getClass().getSimpleName() : null;
    }

    public boolean isCurrentActivity(Activity activity)
    {
        // Matches by simple name and ignores case, so activities in different packages that share
        // a simple name count as the same; a null on either side gives false.
        return activity != null && activityName != null && activityName.equalsIgnoreCase(activity.getClass().getSimpleName());
    }

    final void initAdComponents(Context context)
    {
        initAdSettings(context);
    }

    protected abstract void initAdSettings(Context context);

    protected abstract AdInstanceDefinition[] getAdmobInterstitialDefinitions();
    protected abstract AdInstanceDefinition[] getVideoDefinitions(Context context);
    protected abstract AdInstanceDefinition[] getRewardedVideoDefinitions(Context context);
    protected abstract AdInstanceDefinition[] getAllDefinitions();
    protected abstract AdInstanceDefinition[] getBannerAdDefinitions();
    protected abstract AdInstanceDefinition[] getNonAdmobInterstitialDefinitions();

    public final AdMediator getAdMediator(Context context)
    {
        if (adMediator == null)
        {
            // Created once from the definitions valid at that moment and then reused.
            adMediator = createAdMediator(context);
        }

        return adMediator;
    }

    private AdMediator createAdMediator(Context context)
    {
        // Takes the AdMob interstitial, video and other (non-AdMob) interstitial definitions.
        return new AdMediator(context, filterValidDefinitions(getAdmobInterstitialDefinitions()),
                filterValidDefinitions(getVideoDefinitions(context)),
                filterValidDefinitions(getNonAdmobInterstitialDefinitions()), false);
    }

    public final RewardedVideoAdsMediator getRewardedVideoAdsMediator(Context context)
    {
        if (rewardedVideoAdsMediator == null)
        {
            rewardedVideoAdsMediator = createRewardedVideoAdsMediator(context);
        }

        return rewardedVideoAdsMediator;
    }

    private RewardedVideoAdsMediator createRewardedVideoAdsMediator(Context context)
    {
        return new RewardedVideoAdsMediator(
                context, filterValidDefinitions(getRewardedVideoDefinitions(context)));
    }

    public final BannerAdsMediator getBannerAdsMediator(Context context)
    {
        if (bannerAdsMediator == null)
        {
            bannerAdsMediator = createBannerAdsMediator(context);
        }

        return bannerAdsMediator;
    }

    private BannerAdsMediator createBannerAdsMediator(Context context)
    {
        return new BannerAdsMediator(
                context, filterValidDefinitions(getBannerAdDefinitions()));
    }

    /**
     * Created on first use with no definitions; unlike the mediators, it is not touched by
     * applyEcpms.
     */
    final BannerAdManager getBannerAdManager()
    {
        if (bannerAdManager == null)
        {
            bannerAdManager = new BannerAdManager();
        }

        return bannerAdManager;
    }

    public abstract AdProvider getUnityAdsAdapter(Context context);

    public VideoAdapter getVideoAdapter()
    {
        return null;
    }

    public abstract InterstitialAdapter getInterstitialAdapter();

    public abstract RewardedAdapter getFanAdapter();

    public BannerAdapter getAdmobAdapter()
    {
        return null;
    }

    /**
     * Subclasses that do not override getAdmobAdapter have no AdMob adapter.
     */
    public final boolean hasAdmobAdapter()
    {
        return getAdmobAdapter() != null;
    }

    public final boolean isInterstitialReady()
    {
        // The adapter getter is called twice, so this relies on it returning the same adapter both
        // times.
        return getInterstitialAdapter() != null && getInterstitialAdapter().isReady();
    }

    public final boolean isFanReady()
    {
        return getFanAdapter() != null && getFanAdapter().isReady();
    }

    public final boolean isUnityAdsReady(Context context)
    {
        return getUnityAdsAdapter(context) != null && getUnityAdsAdapter(context).isReady();
    }

    public final MyAdsManager getMyAdsManager()
    {
        if (myAdsManager == null)
        {
            myAdsManager = new MyAdsManager();
        }

        return myAdsManager;
    }

    public boolean isToUseSaveGame()
    {
        return false;
    }

    public Marker getSaveGameData()
    {
        return null;
    }

    public abstract GameService getGameService(Context context);

    public abstract Runnable[] getAdditionalTasks(Context context);

    public abstract AwardCalculator getAwardCalculator(Context context);

    public OfferwallAdapter getOfferwallAdapter()
    {
        return null;
    }

    public ArrayList<IapItem> getAdInfoList(Context context)
    {
        return null;
    }

    /**
     * Order is kept and null entries and invalid definitions are dropped; a null array gives an
     * empty list. Example: [a valid, null, b invalid, c valid] gives [a, c].
     */
    private ArrayList<AdInstanceDefinition> filterValidDefinitions(AdInstanceDefinition[] definitions)
    {
        ArrayList<AdInstanceDefinition> validDefinitions = new ArrayList<>();

        if (definitions != null)
        {
            for (AdInstanceDefinition definition : definitions)
            {
                if (definition != null && definition.getValid())
                {
                    validDefinitions.add(definition);
                }
            }
        }

        return validDefinitions;
    }

    /**
     * Priorities are set only on valid definitions from getAllDefinitions() whose instanceTag
     * is in the map; all others keep their priority. All three mediators are then told to apply
     * the changes, and any missing mediator is created first. Example: {x=40} with valid tags x
     * and y sets x to 40 and leaves y unchanged.
     */
    void applyEcpms(Context context, Map<String, Integer> ecpms, String jsonStringTag)
    {
        if (ecpms != null)
        {
            // Debug work, the invalid-definition log and the sorted priority log, happens only
            // when file logging is on.
            boolean debug = ALog.fileLogEnabled;

            int numberOfInvalidDefinitions = 0;

            AdInstanceDefinition[] definitions = getAllDefinitions();

            ArrayList<AdInstanceDefinition> definitionsToDisplay = null;
            if(debug)
                definitionsToDisplay = new ArrayList<>();

            if (debug)
            {
                ALog.logError("BaseAppMetaContext", "--------------------------- invalid AdInstanceDefinitions ---------------------------");

                for (AdInstanceDefinition d : definitions)
                {
                    if( d != null && !d.getValid())
                    {
                        ALog.logError("BaseAppMetaContext", "" + d.instanceTag);
                        ++numberOfInvalidDefinitions;
                    }
                }

                ALog.logError("BaseAppMetaContext", "--------------------------- invalid AdInstanceDefinitions [" + numberOfInvalidDefinitions + "] ---------------------------");
            }

            ArrayList<AdInstanceDefinition> validDefinitions = filterValidDefinitions(definitions);

            for (AdInstanceDefinition definition : validDefinitions)
            {
                // A tag absent from the map leaves that definition's priority unchanged, whether
                // it was set by an earlier pass or by the subclass.
                if(ecpms.get(definition.instanceTag) != null)
                {
                    definition.setPriority(ecpms.get(definition.instanceTag));

                    if (debug)
                    {
                        definitionsToDisplay.add(definition);
                    }
                }
            }

            // A mediator created here is built after the priorities above are set, so it starts
            // with the new values.
            if (adMediator == null)
            {
                adMediator = createAdMediator(context);
            }

            adMediator.applyAdInstanceDefinitionsChanges(jsonStringTag);

            // The non-AdMob interstitial tasks are rebuilt on every ecpm pass; the tag records which
            // config triggered them.
            adMediator.createTasks(context, filterValidDefinitions(getNonAdmobInterstitialDefinitions()), "BaseAppMetaContext." + jsonStringTag);

            if (rewardedVideoAdsMediator == null)
            {
                rewardedVideoAdsMediator = createRewardedVideoAdsMediator(context);
            }

            rewardedVideoAdsMediator.applyAdInstanceDefinitionsChanges(jsonStringTag);

            if (bannerAdsMediator == null)
            {
                bannerAdsMediator = createBannerAdsMediator(context);
            }

            bannerAdsMediator.applyAdInstanceDefinitionsChanges(jsonStringTag);

            if (debug)
            {
                String logString = "AppMetaData - Apply Ecpms [" + jsonStringTag + "] to AdInstanceDefinitions finished. ";

                // Sorting affects only the list that is logged, not the order the mediators use.
                AdMediator.sortByPriority(definitionsToDisplay);

                for(AdInstanceDefinition definition : definitionsToDisplay)
                {
                    logString = logString + definition.instanceTag + ":" + definition.priority + ", ";
                }

                ALog.logInfo("BaseAppMetaContext", logString);
            }
        }
    }

    boolean isEnabled()
    {
        return true;
    }

    /**
     * Runs each registered task once with the same activity.
     */
    void runAppMetaTasks(Activity activity)
    {
        if(ALog.debugLogEnabled)
            ALog.logInfoAlias("BaseAppMetaContext", "runAppMetaTasks, start running tasks ... " + appMetaTasks.size());

        for(BaseAppMetaTask task : appMetaTasks)
        {
            task.runTask(activity);
        }
    }

    public abstract AdActivityFilter getAdActivityFilter();

    public NativeAdapterFactory getNativeAdapterFactory()
    {
        return null;
    }
}
