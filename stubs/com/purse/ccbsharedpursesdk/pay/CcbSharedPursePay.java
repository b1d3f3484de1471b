// Stand-in for the CCB shared-purse pay SDK (a payment service, not served): it takes no payment
// and answers every pay() with a message that the payment was not made.
package com.purse.ccbsharedpursesdk.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.purse.ccbsharedpursesdk.message.CcbPayResultListener;

public class CcbSharedPursePay {
    private final Builder builder;

    private CcbSharedPursePay(Builder builder) {
        this.builder = builder;
    }

    public void pay() {
        JSONObject msg = new JSONObject();
        msg.put("success", false);
        msg.put("msg", "the payment was not made");
        if (builder.listener != null) {
            builder.listener.sendMessage(msg.toJSONString());
        }
    }

    public static class Builder {
        private Activity activity;
        private CcbPayResultListener listener;
        private String params;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public CcbSharedPursePay build() {
            return new CcbSharedPursePay(this);
        }
    }
}
