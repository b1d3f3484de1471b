/*
 * Hands file paths to the Android media scanner over one MediaScannerConnection. Either scanFile
 * overload stores its paths and type string in fields and then connects. Once the connection is
 * up, the inner client counts the scans, queues one for each stored path and clears the fields.
 * Each completion callback lowers that count until the last one closes the connection.
 */
package com.calretor.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 
 * 		使用多媒体扫描文件
 */
public class AJMediaScanner {

	private MediaScannerConnection connection = null;
	private ScannerClient client = null;
	private String filePath = null;
	private String fileType = null;
	private String[] filePaths = null;
	/**
	 * Scans still outstanding on the open connection; set when the connection comes up and lowered
	 * by one per completion.
	 */
	private int pendingScans = 0;
	
	/**
	 * 
	 * 		客户端连接需要传入Context对象，一般为当前上下文Activity对象即可 如this
	 */
	public AJMediaScanner(Context context) {
		client = new ScannerClient();
		connection = new MediaScannerConnection(context, client);
	}
	
	/**
	 * 
	 * 		扫描单个文件
	 */
	public void scanFile(String filepath, String fileType){
		this.filePath = filepath;
		this.fileType = fileType;
		connection.connect();
	}
	
	/**
	 * 
	 * 		扫描多个文件
	 */
	public void scanFile(String[] filePaths, String fileType){
		this.filePaths = filePaths;
		this.fileType = fileType;
		connection.connect();
	}
	
	class ScannerClient implements MediaScannerConnection.MediaScannerConnectionClient{
		@Override
		public void onMediaScannerConnected() {
			// Counted before any scan is queued, so a completion that arrives early still finds
			// the full total; one single path plus a three-element array gives 4.
			pendingScans = (filePath != null ? 1 : 0) + (filePaths != null ? filePaths.length : 0);
			if(filePath != null)
				connection.scanFile(filePath, fileType);
			if(filePaths != null){
				for(String file : filePaths){
					connection.scanFile(file, fileType);
				}
			}
			filePath = null;
			fileType = null;
			filePaths = null;
		}
		@Override
		public synchronized void onScanCompleted(String path, Uri uri) {
			// The connection closes once the last queued scan completes. The next scanFile call
			// connects again.
			if(--pendingScans <= 0)
				connection.disconnect();
		}
	}
	

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	
	
}
