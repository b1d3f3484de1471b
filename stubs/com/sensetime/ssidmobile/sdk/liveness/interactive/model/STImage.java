// Stand-in for the SenseTime SSID liveness SDK (vendor device SDK, not served): a camera frame.
package com.sensetime.ssidmobile.sdk.liveness.interactive.model;

public class STImage {
    public byte[] data;
    public int width;
    public int height;
    public int format;
    public int orientation;
    public Location location;
}
