// Stand-in for Hikvision's HCNetSDK com.hikvision.netsdk.NET_DVR_FINDDATA_V30 (vendor jar).
package com.hikvision.netsdk;

/** One record file found by a search. */
public class NET_DVR_FINDDATA_V30 {
	public String sFileName;
	public byte byFileType;
	public byte byLocked;
	public int dwFileSize;
	public byte byRes;
	public String sCardNum = "";
	public NET_DVR_TIME struStartTime = new NET_DVR_TIME();
	public NET_DVR_TIME struStopTime = new NET_DVR_TIME();
}
