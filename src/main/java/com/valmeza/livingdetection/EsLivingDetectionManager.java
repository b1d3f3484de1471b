/*
 * Runs a liveness-detection session for the host app, with all of its state kept in static fields
 * shared across instances and calls. The Context given to the constructor must be set before
 * anything else runs. verifyInit loads the blink model and native configuration, stores the living
 * type and mode, and switches the app's locale. startLivingDetect then parses the JSON token,
 * refuses to start while a run is marked active, and opens either the user-info screen or the
 * face-auth screen with an internal adapter callback. On success with auto-upload on, the adapter
 * posts the verify message on a network thread before forwarding to the caller's callback; every
 * other result is forwarded at once.
 */
package com.valmeza.livingdetection;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.valmeza.livingdetection.activity.FaceAuthActivity;
import com.valmeza.livingdetection.activity.InputUserInfoActivity;
import com.valmeza.livingdetection.bean.EsLDTInitConfig;
import com.valmeza.livingdetection.bean.EsLivingDetectResult;
import com.valmeza.livingdetection.bean.EsLivingTitle;
import com.valmeza.livingdetection.bean.EsTitleLanguage;
import com.valmeza.livingdetection.bean.LDTToken;
import com.valmeza.livingdetection.bean.LivingViewStyle;
import com.valmeza.livingdetection.biz.EsLivingDetectCallback;
import com.valmeza.livingdetection.constants.EsLivingDetectErrorCode;
import com.valmeza.livingdetection.jni.EsLivingDetection;
import com.valmeza.livingdetection.jni.LDTResult;
import com.valmeza.livingdetection.util.AppExecutors;
import com.valmeza.livingdetection.util.HTTPClient;
import com.valmeza.livingdetection.util.LogManager;
import com.valmeza.livingdetection.util.MyLog;
import com.valmeza.livingdetection.util.StringUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class EsLivingDetectionManager {

	// 上下文
	public static Context context;
	// 传入的token
	public static String _token = new String();
	// 当前检测的token
	public static String __currentToken;

	/**
	 * Only the three-argument startLivingDetect changes this, and the new value stays for later
	 * calls.
	 */
	public static String cameraID = "1";// 1:前置 0:后置
//	现在使用Locale.CHINA来表示中文
	public static Locale currentLocale = Locale.CHINA;

	public static boolean isRunning = false;

	public static int isExitButtonVisible = 0;

	/**
	 * verifyInit overwrites this, and startLivingDetect passes it to the face-auth screen.
	 */
	public static int sg_currentLivingType = 2;

	/**
	 * When true, a successful result is held back until its verify message has been posted to the
	 * server.
	 */
	public static boolean s_isAutoUploadVerifyMsg = true;
	//默认不录屏
	public static boolean s_isOpenVideoRecorder = false;
	//是否在重新识别时删除已录制的视频 falge = true指删除 false指不删除
	public static boolean s_isDeleteVideoInNextAuth = true;

	public static boolean s_isUseStrictMode = true;

	public static boolean s_isPlayAudio = false;

	public static boolean navigate;

	/**
	 * verifyInit merges its settings in; a mode of 1 makes startLivingDetect open the user-info
	 * screen first.
	 */
	public static EsLDTInitConfig g_config = new EsLDTInitConfig();

	public static String service_base_url = "https://service.example";

	public static String __ossPolicy;

	public static EsLivingDetectCallback __currentCallback;

	/**
	 * The context is static, so the most recently constructed instance sets it for every other
	 * instance.
	 */
	public EsLivingDetectionManager(Context context) {
		EsLivingDetectionManager.context = context;
	}

	public static void Init(){
		// Native init runs on the network executor, so Init returns before that init has finished.
		AppExecutors.getInstance().networkIO().execute(new Runnable() {
			@Override
			public void run() {
				if(EsLivingDetection.loadLibrarySuccess){
					EsLivingDetection.init();
				}else{
					MyLog.error("so 库加载失败");
				}
			}
		});
	}

	private static LivingViewStyle livingViewStyleInstance;

	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static LivingViewStyle LivingViewStyleInstance() {
		if (livingViewStyleInstance == null) {
			livingViewStyleInstance = new LivingViewStyle();
		}
		return livingViewStyleInstance;
	}

	/**
	 * 获取根据token录制的视频文件
	 * @param token
	 * @return
	 */
	public File getVideoFile(String token) {
		return EsVideoManager.getLDTVideo(context, token);
	}


	// 回调适配器
	private static EsLivingDetectCallback __esLivingDetectCallback = new EsLivingDetectCallback() {
		@Override
		public void onFinish(final EsLivingDetectResult detectResult) {

			// Only success with auto-upload on takes the asynchronous path; a failure, or upload
			// turned off, is forwarded on the calling thread.
			if (EsLivingDetectErrorCode.ELD_SUCCESS == detectResult.getCode() && s_isAutoUploadVerifyMsg) {
				// 保存检测结果信息，用于上传verifyMsg后回调
				final EsLivingDetectErrorCode code = detectResult.getCode();
				final String msg = detectResult.getMsg();
				final String verifyMsg = detectResult.getData();
				final String token = detectResult.getToken();

				// The title changes before the upload, and again with key "101" after it.
				FaceAuthActivity.currentInstance.updateTitle(100, EsLivingTitle.getTitleWithTitleEnum("100"));

				AppExecutors.getInstance().networkIO().execute(new Runnable() {
					@Override
					public void run() {
						EsLivingDetectResult result = new EsLivingDetectResult(code, msg, verifyMsg);
						result.setToken(token);
						// 提交verifyMsg到服务器
						String response = HTTPClient.postVerifyMsg(token, verifyMsg);

						// On a blank response the result keeps verifyMsg as its data.
						if (StringUtil.isBlank(response)) {
							MyLog.error("上传verifyMsg 失败， 服务器超时或异常");
						} else {
							JSONObject retJson;
							try {
								retJson = JSONObject.parseObject(response);
							} catch (JSONException e) {
								// a body that is not JSON, such as an error page, has no code
								retJson = new JSONObject();
							}
							String code = retJson.getString("code");
							String msg = retJson.getString("msg");
							// Only code "0000" replaces the data with the server's recID; any
							// other code leaves verifyMsg in place.
							if ("0000".equals(code)) {
								result.setData(retJson.getString("recID"));
							} else {
								MyLog.error(String.format("上传verifyMsg 失败 code:%s msg:%s", code, msg));
							}
						}

						FaceAuthActivity.currentInstance.updateTitle(100, EsLivingTitle.getTitleWithTitleEnum("101"));

						FaceAuthActivity.currentInstance.close();

						// 拿到视频文件
						if (s_isOpenVideoRecorder){
							result.setVideo(EsVideoManager.getLDTVideo(context, token));
						}
						// In this branch the caller's callback runs on the network thread, not the
						// UI thread.
						__currentCallback.onFinish(result);
					}
				});
			}else{
				if (s_isOpenVideoRecorder){
					detectResult.setVideo(EsVideoManager.getLDTVideo(context, __currentToken));
				}
				__currentCallback.onFinish(detectResult);
				if (FaceAuthActivity.currentInstance != null)
					FaceAuthActivity.currentInstance.close();
			}
			// This runs right away, so in the upload path isRunning is already false before the
			// caller has been called back.
			isRunning = false;
		}
	};

	/**
	 * 开启日志上传
	 *
	 * @param upload
	 */
	public void setUploadLogFlag(boolean upload) {
		LogManager.init(context, upload);
	}

	/**
	 * 启动活体检测。
	 * @param	token			检测token
	 * @param callback			检测结果回调
	 */
	public void startLivingDetect(String token, EsLivingDetectCallback callback) {
		MyLog.error("token is : " + token);
		// The library check comes first, so a missing library is reported even when the token is
		// empty.
		if(!EsLivingDetection.loadLibrarySuccess){
			callback.onFinish(new EsLivingDetectResult(EsLivingDetectErrorCode.ELD_EXCEPTION, "so库加载失败", ""));
			return;
		}
		// token 解析
		if (token == null || token.trim().equals("")) {
			callback.onFinish(new EsLivingDetectResult(EsLivingDetectErrorCode.ELD_PARAME_ERROR, "传入的token为空", ""));
			return;
		} else {
			String tokenStr = "";
			try {
				// The bytes are decoded with the platform default charset; on Android that is
				// UTF-8, so the text comes back unchanged.
				tokenStr = new String(token.getBytes(StandardCharsets.UTF_8));
				LDTToken ldtToken = LDTToken.fromJsonStr(tokenStr);
				// A base URL in the token replaces the service URL for every later call, even when
				// the token field turns out to be missing.
				if (ldtToken.getBaseURL() != null) {
					service_base_url = ldtToken.getBaseURL();
				}
				// Text that is not valid JSON throws and reaches the catch block; a missing token
				// field gives the same error code here.
				if (ldtToken.getToken() == null) {
					callback.onFinish(
							new EsLivingDetectResult(EsLivingDetectErrorCode.ELD_PARAME_ERROR,
								"传入的token解析失败", ""));
					return;
				}
				token = tokenStr;
				_token = token;
			} catch (Exception e) {
				e.printStackTrace();
				callback.onFinish(
						new EsLivingDetectResult(EsLivingDetectErrorCode.ELD_PARAME_ERROR,
								"传入的token解析失败", ""));
				return;
			}

			// The business id for logging is the whole token text, not only its token field.
			LogManager.setBusinessId(tokenStr);
		}

		// 当前检测已经在调用中
		if (isRunning) {
			callback.onFinish(new EsLivingDetectResult(EsLivingDetectErrorCode.ELD_FAILED,
					"活体检测正在执行", ""));
			return;
		} else {
			__currentToken = token;
			__currentCallback = callback;
		}
		if(g_config.mode == 1 ){
			InputUserInfoActivity.startInputUserInfoActivity(context, token, __esLivingDetectCallback);
		}else{
			FaceAuthActivity.startFaceAuthActivity(context, sg_currentLivingType, __esLivingDetectCallback);
		}
	}

	public void startLivingDetect(String cameraId, String token,
			EsLivingDetectCallback callback) {
		// The camera id is stored globally before delegating, even if the start is then rejected.
		cameraID = cameraId;
		startLivingDetect(token, callback);
	}


	/**
	 * 停止当前活体检测
	 *
	 * @return
	 */
	public boolean stopCurrentLDT() {
		// Returns false when no run is marked active or the face-auth screen is gone; otherwise it
		// closes the screen and clears the flag.
		if (!isRunning) {
			MyLog.error("当前没有执行活体检测");
			return false;
		}
		if (FaceAuthActivity.currentInstance == null) {
			MyLog.error("FaceAuthActivity 实例已被销毁");
			return false;
		}
		// Finishing the activity here does not call __currentCallback.
		FaceAuthActivity.currentInstance.finish();
		isRunning = false;
		return true;
	}
	public EsLivingDetectResult verifyInit(int livingType){
		return verifyInit(livingType, EsTitleLanguage.CN);
	}
	public EsLivingDetectResult verifyInit(int livingType, EsTitleLanguage titleLanguage) {
		EsLDTInitConfig config = new EsLDTInitConfig(titleLanguage, livingType);
		return verifyInit(config);
	}

	/**
	 * 1.初始化眨眼模型和配置数据
	 * 2.提供活体检测的语言
	 */
	public EsLivingDetectResult verifyInit(EsLDTInitConfig config) {
		EsLivingDetectResult result = new EsLivingDetectResult();
		try {
			if(!EsLivingDetection.loadLibrarySuccess){
				result.initWithCode(EsLivingDetectErrorCode.ELD_EXCEPTION, "so库加载失败", "");
				return result;
			}
			// The global config gets the merged values, but the native call below reads the config
			// passed in.
			g_config.updateValues(config);

			navigate = g_config.navigate;
			// A return of 1 means the model loaded; otherwise rlt keeps process 0, so the result
			// is failed with this message.
			int initModel = EsLivingDetection.initBlinkModel();
			LDTResult rlt = new LDTResult(0, "", "");
			if(initModel == 1){
				rlt = EsLivingDetection.verifyInit(context,config.getLivingType(),config.getKeyType(),config.isTakePhotoEveryType());
			}else{
				rlt.msg = "眨眼模型初始化失败";
			}


			sg_currentLivingType = config.getLivingType();
			// Only process 100 counts as success; the native message and data are passed through
			// either way.
			if (rlt.process == 100) {
				result.initWithCode(EsLivingDetectErrorCode.ELD_SUCCESS, rlt.msg, rlt.data);
			} else {
				result.initWithCode(EsLivingDetectErrorCode.ELD_FAILED, rlt.msg, rlt.data);
			}
			// 传入语言，有一定的规则
			EsTitleLanguage langType = config.getTitleLanguage();
			Resources resources = context.getResources();
			Configuration configuration = resources.getConfiguration();
			DisplayMetrics displayMetrics = resources.getDisplayMetrics();
			// The six known languages map to fixed locales; anything else falls back to the device
			// default.
			if (langType == EsTitleLanguage.CN) // 中文
				configuration.locale = Locale.CHINA;
			else if (langType == EsTitleLanguage.JP) // 日文
				configuration.locale = Locale.JAPANESE;
			else if (langType == EsTitleLanguage.KR) // 韩文
				configuration.locale = Locale.KOREAN;
			else if (langType == EsTitleLanguage.EN) // 英文
				configuration.locale = Locale.ENGLISH;
			else if (langType == EsTitleLanguage.TCN) // 繁体
				configuration.locale = Locale.TAIWAN;
			else if (langType == EsTitleLanguage.THA)
				configuration.locale = new Locale("th", "TH");
			else
				configuration.locale = Locale.getDefault();
			// 整个过程就以Configuration全局代替了
			currentLocale = configuration.locale;
			// The locale is changed on the app's shared Resources, so it affects every later
			// resource lookup, not just these screens.
			resources.updateConfiguration(configuration, displayMetrics);
		} catch (Exception e) {
			e.printStackTrace();

			// Any exception, including one thrown after a success was recorded, replaces the
			// result with ELD_EXCEPTION.
			result.initWithCode(EsLivingDetectErrorCode.ELD_EXCEPTION, "异常 ： " + e.getMessage(), "");
		}
		return result;
	}

}
