/*
 * Configures app-level hooks for the shared base class: a lazily created AppSettings, one startup
 * task, an award calculator, the in-app item list and the ad definitions. initAdSettings has to
 * run before the definition getters, because it fills the fields they return. The fan and unity
 * fields are filled only when their readiness checks pass at that moment. Each getter then builds
 * an array from those fields, adding a group only when its readiness or adapter check passes at
 * call time.
 */
package veldetec.logoquiz.icon.a2048.a100balls.pianotile;

import android.content.Context;

import com.mimetra.ad.adapter.AdActivityFilter;
import com.mimetra.ad.adapter.AdProvider;
import com.mimetra.ad.adapter.BannerAdapter;
import com.mimetra.ad.adapter.InterstitialAdapter;
import com.mimetra.ad.adapter.NativeAdapterFactory;
import com.mimetra.ad.adapter.RewardedAdapter;
import com.mimetra.ad.adapter.VideoAdapter;
import com.mimetra.ad.adapter.impl.admob.AdmobBannerAdapter;
import com.mimetra.ad.adapter.impl.facebook.FacebookAdapter;
import com.mimetra.ad.adapter.impl.unity.UnityAdsAdapter;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.app.AppMetaDataBase;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.base.promo.model.AwardCalculator;
import com.mimetra.task.DaemonTask;
import com.mimetra.iap.IapItem;
import com.mimetra.platform.GameService;
import veldetec.icon.pop.quiz.common.iap.SkuCatalog;
import veldetec.icon.pop.quiz.common.resources.AppInitializer;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.config.AppSettings;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.config.NotificationHelper;

import java.util.ArrayList;

public class AppMetaContext extends BaseAppMetaContext {
    private AppMetaDataBase appSettings;

    /**
     * Interstitial, rewarded and banner definitions, filled by initAdSettings and read by the
     * definition getters.
     */
    private AdInstanceDefinition admobInterstitial1;
    private AdInstanceDefinition admobInterstitial2;
    private AdInstanceDefinition admobInterstitial3;
    private AdInstanceDefinition fanInterstitial1;
    private AdInstanceDefinition fanInterstitial2;
    private AdInstanceDefinition fanInterstitial3;


    private AdInstanceDefinition unityInterstitial1;
    private AdInstanceDefinition unityRewardedVideo1;
    private AdInstanceDefinition admobRewardedVideo1;

