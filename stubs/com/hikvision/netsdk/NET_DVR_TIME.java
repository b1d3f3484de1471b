// Stand-in for Hikvision's HCNetSDK com.hikvision.netsdk.NET_DVR_TIME (vendor jar, not served).
package com.hikvision.netsdk;

/** A device time, fields as the device writes them (month 1-12). */
public class NET_DVR_TIME {
	public int dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond;

	public String ToString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond);
	}
}
