// Stand-in for DinamicX's (Taobao template engine) global init config: only the members the app calls.
package com.taobao.android.dinamicx;

public class DXGlobalInitConfig {
    final boolean debug;
    final IDXWebImageInterface webImageInterface;

    private DXGlobalInitConfig(Builder builder) {
        debug = builder.debug;
        webImageInterface = builder.webImageInterface;
    }

    public static class Builder {
        private boolean debug;
        private IDXWebImageInterface webImageInterface;

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder withWebImageInterface(IDXWebImageInterface webImageInterface) {
            this.webImageInterface = webImageInterface;
            return this;
        }

        public DXGlobalInitConfig build() {
            return new DXGlobalInitConfig(this);
        }
    }
}
