package com.symetor.ccbwalletsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.ccbsdk.api.CCBSDK;
import com.ccbsdk.ui.activity.CCBBaseWebViewActivity;
import com.symetor.ccbwalletsdk.uni.moudule.CCBH5CustomActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The plug-in's facade over the bank SDK: the card captures that the bank's pages ask for (ID card
 * front and back, bank card; the picture goes back to the page for recognition) and the entry to
 * the bank's customised H5 pages.
 */
public final class CCBWalletSDK {

    /** Authority of Utils.FileProvider4UtilCode, after the package name. */
    public static final String PROVIDER_AUTHORITY = ".utilcode.provider";

    public static void openOcrFront(Activity activity, CCBWalletSDKResultListener listener) {
        OcrActivity.start(activity, "idCardFront", listener);
    }

    public static void openOcrBack(Activity activity, CCBWalletSDKResultListener listener) {
        OcrActivity.start(activity, "idCardBack", listener);
    }

    public static void openOcrBankCard(Activity activity, CCBWalletSDKResultListener listener) {
        OcrActivity.start(activity, "bankCard", listener);
    }

    /**
     * Opens CCBH5CustomActivity on the product's page of the session server that initSDK set up.
     *
     * @throws IllegalStateException when initSDK has not succeeded
     */
    public static void intoCustomizedH5Activity(Activity activity, String productId, String scnId,
                                                JSONObject thirdParametersMap, String wvEntrance) {
        String sessionUrl = CCBSDK.instance().getSessionUrl();
        if (sessionUrl == null) {
            throw new IllegalStateException("initSDK has not succeeded");
        }
        JSONObject query = new JSONObject(true);
        query.put("appKey", CCBSDK.instance().getAppKey());
        query.put("productId", productId);
        query.put("scnId", scnId);
        query.put("wvEntrance", wvEntrance);
        if (thirdParametersMap != null) {
            query.putAll(thirdParametersMap);
        }
        Uri.Builder url = Uri.parse(sessionUrl).buildUpon();
        for (Map.Entry<String, Object> e : query.entrySet()) {
            if (e.getValue() != null) {
                url.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        activity.startActivity(new Intent(activity, CCBH5CustomActivity.class)
                .putExtra(CCBBaseWebViewActivity.EXTRA_URL, url.build().toString()));
    }

    /**
     * Takes a picture of the card with the camera app, into a file shared through
     * FileProvider4UtilCode, and answers the listener with {code, type, image (Base64 JPEG)} or
     * {code, type, msg}. One capture at a time: a new one takes the listener over.
     */
    public static class OcrActivity extends Activity {
        static final String EXTRA_TYPE = "type";
        private static CCBWalletSDKResultListener pending;

        static void start(Activity activity, String type, CCBWalletSDKResultListener listener) {
            pending = listener;
            activity.startActivity(new Intent(activity, OcrActivity.class).putExtra(EXTRA_TYPE, type));
        }

        File photo() {
            return new File(new File(getCacheDir(), "ocr"), getIntent().getStringExtra(EXTRA_TYPE) + ".jpg");
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                return;
            }
            File photo = photo();
            photo.getParentFile().mkdirs();
            photo.delete();
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + PROVIDER_AUTHORITY, photo);
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 1);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            JSONObject result = new JSONObject();
            result.put("type", getIntent().getStringExtra(EXTRA_TYPE));
            byte[] image = resultCode == RESULT_OK ? read(photo()) : null;
            if (image != null && image.length > 0) {
                result.put("code", "0");
                result.put("image", Base64.encodeToString(image, Base64.NO_WRAP));
            } else {
                result.put("code", "1");
                result.put("msg", resultCode == RESULT_OK ? "no picture was taken" : "cancelled");
            }
            CCBWalletSDKResultListener listener = pending;
            pending = null;
            if (listener != null) {
                listener.onResult(result.toJSONString());
            }
            finish();
        }

        private static byte[] read(File file) {
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } catch (IOException e) {
                return null;
            }
        }
    }
}
