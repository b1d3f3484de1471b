// Stand-in for Hikvision's HCNetSDK com.hikvision.netsdk.NET_DVR_FILECOND (vendor jar).
package com.hikvision.netsdk;

/** A record-file search: channel, file type, lock state and time window. */
public class NET_DVR_FILECOND {
	public int lChannel;
	public int dwFileType;
	public int dwIsLocked;
	public int dwUseCardNo;
	public NET_DVR_TIME struStartTime = new NET_DVR_TIME();
	public NET_DVR_TIME struStopTime = new NET_DVR_TIME();
}
