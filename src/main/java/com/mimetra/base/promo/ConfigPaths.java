/*
 * Builds the asset path of the app's bundled config, config/<package>.json, and exposes the images
 * folder under the same config directory.
 */
package com.mimetra.base.promo;

import android.content.Context;

import com.mimetra.util.FileUtil;

import java.io.File;

public class ConfigPaths {
    private static final String slash = File.separator;
    private static final String configDir;
    public static final String imagesDir;

    /**
     * Returns the contents of asset "config/<package>.json".
     */
    public static String readAssetConfig(Context context) {
        String packageName = context.getPackageName();
        String configPath = configDir + packageName + ".json";
        return FileUtil.readAssetFile(context, configPath);
    }

    static {
        configDir = "config" + slash;
        // Unlike configDir, this value has no trailing separator.
        imagesDir = configDir + "imgs";
    }
}
