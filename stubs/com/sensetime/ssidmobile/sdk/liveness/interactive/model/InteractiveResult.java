// Stand-in for the SenseTime SSID liveness SDK (vendor device SDK, not served): one result image.
package com.sensetime.ssidmobile.sdk.liveness.interactive.model;

public class InteractiveResult {
    public byte[] resultJPEGImage;
    public String resultJPEGImageSign;
}
