/*
 * Holds one shared set of display settings for the SDK's web screen: whether the back and close
 * icons show (both true by default), an icon configuration string, a title bar background resource
 * id where -1 means none, and the SDK version. Callers fetch the instance through getInstance()
 * and read or write fields through plain unsynchronized accessors.
 */
package com.brinevik.mobile.biz.h5.sdk;

import android.app.Activity;

public class ZjnxConfig {
	
	private static ZjnxConfig shareInstance;
	//SDK版本号
	private String SDKVERSION;
	private boolean isShowBackIcon=true;
	//标题栏图标配置参数
	private String yesOrNo;
	//是否显示关闭按钮
	private boolean isShowCloseIcon=true;
	//默认无标题栏背景
	private int titleBarBgResId = -1;
	//调用SDK的Activity
	private Activity activity;
	
	private ZjnxConfig(){
		
	}

	public static ZjnxConfig getInstance() {
	 
	    // 类对象作为锁,不用new Object()
	 
	    synchronized (ZjnxConfig.class) {
	        // Both blocks lock the same class monitor, so the null check and the creation run
	        // atomically and only one instance is ever built.
	        synchronized (ZjnxConfig.class) {
	            if (shareInstance == null) {
	            	shareInstance = new ZjnxConfig();
	            }
	            return shareInstance;
	        }
	 
	    }
	}
	
	/**
	 * 返回配置参数
	 * @return
	 */
	public String getIconConfig() {
		return yesOrNo;
	}

	/**
	 * 设置配置参数
	 * @param yesOrNo
	 */
	public void setIconConfig(String yesOrNo) {
		this.yesOrNo = yesOrNo;
	}

	/**
	 * 是否显示返回按钮
	 * @return
	 */
	public boolean isShowBackIcon() {
		return isShowBackIcon;
	}

	/**
	 * 设置返回按钮的显隐
	 * @param isShowBackIcon
	 */
	public void setShowBackIcon(boolean isShowBackIcon) {
		this.isShowBackIcon = isShowBackIcon;
	}

	/**
	 * 是否显示关闭按钮
	 * @return
	 */
	public boolean isShowCloseIcon() {
		return isShowCloseIcon;
	}

	/**
	 * 设置关闭按钮的显隐
	 * @param isShowCloseIcon
	 */
	public void setShowCloseIcon(boolean isShowCloseIcon) {
		this.isShowCloseIcon = isShowCloseIcon;
	}

	public String getSDKVERSION() {
		return SDKVERSION;
	}

	public void setSDKVERSION(String sDKVERSION) {
		SDKVERSION = sDKVERSION;
	}

	public int getTitleBarBgResId() {
		return titleBarBgResId;
	}

	public void setTitleBarBgResId(int resId) {
		this.titleBarBgResId = resId;
	}

}
