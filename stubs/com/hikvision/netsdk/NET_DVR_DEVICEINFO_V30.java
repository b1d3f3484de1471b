// Stand-in for Hikvision's HCNetSDK com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30 (vendor jar).
package com.hikvision.netsdk;

/** The device information that a login fills; the code reads none of it. */
public class NET_DVR_DEVICEINFO_V30 {
}
