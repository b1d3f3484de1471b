/*
 * A FrameLayout that inflates a live-video preview page into itself, places it from dp coordinates
 * given by the plugin, and drives an AJLiveControl that plays a stream into its SurfaceView. The
 * constructor stores the entry values, inflates and wires the views, creates the controller with
 * this view as its callback, then starts playback on a background thread. The controller reports
 * back through onMessageCallback, which updates the playing flag and posts loading-overlay changes
 * to the UI thread. The audio, capture and record buttons keep local flags that mirror the
 * controller's state. The fullscreen toggle flips the activity orientation, swaps between window
 * and full-screen layout params, and notifies the plugin; surfaceDestroyed, onPause and onResume
 * tie the stream to the surface and host lifecycle.
 */
package com.calretor.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.EUExAnJiSee;
import com.calretor.loading.AJLoadingTextView;
import com.calretor.utils.AJMediaScanner;
import com.calretor.utils.AJUIUtil;
import com.calretor.utils.AJUtilAudioPlay;
import com.calretor.utils.AJUtilFilePath;
import com.hikvision.vmsnetsdk.RealPlayURL;

import java.util.Random;

import org.zywx.wbpalmstar.engine.universalex.EUExUtil;
import org.zywx.wbpalmstar.widgetone.uexDemo.R;

/**
 * @ClassName: AJRealPlayView
 * @Description: 安吉实时预览控件
 * 以FrameLayout为底层布局，包含有安吉播放器加载布局
 */

public class AJRealPlayView extends FrameLayout implements SurfaceHolder.Callback, AJLiveCallBack {


    private static final String TAG = "RealPlayView";      // log tag
    /**
     * Chooses which LayoutParams class the two configure methods build: AbsoluteLayout params with
     * x/y when true, FrameLayout params with margins when false.
     */
    private Boolean isScrollable = false;                     // 是否可滚动
    /*===========================入口参数=====================================*/
    private EUExAnJiSee mSdk = null;                    // 插件实体
    private Context mContext = null;                    // 通用的context
    /**
     * mX, mY, mWidth and mHeight are dp values; configureNormalScreenView multiplies them by the
     * display density to get pixels.
     */
    private int mX = 0;                                 // 加载起始x坐标
    private int mY = 0;                                 // 加载起始y坐标
    private int mWidth = 0;                             // 加载宽度
    private int mHeight = 0;                            // 加载高度
    private AJLiveControl mLiveControl; //直播控制类
    /**
     * Because the page is inflated with attachToRoot true, inflate returns this view itself, so
     * the layout params set on myView are the ones this view uses in its parent.
     */
    public View myView = null;
    /**
     * 播放界面相关-布局顺序按从上到下顺序
     */
    private LinearLayout mRealPlayPageLy = null;                    // 页面布局
    /**
     * Stays null until the first global layout, then holds the window's visible display frame;
     * later layouts, including rotations, do not refresh it.
     */
    private Rect mRealPlayRect = null;
    private RelativeLayout mRealPlayPlayRl = null;                  // 播放控件总布局
    private SurfaceView mRealPlaySv = null;                         // 视频显示SV
    private ImageView mRealPlayPtzDirectionIv = null;               // 云台方向提示
    private RelativeLayout mRealPlayPromptRl = null;                // 播放界面提示总布局
    private LinearLayout mRealPlayControlRl = null;                 // 播放界面控制总布局
    private ImageButton mRealPlaySoundBtn = null;                   // 声音按钮
    private ImageButton mRealPlayCaptureBtn = null;                 // 截图按钮
    private ImageButton mRealPlayRecoringBtn = null;                // 录像按钮

    private LinearLayout mRealPlayFullFlowLy = null;                // 全屏模式加载条/流量/分辨率布局
    private TextView mRealPlayFullRateTv = null;                    // 全屏模式显示播放码率
    private TextView mRealPlayFullFlowTv = null;                    // 全屏模式显示播放流量


    private TextView mRealPlayRatioTv = null;                       // 启动播放时显示清晰度

