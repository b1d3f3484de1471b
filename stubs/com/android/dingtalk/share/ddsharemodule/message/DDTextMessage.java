// Stand-in for the DingTalk share SDK (not served): a text message.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDTextMessage implements DDMediaMessage.IMediaObject {
    public String mText;
}
