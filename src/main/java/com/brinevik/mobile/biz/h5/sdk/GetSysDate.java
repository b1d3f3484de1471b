/*
 * Reports the current time in two string forms and asks a remote gateway for the server date.
 * data() formats now to whole seconds, parses it back and returns epoch milliseconds as text.
 * getCurrentTime_Today() returns a dash-separated local timestamp, and getDate() posts a request
 * with a fresh random session key and logs the outcome.
 */
package com.brinevik.mobile.biz.h5.sdk;

import android.util.Log;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.h5.vo.SysDateVo;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetSysDate {
	
	public static String data(){
	    SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);//设置日期格式
	    String date = df.format(new Date());// new Date()为获取当前系统时间
	    String timestamp = null;
	    try {
	    	// Parsing the seconds-precision text drops the milliseconds, so 12:00:05.789 yields a
	    	// value ending in 05000.
	    	Date d = df.parse(date);
	        long t = d.getTime();
	        timestamp = String.valueOf(t).substring(0, 13);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		return timestamp;
	}
	
	public static String getCurrentTime_Today() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String currentTime = df.format(new Date());
		return currentTime;
	}
	
	
	private static String url="http://203.0.113.51:9060/oip-gateway-inner-server/common/sysDate.do";
	public static void getDate(){
			YTBaseRequestParams param=new YTBaseRequestParams(0);
			// The same key is handed both to the response handler and to post().
			final String sessionKey = CryptoUtil.genRandomKey();
			APPRestClient.post(url, param, new APPResponseHandler<SysDateVo>(SysDateVo.class, sessionKey) {
				@Override
				public void onFinish() {
				}
				
				@Override
				public void onSuccess(SysDateVo vo) {
					Log.v("wusu","成功");
					vo.getTIMESTAMP();
				}
				@Override
				public void onFailure(String statusCode, String content) {
					Log.v("wusu","失败");
				}
			}, sessionKey);
		}
}
