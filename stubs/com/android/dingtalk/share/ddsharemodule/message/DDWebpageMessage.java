// Stand-in for the DingTalk share SDK (not served): a web-page message.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDWebpageMessage implements DDMediaMessage.IMediaObject {
    public String mUrl;
}
