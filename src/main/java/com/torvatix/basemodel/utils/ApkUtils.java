/*
 * Builds a content URI for a package file through the app's FileProvider and starts the installer
 * activity, granting it read access to that URI.
 */
package com.torvatix.basemodel.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the system installer for a downloaded package. The manifest's FileProvider has the
 * authority "<package>.fileprovider".
 */
public class ApkUtils {

    public static void InstallApk(Context context, String path) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        // Throws IllegalArgumentException if the file lies outside the paths the provider is
        // configured to share.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ActivityUtils.startActivity(context, intent);
    }
}
