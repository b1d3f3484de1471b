/*
 * Receives camera autofocus results and forwards each one, after a 1.5 s delay, as a single
 * message to the handler set by setHandler, with the success flag as the message object.
 */
package com.fenvilin.library.gazxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class AutoFocusManager implements Camera.AutoFocusCallback {

    private static final String TAG = "a";

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private Handler handler;
    private int autoFocusMessage;

    public AutoFocusManager() {
    }


    public void setHandler(Handler handler, int autoFocusMessage) {
        this.handler = handler;
        this.autoFocusMessage = autoFocusMessage;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message message = handler.obtainMessage(autoFocusMessage, success);
            handler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
            // Clearing the handler makes each setHandler call good for one delivery. A second
            // callback that arrives before the next setHandler only logs.
            handler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }
}