    private AdInstanceDefinition admobBanner1;
    private AdInstanceDefinition admobBanner2;
    private AdInstanceDefinition admobBanner3;
    private AdInstanceDefinition fanBanner1;
    private AdInstanceDefinition fanBanner2;

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
    }

    @Override
    protected void registerComponents(Context context) {
        NotificationHelper.showNotifications(context);
    }

    @Override
    public AppMetaDataBase createAppMetaConfig() {
        // The first call creates the AppSettings, and every later call returns that same instance.
        if (appSettings == null) {
            appSettings = new AppSettings();
        }

        return appSettings;
    }

    @Override
    public GameService getGameService(Context context) {
        return null;
    }

    @Override
    protected void initAdSettings(Context context) {
        // The admob interstitials and banners are always created. Their priorities are 25, 15 and
        // 9 for the interstitials and 23, 13 and 3 for the banners, and the third createFromTag
        // argument is true for the first two of each group and false for the third.
        admobInterstitial1 = AdInstanceDefinition.createFromTag(
                context, "admob_1", true).setPriority(25);
        admobInterstitial2 = AdInstanceDefinition.createFromTag(
                context, "admob_2", true).setPriority(15);
        admobInterstitial3 = AdInstanceDefinition.createFromTag(
                context, "admob_3", false).setPriority(9);

        admobRewardedVideo1 = AdInstanceDefinition.fromTag(context, "admob_rwva_1").setPriority(9);

        admobBanner1 = AdInstanceDefinition.createFromTag(
                context, "admob_bar_1", true).setPriority(23);
        admobBanner2 = AdInstanceDefinition.createFromTag(
                context, "admob_bar_2", true).setPriority(13);
        admobBanner3 = AdInstanceDefinition.createFromTag(
                context, "admob_bar_3", false).setPriority(3);

        // The fan definitions exist only if isFanReady() was true here. Otherwise the fields
        // stay null.
        if (isFanReady()) {
            fanInterstitial1 = AdInstanceDefinition.fromTag(context, "fan_1").setPriority(21);
            fanInterstitial2 = AdInstanceDefinition.fromTag(context, "fan_2").setPriority(12);
            fanInterstitial3 = AdInstanceDefinition.fromTag(context, "fan_3").setPriority(5);

            fanBanner1 = AdInstanceDefinition.fromTag(context, "fan_bar_1").setPriority(26);
            fanBanner2 = AdInstanceDefinition.fromTag(context, "fan_bar_2").setPriority(16);
        }


        // The unity definitions exist only if isUnityAdsReady(context) was true here. Otherwise they
        // stay null.
        if (isUnityAdsReady(context)) {
            // At 33, the unity interstitial has the highest priority set in this class, and it is
            // the only entry getVideoDefinitions can return.
            unityInterstitial1 = AdInstanceDefinition.fromTag(context, "unityva_1").setPriority(33);

            unityRewardedVideo1 = AdInstanceDefinition.fromTag(context, "unity_rwva_1").setPriority(10);
        }
    }


    @Override
    protected AdInstanceDefinition[] getVideoDefinitions(Context context) {
        // When the unity adapter reports not ready, the result is null, not an empty array.
        if (getUnityAdsAdapter(context).isReady()) {
            return new AdInstanceDefinition[]{unityInterstitial1};
        }

        return null;
    }

    @Override
    protected AdInstanceDefinition[] getRewardedVideoDefinitions(Context context) {
        // A capacity of 2 covers the most entries that can be added. Unity is added before admob,
        // so when both checks pass the array is unityRewardedVideo1, admobRewardedVideo1; when
        // neither passes it is empty.
        ArrayList<AdInstanceDefinition> rewardedVideos = new ArrayList<>(2);

        if (isUnityAdsReady(context)) {
            rewardedVideos.add(unityRewardedVideo1);
        }

        if (hasAdmobAdapter()) {
            rewardedVideos.add(admobRewardedVideo1);
        }

        return rewardedVideos.toArray(new AdInstanceDefinition[rewardedVideos.size()]);
    }

    @Override
    protected AdInstanceDefinition[] getAdmobInterstitialDefinitions() {
        // The three admob interstitials are returned in every case, with no adapter check.
        return new AdInstanceDefinition[]{admobInterstitial1, admobInterstitial2, admobInterstitial3};
    }

    @Override
    protected AdInstanceDefinition[] getNonAdmobInterstitialDefinitions() {
        // Holds either all three fan interstitials or none. When isFanReady is false, the array is
        // empty rather than null.
        ArrayList<AdInstanceDefinition> defs = new ArrayList<>(3);

        if (isFanReady()) {
            defs.add(fanInterstitial1);
            defs.add(fanInterstitial2);
            defs.add(fanInterstitial3);
        }

        return defs.toArray(new AdInstanceDefinition[defs.size()]);
    }

    @Override
    protected AdInstanceDefinition[] getAllDefinitions() {
        // Lists all fourteen fields in a fixed order, whether or not initAdSettings filled the fan
        // and unity ones.
        return new AdInstanceDefinition[]{admobInterstitial1, admobInterstitial2, admobInterstitial3,
                fanInterstitial1, fanInterstitial2, fanInterstitial3, unityInterstitial1,
                unityRewardedVideo1, admobRewardedVideo1, admobBanner1, admobBanner2,
                admobBanner3, fanBanner1, fanBanner2};
    }

    @Override
    protected AdInstanceDefinition[] getBannerAdDefinitions() {
        // Fan banners come before admob banners. When both checks pass, the result has five
        // entries: fanBanner1, fanBanner2, then admobBanner1 to admobBanner3.
        ArrayList<AdInstanceDefinition> banners = new ArrayList<>(5);

        if (isFanReady()) {
            banners.add(fanBanner1);
            banners.add(fanBanner2);
        }

        if (hasAdmobAdapter()) {
            banners.add(admobBanner1);
            banners.add(admobBanner2);
            banners.add(admobBanner3);
        }
        return banners.toArray(new AdInstanceDefinition[banners.size()]);
    }

    /**
     * No video adapter is supplied. The interstitial adapter, ad activity filter, native adapter
     * factory and getGameService also return null.
     */
    @Override
    public VideoAdapter getVideoAdapter() {
        return null;
    }

    @Override
    public RewardedAdapter getFanAdapter() {
        return FacebookAdapter.getInstance();
    }

    @Override
    public AdActivityFilter getAdActivityFilter() {
        return null;
    }

    @Override
    public NativeAdapterFactory getNativeAdapterFactory() {
        return null;
    }

    @Override
    public AdProvider getUnityAdsAdapter(Context context) {
        return UnityAdsAdapter.getInstance(context);
    }

    @Override
    public AwardCalculator getAwardCalculator(Context context) {
        AwardCalculator awardCalculator = new AwardCalculator();
        // A new calculator is built on each call. Its awardMode is 1 when the app metadata flag
        // isAwdInstEnabled is on, and 0 otherwise.
        if (AppMetaDataHandler.getAppMetaData(context).isAwdInstEnabled) {
            awardCalculator.awardMode = 1;
        } else {
            awardCalculator.awardMode = 0;
        }
        return awardCalculator;
    }

    @Override
    public ArrayList<IapItem> getAdInfoList(Context context) {
        return SkuCatalog.getInstance(context).getSkus();
    }

    @Override
    public BannerAdapter getAdmobAdapter() {
        return AdmobBannerAdapter.getInstance();
    }

    @Override
    public InterstitialAdapter getInterstitialAdapter() {
        return null;
    }

    @Override
    public Runnable[] getAdditionalTasks(final Context context) {
        // A single startup task. Initialization comes first, followed by sounds, the daemon, and
        // the game service when there is one.
        return new Runnable[]{
                new Runnable() {

                    @Override
                    public void run() {
                        // These steps run strictly in this order on whatever thread executes the
                        // task.
                        AppInitializer.initialize(context);
                        SoundPlayer.loadSounds(context);
                        DaemonTask.startDaemon(context);
                        // getGameService returns null in this class, so this init call is skipped
                        // unless a subclass overrides it.
                        if (getGameService(context) != null) {
                            getGameService(context).init(context);
                        }
                    }
                }
        };
    }
}