    private RelativeLayout mRealPlayFullOperateBar = null;          // 全屏模式控制条
    private ImageButton mRealPlayFullPlayBtn = null;                // 全屏模式播放暂停按钮
    private ImageButton mRealPlayFullSoundBtn = null;               // 全屏模式声音按钮
    private ImageButton mRealPlayFullPtzAnimBtn = null;             // 全屏模式云台播放结束暂停按钮
    private ImageButton mRealPlayFullAnimBtn = null;                // 全屏模式回看播放按钮
    private ImageView mRealPlayFullPtzPromptIv = null;              // 全屏模式云台方向遥控


    /**
     * Set when recording starts and read again when it stops, so the finished file can be handed
     * to the media scanner.
     */
    private String mRecordingPath = null;                // 录像文件路径
    private String mUser = null;                        // 登录用户名
    private String mPassword = null;                    // 登录密码
    private String mUrl = null;              // 设备地址
    private String mLoadingText = null;                 // 加载文字
    /**
     * Starts at 1 to match the window-mode layout that initView applies; only fullScreenBtnClick
     * changes it.
     */
    private int mOrientation = 1;   // 记录控件方向: 1 竖屏, 2 横屏
    private boolean mIsAudioOpen = false;               // 声音开启标记位
    private boolean mIsRecord = false;                  // 录像标志
    private ImageButton mFullscreenButton;
    private ImageButton mFullscreenFullButton;
    private RelativeLayout mRealPlayLoadingRl;
    private AJLoadingTextView mRealPlayPlayLoading;
    private ImageButton mFullScreenTitleBarBackBtn; // 横屏时顶部返回按钮TitleBar
    /**
     * Set true by callback 10000 and cleared by onPause or by any callback code other than 10000
     * and 10002.
     */
    private boolean mIsPlaying = false;
    private RealPlayURL mRealPlayURL; //url解析类

    public AJRealPlayView(
            EUExAnJiSee sdk,
            Context context,
            int w,
            int h,
            int x,
            int y,
            String cameraID,
            Boolean scrollable,
            String ip,
            String user,
            String password,
            String loadingText) {
        super(context);

        // These fields must be assigned before initView, because initView ends by calling
        // configureNormalScreenView, which reads the frame values and isScrollable.
        mSdk = sdk;
        mContext = context;
        mUser = user;
        mPassword = password;
        mUrl = ip;
        isScrollable = scrollable;
        mX = x;
        mY = y;
        mWidth = w;
        mHeight = h;
        mLoadingText = loadingText;
        // 填充页面布局
        initView();
        // 初始化数据
        initData();

        // Must run after initData, since the worker thread it starts calls into mLiveControl.
        startBtnOnClick();
    }


