/*
 * Shares to DingTalk through its SDK. A share call looks up the "DingTalkShare" config item for
 * its key, creates the SDK API, stores the builder in ShareHelper, and checks that the app is
 * installed and supports the API. It then fills the request as either a plain text message or a
 * web page message, depending on whether an action URL is set, and sends it. The SDK's answer
 * later reaches DDShareCallbackActivity through the static sDDShareApi, which is set just before
 * sending.
 */
package com.alibaba.gov.android.share.service.ding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.gov.android.api.share.IShareService;
import com.alibaba.gov.android.api.share.ShareBuilder;
import com.alibaba.gov.android.foundation.utils.BitmapUtil;
import com.alibaba.gov.android.foundation.utils.PackageInfoUtil;
import com.alibaba.gov.android.foundation.utils.ScreenUtil;
import com.alibaba.gov.android.share.common.data.ShareItem;
import com.alibaba.gov.android.share.common.helper.ShareHelper;
import com.alibaba.gov.android.share.common.helper.ShareItemUtil;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class DingTalkShareService implements IShareService {
    /**
     * Recreated on every share from the current activity and the configured key.
     */
    private IDDShareApi mIDDShareApi;

    /**
     * The install check runs first and the API-support check second; the method returns true only
     * when both pass. On failure it reports the matching message to the builder's callback, if one
     * is set, and returns false so that no request is sent.
     */
    private boolean isDDShareSupport() {
        boolean isDDCanSendMsg = true;
        String errorMsg = "";
        if (!mIDDShareApi.isDDAppInstalled()) {
            isDDCanSendMsg = false;
            errorMsg = "请安装钉钉客户端~";
        } else if (!mIDDShareApi.isDDSupportAPI()) {
            isDDCanSendMsg = false;
            errorMsg = "暂不支持分享到好友";
        } else {
            isDDCanSendMsg = true;
            errorMsg = "暂不支持钉钉分享";
        }
        // Depends on sShareBuilder having been set before this call, which shareInternal does.
        if (!isDDCanSendMsg && ShareHelper.sShareBuilder != null && ShareHelper.sShareBuilder.getShareCallback() != null) {
            ShareHelper.sShareBuilder.getShareCallback().onError(errorMsg);
        }
        return isDDCanSendMsg;
    }

    /**
     * Covers only the case without an action URL: the title becomes the message text, and the
     * description and image are not sent.
     */
    private void sendTextMessage(SendMessageToDD.Req req, ShareBuilder builder) {
        if (TextUtils.isEmpty(builder.getActionUrl())) {
            DDTextMessage textMessage = new DDTextMessage();
            textMessage.mText = builder.getTitle();
            DDMediaMessage mediaMessage = new DDMediaMessage();
            mediaMessage.mMediaObject = textMessage;
            req.mMediaMessage = mediaMessage;
        }
    }

    /**
     * Complement of sendTextMessage: when an action URL is set, the title, the description and a
     * thumbnail go into a web page message. The two conditions exclude each other, so exactly one
     * of the two methods fills req.mMediaMessage.
     */
    private void sendWebPageMessage(SendMessageToDD.Req req, ShareBuilder builder) {
        if (!TextUtils.isEmpty(builder.getActionUrl())) {
            DDWebpageMessage webPageMessage = new DDWebpageMessage();
            webPageMessage.mUrl = builder.getActionUrl();
            DDMediaMessage mediaMessage = new DDMediaMessage();
            mediaMessage.mMediaObject = webPageMessage;
            mediaMessage.mTitle = builder.getTitle();
            mediaMessage.mContent = builder.getDesc();
            // The thumbnail is 45 dp square converted to pixels for the screen density; at density
            // 3 that is 135 px.
            int imageSize = ScreenUtil.dp2px(45);
            // Either an image URL or a bitmap enters this branch. The URL is copied as it is, and
            // the bitmap is compressed to the thumbnail size.
            if (!TextUtils.isEmpty(builder.getImageUrl()) || builder.getBitmap() != null) {
                mediaMessage.mThumbUrl = builder.getImageUrl();
                mediaMessage.setThumbImage(BitmapUtil.compressBitmap(builder.getBitmap(), imageSize, imageSize));
            } else {
                // Without an image URL or a bitmap, the app icon on a white background is used as
                // the thumbnail.
                Bitmap defaultBitmap = BitmapUtil.drawableToBitmap(PackageInfoUtil.getAppIcon());
                defaultBitmap = BitmapUtil.drawBackground4Bitmap(Color.WHITE, defaultBitmap);
                defaultBitmap = BitmapUtil.compressBitmap(defaultBitmap, imageSize, imageSize);
                mediaMessage.setThumbImage(defaultBitmap);
            }
            req.mMediaMessage = mediaMessage;
        }
    }

    private void shareInternal(Activity activity, ShareBuilder builder) {
        // Called before the config check, so it still runs when the exception below is thrown.
        ShareHelper.shareStarted();
        ShareItem currentShareItem = ShareItemUtil.getCurrentShareItem("DingTalkShare");
        if (currentShareItem == null) {
            // A missing DingTalk config item is a hard failure: the exception reaches the caller
            // of share instead of the callback.
            throw new RuntimeException("钉钉分享key不能为null");
        }
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        mIDDShareApi = DDShareApiFactory.createDDShareApi(activity, currentShareItem.getShareKey(), true);
        // Stored before the support check so that isDDShareSupport can report failures through the
        // callback, and so that the callback activity can find the builder later.
        ShareHelper.sShareBuilder = builder;
        if (!isDDShareSupport()) {
            return;
        }
        sendTextMessage(req, builder);
        sendWebPageMessage(req, builder);
        // Published only after the checks pass; the callback activity finishes at once when this
        // is null.
        ShareHelper.sDDShareApi = mIDDShareApi;
        mIDDShareApi.sendReq(req);
    }

    @Override
    public void share(Activity activity, ShareBuilder builder) {
        shareInternal(activity, builder);
    }
}
