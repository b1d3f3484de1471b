// Stand-in for the SenseTime SSID liveness SDK (vendor device SDK, not served): a face box.
package com.sensetime.ssidmobile.sdk.liveness.interactive.model;

public class Location {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
