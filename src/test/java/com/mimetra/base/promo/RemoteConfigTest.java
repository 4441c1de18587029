/*
 * Exercises ConfigLoader end to end against a LocalConfigServer whose answers are files written
 * under the rule's config root, so each request path maps to a file at the same relative path.
 * Each test writes a JSON body at a request path and runs either the start-up task or
 * ConfigLoader.loadConfig. It then waits for the background loads and checks four things: the
 * applied interval, the promo list, the cached appconfig.json and the server's request log. The
 * FreshProcess rule owns the root, the server and the wait helpers, so setUp must read them from
 * it before any file is written. ConfigLoader's static lastLoadTime is zeroed before every
 * repeated loadConfig call in one process.
 */
package com.mimetra.base.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.FreshProcess;
import com.mimetra.server.LocalConfigServer;
import com.mimetra.util.FileUtil;
import com.mimetra.util.ThreadUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * ConfigLoader against the local config server stand-in (AppSettings points it at
 * 127.0.0.1:18089): primary, then backup; validation; apply when md_version is newer; promo
 * icon download into the files dir.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Rule
    public final FreshProcess process = new FreshProcess();

    private Application ctx;
    private LocalConfigServer server;
    private File root;
    private String primaryPath;
    private String backupPath;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        root = process.configRoot();
        // For a package p the primary path is "/appdata_v2/p.json" and the backup path is
        // "/backup/appdata_v2/p.json". Each string serves both as the file location under root and
        // as the entry the server records in requests().
        primaryPath = "/appdata_v2/" + ctx.getPackageName() + ".json";
        backupPath = "/backup" + primaryPath;
        server = process.configServer();
    }

    /**
     * Reflection on a static field, which is why setLong takes null as the target; renaming
     * lastLoadTime in ConfigLoader makes every test that calls this throw NoSuchFieldException.
     */
    private static void allowLoad() throws Exception {
        Field last = ConfigLoader.class.getDeclaredField("lastLoadTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** The shipped config with a newer md_version, another interval and one more promo app. */
    private void serveConfig(String path, int mdVersion, int intervalSeconds, String finish) throws Exception {
        // The body starts from the shipped asset config, so every other key keeps its shipped
        // value and only md_version, intst_ad_intvl, config.validation and the promo list differ.
        JSONObject config = new JSONObject(ConfigPaths.readAssetConfig(ctx));
        config.getJSONObject("app.meta").put("md_version", mdVersion).put("intst_ad_intvl", intervalSeconds);
        // The tests write "real_finish" for a config that must be applied and "partial" for one
        // that must be rejected.
        config.put("config.validation", new JSONObject().put("finish", finish));
        // The new app is appended after the two shipped promo apps, which is why the tests read it
        // at index 2. Its icon_url points at the server's /imgs path, so the download only
        // succeeds once a file exists at root/imgs/pa_icon_remote.png.
        config.getJSONArray("promo.app.array").put(new JSONObject()
                .put("app_name", "Remote Game").put("app_short_name", "Remote_1").put("package_name", "veldetec.remote.game")
                .put("promo_desc", "Served by the config server").put("app_link", "market://details?id=veldetec.remote.game")
                .put("icon_url", "http://127.0.0.1:18089/imgs/pa_icon_remote.png").put("icon_local_name", "pa_icon_remote.png")
                .put("image_url", "http://127.0.0.1:18089/imgs/pa_icon_remote.png").put("image_local_name", "pa_icon_remote.png")
                .put("enable_promo", true).put("can_interstitial", true).put("priority", 1).put("app_id", 32));
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), config.toString().getBytes("UTF-8"));
    }

    private void startup() {
        FreshProcess.startup(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private int interval() {
        // The served seconds arrive here in milliseconds: a served 45 reads back as 45000.
        return AppMetaDataHandler.getAppMetaData(ctx).suffixInterstitialAdInterval;
    }

    @Test
    public void newerServedConfigIsAppliedAndPromoIconDownloaded() throws Exception {
        serveConfig(primaryPath, 101, 45, "real_finish");
        // The icon is put on the server before start-up so the downloaded copy can be compared
        // with it byte for byte.
        File icon = new File(root, "imgs/pa_icon_remote.png");
        icon.getParentFile().mkdirs();
        try (InputStream in = ctx.getAssets().open("config/imgs/pa_icon_carquiz.png")) {
            Files.copy(in, icon.toPath());
        }

        startup();
        FreshProcess.awaitConfigLoads();
        // The download runs after the config load, so its completion is awaited by file length
        // rather than by awaitConfigLoads.
        final File downloaded = ctx.getFileStreamPath("pa_icon_remote.png");
        FreshProcess.await("icon downloaded", () -> downloaded.length() == icon.length());

        assertEquals(45000, interval());
        assertEquals("Remote Game", PromoAppLoader.getPromoApps().get(2).appName);
        assertTrue(FileUtil.isFileExistInDataFolder(ctx, "appconfig.json"));
        assertTrue(Arrays.equals(Files.readAllBytes(icon.toPath()), Files.readAllBytes(downloaded.toPath())));
        // A successful primary fetch means no request is made to the backup path.
        assertFalse("backup not needed", server.requests().contains(backupPath));
    }

    @Test
    public void invalidConfigIsIgnoredAndFailingPrimaryFallsBackToBackup() throws Exception {
        // served but not validated: nothing saved or applied, no backup request
        serveConfig(primaryPath, 101, 30, "partial");
        startup();
        FreshProcess.awaitConfigLoads();
        // 120000 is the shipped 120-second interval, so the partial config was not applied, and
        // readLocalConfig returning null shows nothing was cached; the log holds only the single
        // primary request.
        assertEquals(120000, interval());
        assertNull(ConfigLoader.readLocalConfig(ctx));
        assertEquals(Arrays.asList(primaryPath), server.requests());

        // primary fails (404): the backup's config is applied
        new File(root, primaryPath).delete();
        serveConfig(backupPath, 101, 50, "real_finish");
        allowLoad();
        ConfigLoader.loadConfig(ctx);
        // Waiting for three requests first ensures the backup fetch has been made before
        // awaitConfigLoads is used. The log then reads: first primary, failed second primary,
        // backup.
        FreshProcess.await("backup requested", () -> server.requests().size() >= 3);
        FreshProcess.awaitConfigLoads();
        assertEquals(Arrays.asList(primaryPath, primaryPath, backupPath), server.requests().subList(0, 3));
        assertEquals(50000, interval());

        // both fail: the config stays as it was
        new File(root, backupPath).delete();
        allowLoad();
        ConfigLoader.loadConfig(ctx);
        FreshProcess.awaitConfigLoads();
        // This load adds one more primary and one more backup request, so the backup path appears
        // twice in the log. The interval keeps the 50000 taken from the backup config.
        assertEquals(2, Collections.frequency(server.requests(), backupPath));
        assertEquals(50000, interval());
    }

    @Test
    public void failedImageDownloadLeavesNoFileAndIsTriedAgain() throws Exception {
        // The icon is not on the server yet: it answers 404 with an error page.
        serveConfig(primaryPath, 101, 45, "real_finish");
        startup();
        FreshProcess.awaitConfigLoads();
        // The flag is set by a zero-delay task on ThreadUtil's scheduler; the checks below rely on
        // the icon download attempt having finished by the time that task runs.
        final boolean[] drained = {false};
        ThreadUtil.scheduleTask(() -> drained[0] = true, 0, TimeUnit.SECONDS, "test");
        FreshProcess.await("downloads done", () -> drained[0]);
        assertTrue(server.requests().contains("/imgs/pa_icon_remote.png"));
        final File downloaded = ctx.getFileStreamPath("pa_icon_remote.png");
        // After the 404 error page no file may remain under the local name, so a later request
        // finds nothing and downloads again.
        assertFalse(downloaded.exists());

        File icon = new File(root, "imgs/pa_icon_remote.png");
        icon.getParentFile().mkdirs();
        try (InputStream in = ctx.getAssets().open("config/imgs/pa_icon_carquiz.png")) {
            Files.copy(in, icon.toPath());
        }
        // Asking for the bitmap of the remote app at index 2 starts a new download, now that the
        // server has the file.
        AppResourceManager.getInstance().getAppIconBitmap(ctx, PromoAppLoader.getPromoApps().get(2), "test");
        FreshProcess.await("icon downloaded", () -> downloaded.length() == icon.length());
    }
}