    /**
     * @Title: initView
     * @Description: 初始化获取播放界面相关View
     */
    private void initView() {
        // With attachToRoot true the page's views become children of this FrameLayout, so the
        // lookups below search those new children.
        View view = LayoutInflater.from(mContext).inflate(
                EUExUtil.getResLayoutID("aj_ez_realplay_page"), this, true);

        /**
         * 播放界面相关-布局顺序按从上到下顺序
         */
        mRealPlayPlayRl = (RelativeLayout) view.findViewById(EUExUtil.getResIdID("realplay_play_rl"));
        // The loading overlay is shown by setStartloading and hidden by setStopLoading, both of
        // which touch these two views.
        mRealPlayLoadingRl = (RelativeLayout) view.findViewById(EUExUtil.getResIdID("realplay_loading_rl"));
        mRealPlayPlayLoading = (AJLoadingTextView) view.findViewById(EUExUtil.getResIdID("realplay_loading"));
        // 初始化播放主界面
        initRealPlayPageLy(view);
        // 视频显示SV
        mRealPlaySv = (SurfaceView) view.findViewById(EUExUtil.getResIdID("realplay_sv"));
        // surfaceDestroyed stops recording and the stream when the surface goes away
        mRealPlaySv.getHolder().addCallback(this);
        // 竖屏模式下控制条按钮(音频/截图/录像)
        mRealPlayControlRl = (LinearLayout) view.findViewById(EUExUtil.getResIdID("realplay_control_rl"));
        // 音频按钮
        mRealPlaySoundBtn = (ImageButton) view.findViewById(EUExUtil.getResIdID("realplay_sound_btn"));
        // The portrait control bar's three buttons forward to handlers that each do nothing while
        // mLiveControl is null.
        mRealPlaySoundBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                audioBtnOnClick();
            }
        });
        // 截图按钮
        mRealPlayCaptureBtn = (ImageButton) view.findViewById(EUExUtil.getResIdID("realplay_capture_btn"));
        mRealPlayCaptureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                captureBtnOnClick();
            }
        });
        // 录像按钮
        mRealPlayRecoringBtn = (ImageButton) view.findViewById(EUExUtil.getResIdID("realplay_recording_btn"));
        mRealPlayRecoringBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recordBtnOnClick();
            }
        });


        mFullscreenButton = (ImageButton) view.findViewById(EUExUtil.getResIdID("fullscreen_button"));
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenBtnClick();
            }
        });

        // The landscape back button calls the same toggle, so from landscape it returns the view
        // to portrait.
        mFullscreenFullButton = (ImageButton) view.findViewById(EUExUtil.getResIdID("realplay_back_btn"));
        mFullscreenFullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换窗口模式/全屏模式
                fullScreenBtnClick();
            }
        });
        mFullscreenFullButton.setVisibility(View.GONE);
        myView = view;
        // Applies the window-mode size so the first layout agrees with mOrientation == 1.
        configureNormalScreenView();
    }

    private void initData() {
        mRealPlayURL = new RealPlayURL();
        mLiveControl = new AJLiveControl();
        // Registers this view so the controller's state messages arrive in onMessageCallback.
        mLiveControl.setLiveCallBack(this);
    }

    /**
     * @Title: initRealPlayPageLy
     * @Description: 首次布局时记录窗口可见区域
     */
    private void initRealPlayPageLy(View view) {
        mRealPlayPageLy = (LinearLayout) view.findViewById(EUExUtil.getResIdID("realplay_page_ly"));
        ViewTreeObserver viewTreeObserver = mRealPlayPageLy.getViewTreeObserver();
        // The listener is never removed and fires on every layout, but the null check below lets
        // it capture the rect only once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 全局变量存储根布局/减少重复
                if (mRealPlayRect == null) {
                    mRealPlayRect = new Rect();
                    // 获取根布局可见大小
                    mSdk.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(
                            mRealPlayRect);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Recording is stopped before the stream, and mIsRecord is cleared so the next record
        // click starts a new file instead of stopping one.
        if (mLiveControl != null) {
            if (mIsRecord) {
                mLiveControl.stopRecord();
                mIsRecord = false;
            }
            mLiveControl.stop();
        }
    }

    /**
     * Sets the loading text and shows the overlay on the calling thread, then does the controller
     * work on a new thread so stream setup does not block the UI.
     */
    private void startBtnOnClick() {
        mRealPlayPlayLoading.setText(mLoadingText);
        setStartloading();

        new Thread() {
            @Override
            public void run() {
                super.run();
                // The stored address and credentials are applied again on every call, so onResume
                // restarts with the same source.
                mLiveControl.setLiveParams(mUrl, mUser, mPassword);
                // 2: 正在播放, 0: 未初始化
                if (2 == mLiveControl.getLiveState()) {
                    mLiveControl.stop();
                }
                // A stream in state 2 is stopped and then restarted; when the state is neither 2
                // nor 0, no start is attempted.
                if (mLiveControl.getLiveState() == 0) {
                    mLiveControl.startLive(mRealPlaySv);
                }
            }
        }.start();
    }

    /**
     * Clears mIsPlaying straight away instead of waiting for a controller callback.
     */
    private void stopBtnOnClick() {
        if (mLiveControl != null)
            mLiveControl.stop();
        mIsPlaying = false;
    }

    private void captureBtnOnClick() {
        if (mLiveControl != null) {
            // A random index from 0 to 9999 names the file, e.g. 42 gives Picture42.jpg; the same
            // directory and name are passed to capture and rebuilt in path for the scanner, so
            // both must change together.
            int recordIndex = new Random().nextInt(10000);
            String path = AJUtilFilePath.getPictureDirPath().getAbsolutePath() + "/Picture" + recordIndex + ".jpg";
            boolean ret = mLiveControl.capture(AJUtilFilePath.getPictureDirPath().getAbsolutePath(), "Picture" + recordIndex + ".jpg");
            // On success the scanner registers the image and a shutter sound plays; on failure the
            // user only gets a toast.
            if (ret) {
                AJMediaScanner mScanner = new AJMediaScanner(mContext);
                mScanner.scanFile(path, "jpg");

                AJUIUtil.showToast(mContext, "已保存至相册");
                AJUtilAudioPlay.playAudioFile(mContext, R.raw.paizhao);
            } else
                AJUIUtil.showToast(mContext, "截图失败");
        }
    }

    private void audioBtnOnClick() {
        if (mLiveControl != null) {
            // mIsAudioOpen is the only record of the audio state; if startAudio fails it stays
            // false and the icon stays on the sound-off drawable.
            if (mIsAudioOpen) {
                mLiveControl.stopAudio();
                mIsAudioOpen = false;
                mRealPlaySoundBtn.setBackgroundResource(EUExUtil.getResDrawableID("aj_ezopen_vertical_preview_sound_off_selector"));
            } else {
                boolean ret = mLiveControl.startAudio();
                if (!ret) {
                    mIsAudioOpen = false;
                    mRealPlaySoundBtn.setBackgroundResource(EUExUtil.getResDrawableID("aj_ezopen_vertical_preview_sound_off_selector"));
                } else {
                    mIsAudioOpen = true;
                    mRealPlaySoundBtn.setBackgroundResource(EUExUtil.getResDrawableID("aj_ezopen_vertical_preview_sound_selector"));
                }
            }
        }
    }

    private void recordBtnOnClick() {
        if (mLiveControl != null) {
            if (!mIsRecord) {
                // Same naming as capture, e.g. index 7 gives Video7.mp4; the full path is kept in
                // mRecordingPath because the stop branch needs it after this method returns.
                int recordIndex = new Random().nextInt(10000);
                mRecordingPath = AJUtilFilePath.getVideoDirPath().getAbsolutePath() + "/Video" + recordIndex + ".mp4";
                boolean ret = mLiveControl.startRecord(AJUtilFilePath.getVideoDirPath().getAbsolutePath(), "Video" + recordIndex + ".mp4");
                if (ret) {
                    AJUIUtil.showToast(mContext, "已开始录像，再次点击结束录像");
                    mIsRecord = true;
                    mRealPlayRecoringBtn.setBackgroundResource(EUExUtil.getResDrawableID("aj_ez_play_video_selector_sel"));
                } else {
                    AJUIUtil.showToast(mContext, "启动录像失败");
                }
            } else {
                // Stopping always clears the flag, scans the stored path and restores the idle
                // record icon.
                mLiveControl.stopRecord();
                mIsRecord = false;
                AJMediaScanner mMediaScanner = new AJMediaScanner(mContext);
                mMediaScanner.scanFile(mRecordingPath, "mp4");
                AJUIUtil.showToast(mContext, "已保存");
                mRealPlayRecoringBtn.setBackgroundResource(EUExUtil.getResDrawableID("aj_ez_play_video_selector"));
            }
        }
    }

    /**
     * Flips between mode 1 (portrait, control bar visible, window layout) and mode 2 (landscape,
     * control bar hidden, full-screen layout), then passes the new mode to the plugin.
     */
    private void fullScreenBtnClick() {

        // 竖屏状态下
        if (mOrientation == 1) {
            // 修改屏幕横竖屏方向
            mSdk.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 隐藏控制条
            mRealPlayControlRl.setVisibility(View.GONE);
            configureFullScreenView();
            mOrientation = 2;
        // 横屏状态下
        } else {
            // 修改屏幕横竖屏方向
            mSdk.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // 显示控制条
            mRealPlayControlRl.setVisibility(View.VISIBLE);
            configureNormalScreenView();
            mOrientation = 1;
        }

        // 通知插件控件方向变化
        mSdk.onConfigurationChanged(mOrientation);
    }

    /**
     * @Title: configureFullScreenView
     * @Description: 横屏模式布局修改
     */

    private void configureFullScreenView() {
        // In full screen the view fills its parent; for AbsoluteLayout the origin is reset to 0,0
        // so the saved x/y offset no longer applies.
        if (isScrollable) {
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
            myView.setLayoutParams(lp);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            myView.setLayoutParams(lp);
        }
        // Replaces the SurfaceView's params with new RelativeLayout params; window mode later
        // mutates this same object rather than creating a new one.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 播放控件设定MATCH_PARENT撑开
        mRealPlaySv.setLayoutParams(lp);

        myView.setOnClickListener(null);

        // 展示返回按钮
        mFullscreenFullButton.setVisibility(View.VISIBLE);

    }

    /**
     * @Title: configureNormalScreenView
     * @Description: 窗口模式布局修改
     */
    private void configureNormalScreenView() {
        // Example: density 2.0 with mX 10 and mWidth 320 gives frameX 20 and frameW 640 px; the
        // int cast truncates, so density 1.5 with mHeight 175 gives 262 px, not 263.
        float scale = mContext.getResources().getDisplayMetrics().density;
        int frameX = (int) (mX * scale);
        int frameY = (int) (mY * scale);
        int frameW = (int) (mWidth * scale);
        int frameH = (int) (mHeight * scale);
        int i = (int) ((mHeight - 38) * scale);

        if (isScrollable) {
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(frameW, frameH, frameX, frameY);
            myView.setLayoutParams(lp);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(frameW, frameH);
            lp.leftMargin = frameX;
            lp.topMargin = frameY;
            myView.setLayoutParams(lp);
        }
        // The SurfaceView takes the same pixel size as the whole frame, so video fills the window
        // area.
        ViewGroup.LayoutParams svLp = mRealPlaySv.getLayoutParams();
        svLp.width = frameW;
        svLp.height = frameH;
        mRealPlaySv.setLayoutParams(svLp);

        // 隐藏返回按钮
        mFullscreenFullButton.setVisibility(View.GONE);

    }

    private void setStartloading() {

        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayPlayLoading.setVisibility(View.VISIBLE);
    }


    /**
     * Public so onMessageCallback can hide the overlay, which it does only for code 10002 and
     * always through post.
     */
    public void setStopLoading() {
        mRealPlayLoadingRl.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);

    }

    /**
     * Code 10000 marks playback as started but leaves the overlay up; 10002 hides the overlay; any
     * other code n clears mIsPlaying and shows the overlay with the text 加载失败(n). View changes go
     * through post so they run on the UI thread whichever thread calls back.
     */
    @Override
    public void onMessageCallback(int messageID) {
        final String messageIDString = String.valueOf(messageID);
        if (messageID == 10000) {
            mIsPlaying = true;
        } else if (messageID == 10002) {
            post(new Runnable() {
                @Override
                public void run() {
                    setStopLoading();
                }
            });
        } else {
            mIsPlaying = false;
            post(new Runnable() {
                @Override
                public void run() {
                    mRealPlayPlayLoading.setText("加载失败" + "(" + messageIDString + ")");
                    setStartloading();
                }
            });

        }
    }

    /**
     * Repeats the full start path, so the overlay reappears with the original loading text,
     * replacing any earlier failure text.
     */
    public void onResume() {
        startBtnOnClick();
    }

    /**
     * Only stops the stream and clears mIsPlaying; the recording and audio flags are left
     * unchanged.
     */
    public void onPause() {
        stopBtnOnClick();
    }

    /**
     * Returns the boxed flag set by the controller callbacks and by onPause.
     */
    public Boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * 1 means portrait/window mode and 2 means landscape/full-screen mode.
     */
    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Toggles unconditionally, so it leaves full screen only if mOrientation is 2 at the time of
     * the call; in portrait it switches to landscape.
     */
    public void recovery() {
        fullScreenBtnClick();
    }
}
