package com.brinevik.mbank.sdk.sensetime.base.utils;

import android.content.Context;

import com.brinevik.mobile.component.logging.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies an asset into destDir and returns the copy's absolute path, or null when the asset
     * cannot be copied (e.g. it is not packaged), so that the caller goes on and the SDK reports
     * the missing file.
     */
    public static String copyAssetsToFile(Context context, String assetName, String destDir) {
        File dest = new File(destDir, assetName);
        dest.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return dest.getAbsolutePath();
        } catch (IOException e) {
            Logs.e("FileUtil", "cannot copy asset " + assetName, e);
            dest.delete();
            return null;
        }
    }
}
