// Stand-in for the SenseTime SSID liveness SDK (vendor device SDK, not served): marks a motion
// value (1 blink, 2 mouth, 3 nod, 4 yaw).
package com.sensetime.ssidmobile.sdk.liveness.interactive.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Motion {
}
