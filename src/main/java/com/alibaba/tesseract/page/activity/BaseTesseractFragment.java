/*
 * Hosts a Tesseract-rendered page in a fragment, with an optional header, an optional bottom view
 * and a SmartRefreshLayout around the body. Callers configure it through setters before the views
 * are built; setRequestUrl is the main one, as it appends a siteId and reads the underscore flags
 * from the query. initViews then sets up monitoring, header, bottom, the Tesseract instance and
 * its RecyclerView, cached data, login broadcasts and the refresh layout, in that order. doRefresh
 * sends either a parameter-map request or a plain URL request, and both report back through
 * dealSuccess or dealError; paging posts the first page's query parameters plus the last
 * response's global to the multi-page URL. EventBus events and login/logout broadcasts whose tag
 * matches pageName() trigger refreshes, in-place field edits or cache clearing.
 */
package com.alibaba.tesseract.page.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.tesseract.core.event.base.ISubscriber;
import com.alibaba.android.tesseract.core.instance.ITesseract;
import com.alibaba.android.tesseract.core.instance.ITesseractInstance;
import com.alibaba.android.tesseract.core.instance.TesseractInstanceConfig;
import com.alibaba.android.tesseract.core.request.IRequestCallback;
import com.alibaba.android.tesseract.core.request.Request;
import com.alibaba.android.tesseract.core.request.RequestBuilder;
import com.alibaba.android.tesseract.sdk.common.model.IDMComponent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.account.IUserManagerService;
import com.alibaba.gov.android.api.account.UserInfo;
import com.alibaba.gov.android.api.login.ILoginService;
import com.alibaba.gov.android.api.network.request.body.ZWJSONObjectRequestBody;
import com.alibaba.gov.android.api.site.ISiteMidService;
import com.alibaba.gov.android.api.site.SiteModel;
import com.alibaba.gov.android.api.zwmonitor.IAppMonitorApi;
import com.alibaba.gov.android.api.zwmonitor.IUserOperationApi;
import com.alibaba.gov.android.api.zwmonitor.IZWMonitor;
import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.foundation.base.fragment.BaseFragment;
import com.alibaba.gov.android.foundation.utils.ToastUtil;
import com.alibaba.gov.android.navigation.UniversalNavigationBar;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.alibaba.gov.android.tesseract.page.R;
import com.alibaba.tesseract.page.PageCache;
import com.alibaba.tesseract.page.events.ModifyDataEvent;
import com.alibaba.tesseract.page.events.RefreshPageEvent;
import com.alibaba.tesseract.page.inter.ILifecycleCallback;
import com.alibaba.tesseract.page.inter.ILoadMoreListener;
import com.alibaba.tesseract.page.inter.IRefreshListener;
import com.alibaba.tesseract.page.utils.BaseSubscribeUtil;
import com.alibaba.tesseract.page.utils.RVHeightUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is its own pull-refresh and load-more listener, but the toggle methods register it
 * with the refresh layout only when the matching feature is switched on.
 */
public class BaseTesseractFragment extends BaseFragment
    implements OnRefreshListener, OnLoadMoreListener {
  /**
   * Created in initTesseract and destroyed in onDestroy; the EventBus handlers and both loadMore
   * methods return early while it is null.
   */
  public ITesseractInstance mTesseractInstance;
  /**
   * initMultiReqUrl overwrites this during initViews, so a value from setMultiPageRequestUrl lasts
   * only if that setter runs after the views are initialised.
   */
  protected String mMultiPageRequestUrl;
  /**
   * Holds the URL after parseAndSetSiteId has appended siteId; refreshBySiteSwitch later rewrites
   * that parameter in place.
   */
  protected String mSinglePageRequestUrl;
  /**
   * URL parsing can only turn this and mEnablePullRefresh off; the public setters can set them
   * either way.
   */
  protected boolean mEnableLoadMore = true;
  protected boolean mEnablePullRefresh = true;
  protected boolean mDisableAllScroll = false;
  /**
   * Read live by the layout manager's canScrollVertically, so a later URL parse changes scrolling
   * without rebuilding the list.
   */
  protected boolean mEnableScrollVertical = true;
  protected boolean mEnableLoginReceive = false;
  /**
   * When true, the first load comes from onVisible and requestData does nothing.
   */
  protected boolean mEnableResumeRefresh = false;
  /**
   * Chooses doMgopRequest, which sends only the URL's query parameters, over doNormalRequest,
   * which sends the whole URL.
   */
  protected boolean mMgopRequest = false;
  /**
   * A URL parse can set this but never clear it; hideHeaderView can set it either way, and
   * dealSuccess skips title and share updates while it is true.
   */
  protected boolean mHideHeaderBar = false;
  protected boolean mHideLoading = false;
  // 上层指定是否需要传递登录态
  protected boolean mMgopRequestNeedLogin = false;
  protected SmartRefreshLayout mRefreshLayout;
  protected FrameLayout mBody;
  private View mHeaderView;
  private View mBottomView;
  private FrameLayout mHeaderLayout;
  private FrameLayout mBottomLayout;
  /**
   * Base monitoring parameters: the title plus the request URL's query; every completion report
   * works on a copy of this map.
   */
  private HashMap<String, String> mMonitorInfo;
  private UniversalNavigationBar mNavBar;
  private LoginStateChangeReceiver mLoginBroadcast;
  private ILoginService mLoginService;
  private String mPageName;
  private String mPageId;
  // 页面背景色，默认白色
  private String mPageBgColor = "#ffffff";
  private ILoadMoreListener loadMoreListener;
  private IRefreshListener refreshListener;
  private String mSiteId;
  private String mUrlTitle;
  // 最后一页的global
  private JSONObject mLastGlobal;
  /**
   * Merged into the headers first, so the user token added afterwards in makeHeaders replaces any
   * caller-supplied "token" entry.
   */
  private Map<String, String> mRequestHeader;
  private ILifecycleCallback mLifecycle;
  /**
   * Null unless enableCache was called. When set, cached data is rendered at start-up, successful
   * responses are saved and logout clears the entry under pageName().
   */
  private PageCache mPageCache;
  /**
   * Handed to BaseSubscribeUtil together with the new instance in initTesseract.
   */
  private Map<String, ISubscriber> mEventSubscriber;

  @Override
  public int getLayoutResId() {
    return R.layout.base_tesseract_fragment_layout;
  }

  @Override
  public void findViews(View mRoot) {
    mRefreshLayout = mRoot.findViewById(R.id.tesseract_fragment_refreshlayout);
    mHeaderLayout = mRoot.findViewById(R.id.tesseract_fragment_header);
    mBottomLayout = mRoot.findViewById(R.id.tesseract_fragment_bottom);
    mBody = mRoot.findViewById(R.id.tesseract_fragment_body);
  }

  /**
   * The order matters: monitoring reads mUrlTitle and mSinglePageRequestUrl, so setRequestUrl must
   * come first. The Tesseract instance must exist before the RecyclerView setup and cache
   * rendering use it, and the refresh layout flags are applied last.
   */
  @Override
  public void initViews(View mRoot) {
    initMonitorInfo();
    // 初始化头部view
    initHeaderView();
    // 初始化底部view
    initBottomView();
    initTesseract();
    initRecyclerView();
    // 初始化分页请求地址
    initMultiReqUrl();

    loadCacheDataIfNeed();
    // 注册登录态广播
    registerLoginReceive();
    initRefreshLayout();
  }

  @Override
  public boolean needEventBus() {
    return true;
  }

  /** 初始化监控参数 */
  private void initMonitorInfo() {
    mMonitorInfo = new HashMap<>();
    mMonitorInfo.put("title", mUrlTitle);
    // 解析URL的参数
    mMonitorInfo.putAll(parseMonitorParamFromUrl(mSinglePageRequestUrl));
    IUserOperationApi userMonitor = getUserMonitor();
    if (userMonitor != null) {
      // Paired with pageOut in onPause for the same pageName().
      userMonitor.pageIn(pageName(), null);
      userMonitor.updatePageName(pageName());
    }
    IAppMonitorApi appMonitor = getAppMonitor();
    if (appMonitor != null) {
      appMonitor.commitSuccess(pageName(), "Page_Load", mMonitorInfo);
    }
  }

  private void initRefreshLayout() {
    toggleRefreshLayoutLoadMore(mEnableLoadMore);
    toggleRefreshLayoutPullRefresh(mEnablePullRefresh);
    // Over-scroll drag needs both features; for example, pull refresh on and load more off gives
    // false.
    mRefreshLayout.setEnableOverScrollDrag(mEnablePullRefresh && mEnableLoadMore);
  }

  /** 初始化tesseract模块 */
  private void initTesseract() {
    ITesseract service =
        ServiceManager.getInstance().getService(ITesseract.class.getName());
    // Without the ITesseract service the instance stays null and the body stays empty.
    if (service == null) {
      return;
    }
    mTesseractInstance =
        service.createInstance(
            getContext(),
            new TesseractInstanceConfig()
                .pageName(pageName())
                .requestNeedLogin(mMgopRequestNeedLogin)
                .backgroundColor(Color.parseColor(mPageBgColor))
                .setComponentDebugMark(1002));

    // 初始化subscriber
    BaseSubscribeUtil.initEventSubsriber(mTesseractInstance, mEventSubscriber);
    // Clearing the body first leaves the instance's root view as its only child.
    mBody.removeAllViews();
    mBody.addView(mTesseractInstance.getRootView());
  }

  /** 初始化RecyclerView */
  protected void initRecyclerView() {
    LinearLayoutManager layoutManager =
        new LinearLayoutManager(getContext()) {
          @Override
          public boolean canScrollVertically() {
            return mEnableScrollVertical;
          }
        };
    RecyclerView recyclerView = mTesseractInstance.getRecyclerView();
    recyclerView.setLayoutManager(layoutManager);
    // A one-shot listener: at the first draw pass it removes itself and records the laid-out
    // height under pageName() in RVHeightUtils, and returning true lets the draw go ahead.
    recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
        int height = recyclerView.getHeight();
        RVHeightUtils.putRVHeight(pageName(), height);
        return true;
      }
    });
  }

  private void initHeaderView() {
    // A hidden header never creates mNavBar, so setTitle and showShareBtn do nothing for this
    // page.
    if (mHideHeaderBar) {
      mHeaderLayout.setVisibility(View.GONE);
      return;
    }
    // A view from setHeaderView takes precedence over the default bar; in that case mNavBar also
    // stays null and titles from responses are not shown.
    if (mHeaderView == null) {
      mHeaderView = initDefaultHeaderView();
    }
    mHeaderLayout.removeAllViews();
    mHeaderLayout.addView(mHeaderView);
    mHeaderLayout.setVisibility(View.VISIBLE);
  }

  private void initMultiReqUrl() {
    mMultiPageRequestUrl = AppConfig.getString("baseHost") + "/portal/athena/showMore";
  }

  /**
   * Renders stored data before any network response arrives; a missing or empty cache entry leaves
   * the list untouched until the first request finishes.
   */
  private void loadCacheDataIfNeed() {
    if (mPageCache == null || mTesseractInstance == null) {
      return;
    }
    JSONObject cacheData = mPageCache.getCacheData(getContext(), pageName());
    if (cacheData == null || cacheData.isEmpty()) {
      return;
    }
    mTesseractInstance.renderData(cacheData);
  }

  private void initBottomView() {
    // Only a view passed to setBottomView before initViews is shown; otherwise the container is
    // gone.
    if (mBottomView == null) {
      mBottomLayout.setVisibility(View.GONE);
      return;
    }
    mBottomLayout.removeAllViews();
    mBottomLayout.addView(mBottomView);
    mBottomLayout.setVisibility(View.VISIBLE);
  }

  private void setTitle(String title) {
    // An empty title is ignored, so a response without a title keeps the title already shown.
    if (TextUtils.isEmpty(title)) {
      return;
    }
    if (mNavBar != null) {
      mNavBar.setTitle(title);
    }
  }

  private void registerLoginReceive() {
    // The receiver is created even when the login service is missing; onDestroy unregisters it
    // only when both are present.
    mLoginBroadcast = new LoginStateChangeReceiver();
    mLoginService =
        ServiceManager.getInstance().getService(ILoginService.class.getName());
    if (mLoginService == null) {
      return;
    }
    mLoginService.registerLoginReceiver(mLoginBroadcast);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (mTesseractInstance != null) {
      mTesseractInstance.destroy();
    }
    if (mLoginService != null && mLoginBroadcast != null) {
      mLoginService.unregisterLoginReceiver(mLoginBroadcast);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    IUserOperationApi userMonitor = getUserMonitor();
    if (userMonitor != null) {
      userMonitor.pageOut(pageName(), null);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs the visible work only when the fragment is both hinted visible and not hidden, so a
    // pager page that is off-screen does not refresh on resume.
    if (getUserVisibleHint() && !isHidden()) {
      onVisible();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // isVisible() is false until the view is attached, so a hint that arrives before the view
    // exists does nothing and onResume covers that case; onVisible runs before the base class
    // stores the hint.
    if (isVisibleToUser && isVisible()) {
      onVisible();
    }
    super.setUserVisibleHint(isVisibleToUser);
  }

  private void onVisible() {
    if (mEnableResumeRefresh) {
      // 页面可见时刷新
      doRefresh(mSinglePageRequestUrl, "request_resume");
    }
    if (mLifecycle != null) {
      mLifecycle.onResume();
    }
  }

  @Override
  public void requestData() {
    // With resume refresh on, onVisible already loads the page, so this skips the request instead
    // of loading twice.
    if (!mEnableResumeRefresh) {
      doRefresh(mSinglePageRequestUrl, "request_load");
    }
  }

  public void refresh() {
    doRefresh(mSinglePageRequestUrl, "request_normal_refresh");
  }

  /** 刷新页面 */
  public void doRefresh(String requestUrl, String requestType) {
    // This is called on every refresh path, including resume, login and site switch, and its
    // return value is ignored here. A pull has already asked it in onRefresh.
    if (refreshListener != null && !"request_pull_refresh".equals(requestType)) {
      refreshListener.onRefresh();
    }

    // An empty URL stops here, after the listener has been told, and no loading view is shown.
    if (TextUtils.isEmpty(requestUrl)) {
      return;
    }
    if (!mHideLoading) {
      // Matched by hideLoading in dealSuccess and dealError, which check the same flag.
      mTesseractInstance.showLoading("");
    }
    if (mMgopRequest) {
      doMgopRequest(requestUrl, requestType);
    } else {
      doNormalRequest(requestUrl, requestType);
    }
  }

  /** Mgop协议刷新 */
  private void doMgopRequest(String requestUrl, final String requestType) {
    // Start time for the "interval" value in the completion report.
    final long start = System.currentTimeMillis();
    Map<String, String> params = getRequestParamters(requestUrl);
    Map<String, String> headers = makeHeaders();

    mTesseractInstance.renderRemoteData(
        params,
        headers,
        new IRequestCallback() {
          @Override
          public void onError(String error, Map<String, ?> others) {
            dealError(error, start);
          }

          @Override
          public void onSuccess(JSONObject data, Map<String, ?> others) {
            dealSuccess(data, start, requestType);
          }
        });
  }

  /** 普通接口刷新 */
  private void doNormalRequest(String requestUrl, final String requestType) {
    // Unlike the Mgop path, the full URL is passed, with the same headers and callbacks.
    final long start = System.currentTimeMillis();

    Map<String, String> headers = makeHeaders();
    mTesseractInstance.renderRemoteData(
        requestUrl,
        headers,
        new IRequestCallback() {
          @Override
          public void onError(String error, Map<String, ?> others) {
            dealError(error, start);
          }

          @Override
          public void onSuccess(JSONObject data, Map<String, ?> others) {
            dealSuccess(data, start, requestType);
          }
        });
  }

  /** 网络错误统一处理 */
  private void dealError(String error, long start) {
    long interval = System.currentTimeMillis() - start;
    if (!mHideLoading) {
      mTesseractInstance.hideLoading();
    }
    ToastUtil.showToast("服务器或网络异常，请稍后重试");
    HashMap<String, String> errMonitorInfo =
        buildErrorParams(mMonitorInfo, "NETWORK_LOAD_FAIL", error);
    IAppMonitorApi appMonitor = getAppMonitor();
    if (appMonitor != null) {
      appMonitor.commitFail(
          pageName(), "Page_Load_Error", "Page_Load_Error", error, errMonitorInfo);
      // "interval" and "isLoadSuccess" are added after the failure report, for the
      // Page_Load_Complete report that follows it.
      errMonitorInfo.put("interval", interval + "");
      errMonitorInfo.put("isLoadSuccess", "N");
      appMonitor.commitSuccess(pageName(), "Page_Load_Complete", errMonitorInfo);
    }
  }

  /** 数据正常返回统一处理 */
  private void dealSuccess(JSONObject data, long start, String requestType) {
    long interval = System.currentTimeMillis() - start;
    if (!mHideLoading) {
      mTesseractInstance.hideLoading();
    }
    // The title is parsed even when the header is hidden, because parseTitleFromGlobal also
    // updates mLastGlobal.
    String title = parseTitleFromGlobal(data);
    if (!mHideHeaderBar) {
      setTitle(title);
      showShareBtn(title);
    }
    // 根据数据设置是否开启加载更多刷新
    toggleRefreshLayoutLoadMore(mTesseractInstance.canLoadMore());
    toggleRefreshLayoutMoreData(!mTesseractInstance.canLoadMore());
    if (data == null) {
      return;
    }
    // Only a response whose "success" is true is cached; otherwise, with a lifecycle registered
    // and resultCode "3", the lifecycle is notified.
    if (data.getBooleanValue("success")) {
      // 成功返回后再缓存
      if (mPageCache != null) {
        mPageCache.saveCache(getContext(), pageName(), data);
      }
    } else {
      // 登录失效提醒
      if ("3".equals(data.getString("resultCode"))
          && mLifecycle != null) {
        mLifecycle.onLoginInvaliad();
      }
    }

    // Copied so that the per-request "interval" and "isLoadSuccess" values never enter the shared
    // base map.
    HashMap<String, String> monitorParams = new HashMap<>(mMonitorInfo);
    monitorParams.put("interval", interval + "");
    monitorParams.put("isLoadSuccess", "Y");
    IAppMonitorApi api = getAppMonitor();
    if (api != null) {
      api.commitSuccess(pageName(), "Page_Load_Complete", monitorParams);
    }
  }

  /** 使用原来的参数但是更新global */
  private String getLoadmoreParams(String requstUrl, JSONObject lastGlobal) {
    // Builds the load-more body as JSON: the first page's query parameters plus "global". For
    // example, "?a=1&siteId=33" with global {"page":2} gives an object with keys a, siteId and
    // global. An empty URL together with an empty global gives "".
    if (TextUtils.isEmpty(requstUrl) && (lastGlobal == null || lastGlobal.isEmpty())) {
      return "";
    }
    Map<String, String> map = getRequestParamters(requstUrl);
    JSONObject result = (JSONObject) JSON.toJSON(map);
    if (result == null) {
      result = new JSONObject();
    }
    if (lastGlobal != null && !lastGlobal.isEmpty()) {
      result.put("global", lastGlobal);
    }
    return result.toString();
  }

  /** 解析url中的查询参数 */
  private Map<String, String> getRequestParamters(String requestUrl) {
    // Parameters with an empty name are skipped. A repeated name keeps its first value, because
    // getQueryParameter returns the first one; for example, "?a=1&a=2" gives a=1.
    Map<String, String> result = new HashMap<>();
    Uri uri = Uri.parse(requestUrl);
    if (uri == null) {
      return result;
    }
    Set<String> params = uri.getQueryParameterNames();
    if (params == null || params.isEmpty()) {
      return result;
    }

    for (String p : params) {
      if (TextUtils.equals(p, "")) {
        continue;
      }
      String value = uri.getQueryParameter(p);
      result.put(p, value);
    }
    return result;
  }

  private HashMap<String, String> buildErrorParams(
      Map<String, String> monitorInfo, String errorCode, String error) {
    // Copies the base map so that error keys stay out of it; ErrorMessage is added only when the
    // error text is non-empty.
    HashMap<String, String> map = new HashMap<>(monitorInfo);
    map.put("ErrorCode", errorCode);
    if (!TextUtils.isEmpty(error)) {
      map.put("ErrorMessage", error);
    }
    return map;
  }

  /**
   * Caller headers go in first and the logged-in user's token goes in last. Without the user
   * service, user info or a token, the caller headers alone are returned.
   */
  private HashMap<String, String> makeHeaders() {
    HashMap<String, String> headers = new HashMap<>();
    if (mRequestHeader != null && !mRequestHeader.isEmpty()) {
      headers.putAll(mRequestHeader);
    }
    IUserManagerService userManager =
        ServiceManager.getInstance().getService(IUserManagerService.class.getName());
    if (userManager == null) {
      return headers;
    }
    UserInfo userInfo = userManager.getUserInfo();
    if (userInfo == null) {
      return headers;
    }
    String token = userInfo.getToken();
    if (!TextUtils.isEmpty(token)) {
      headers.put("token", token);
    }
    return headers;
  }

  /** 分页结束处理 */
  private void afterLoadMore(boolean enableLoadMore) {
    if (mRefreshLayout != null) {
      mRefreshLayout.finishLoadMore();
      toggleRefreshLayoutMoreData(!enableLoadMore);
    }
  }

  /** 解析页面的监控参数 */
  protected Map<String, String> parseMonitorParamFromUrl(
      String requestUrl) {
    // Unlike getRequestParamters, this keeps empty names and every query key, including the
    // underscore flags and the siteId that setRequestUrl appended.
    Map<String, String> monitorParams = new HashMap<>();
    if (!TextUtils.isEmpty(requestUrl)) {
      Uri uri = Uri.parse(requestUrl);
      Set<String> params = uri.getQueryParameterNames();
      if (params == null) {
        return monitorParams;
      }
      for (String p : params) {
        monitorParams.put(p, uri.getQueryParameter(p));
      }
    }
    return monitorParams;
  }

  /** 解析全局变量，记录最后一页的global并返回其中的title */
  private String parseTitleFromGlobal(JSONObject data) {
    if (data == null) {
      return "";
    }
    JSONObject dataObj = data.getJSONObject("data");
    if (dataObj == null) {
      return "";
    }
    JSONObject global = dataObj.getJSONObject("global");
    // Every successful refresh that reaches here replaces mLastGlobal, and clears it when the
    // response has no global. This is the only place it is set, whether or not the header bar is
    // shown.
    mLastGlobal = global;
    if (global == null) {
      return "";
    }
    return global.getString("title");
  }

  /**
   * The default is used only when the key is absent; "?pageId=" yields "", not def.
   */
  private String getQueryParamterOrDefault(Uri uri, String key, String def) {
    String value = uri.getQueryParameter(key);
    return value == null ? def : value;
  }

  private IAppMonitorApi getAppMonitor() {
    // The monitoring service is looked up on every call; both getters return null when it is
    // absent, and every caller checks for that.
    IZWMonitor service =
        ServiceManager.getInstance().getService(IZWMonitor.class.getName());
    if (service == null) {
      return null;
    }
    return service.getAppMonitorApi();
  }

  private IUserOperationApi getUserMonitor() {
    IZWMonitor service =
        ServiceManager.getInstance().getService(IZWMonitor.class.getName());
    if (service == null) {
      return null;
    }
    return service.getUserOperationApi();
  }

  /**
   * Renders the given data directly, without a network request, loading view, title update, footer
   * update or monitoring.
   */
  public void refresh(JSONObject data) {
    if (data == null) {
      return;
    }
    mTesseractInstance.renderData(data);
  }

  /** 通过Tag来刷新页面 */
  @Subscribe
  public void dealRefreshEvent(RefreshPageEvent event) {
    if (mTesseractInstance == null) {
      return;
    }
    if (!TextUtils.equals(pageName(), event.tag)) {
      return;
    }
    if ("request_site_change".equals(event.refreshType)) {
      refreshBySiteSwitch(event.params);
      return;
    }
    if ("request_normal_refresh".equals(event.refreshType)) {
      String url = mSinglePageRequestUrl;
      // A non-empty "url" in the event parameters replaces the stored single-page URL for this
      // refresh only.
      if (event.params != null && !TextUtils.isEmpty(event.params.getString("url"))) {
        url = event.params.getString("url");
      }
      // parseParamsFromUrl overwrites mPageId, so it is saved and restored here to keep
      // pageName(), and with it the matching of later events, unchanged.
      String pageId = mPageId;
      parseParamsFromUrl(url);
      mPageId = pageId;
      String getUrl;
      if (url.contains("?")) {
        getUrl = url + "&" + "siteId" + "=" + mSiteId;
      } else {
        getUrl = url + "?" + "siteId" + "=" + mSiteId;
      }
      doRefresh(getUrl, "request_normal_refresh");
    }
  }

  private void refreshBySiteSwitch(JSONObject params) {
    // A missing or empty siteId leaves the page unchanged; otherwise the new siteId is written
    // into the stored URL, so every later refresh uses it too.
    if (params == null) {
      return;
    }
    String siteId = params.getString("siteId");
    if (TextUtils.isEmpty(siteId)) {
      return;
    }
    mSiteId = siteId;
    mSinglePageRequestUrl =
        replaceUriParameter(mSinglePageRequestUrl, "siteId", siteId);
    doRefresh(mSinglePageRequestUrl, "request_site_change");
  }

  /**
   * <tr><td>"_login_receive_"</td><td>登录成功后是否刷新页面</td></tr>
   * <tr><td>"_appear_receive_"</td><td>页面可见时是否刷新</td></tr>
   * <tr><td>"_vertical_scroll_"</td><td>是否可纵向滚动</td></tr>
   * <tr><td>"_load_more_"</td><td>是否需要分页</td></tr>
   * <tr><td>"_pull_refresh_"</td><td>是否需要可拉取刷新</td></tr>
   * <tr><td>"pageId"</td><td>外部传入的pageId</td></tr>
   */
  private void parseParamsFromUrl(String requestUrl) {
    // getBooleanQueryParameter returns false for "false" or "0" in any case, true for any other
    // present value and the default when the key is absent; for example, "_load_more_=0" turns
    // paging off.
    if (TextUtils.isEmpty(requestUrl)) {
      return;
    }

    Uri uri = Uri.parse(requestUrl);
    mEnableLoginReceive =
        uri.getBooleanQueryParameter("_login_receive_", false);
    mEnableResumeRefresh =
        uri.getBooleanQueryParameter("_appear_receive_", false);
    mEnableScrollVertical =
        uri.getBooleanQueryParameter("_vertical_scroll_", true);

    // 是否需要分页的设置是否需要结合配置来判断
    // 配置不让分页就不让分页
    if (mEnableLoadMore) {
      // With the default true, "_load_more_=false" sets it to false, and a later URL without the
      // key leaves it false.
      mEnableLoadMore = uri.getBooleanQueryParameter("_load_more_", true);
    }
    // 是否可以下拉刷新设置，是否需要结合配置来判断
    if (mEnablePullRefresh) {
      mEnablePullRefresh = uri.getBooleanQueryParameter("_pull_refresh_", true);
    }
    // 是否可以隐藏头部的设置，是否需要结合配置来判断
    if (!mHideHeaderBar) {
      mHideHeaderBar = uri.getBooleanQueryParameter("_hiddenBar_", false);
    }
    // 是否可以隐藏loading的设置，可以直接设置
    mHideLoading = uri.getBooleanQueryParameter("_hiddenLoading_", false);

    // 外部传递是否走mgop请求接口
    mMgopRequest = uri.getBooleanQueryParameter("_mgop_", false);
    // An absent pageId gives "", so pageName() falls back to mPageName or the class name.
    mPageId = getQueryParamterOrDefault(uri, "pageId", "");
    // 顺带把标题也解析了
    mUrlTitle = getQueryParamterOrDefault(uri, "_title_", "");

    mDisableAllScroll = uri.getBooleanQueryParameter("_forbidScroll_", false);
    // This switch overrides the three flags after they were parsed above, whatever values those
    // parameters had.
    if (mDisableAllScroll) {
      mEnableScrollVertical = false;
      mEnablePullRefresh = false;
      mEnableLoadMore = false;
    }
  }

  private void showShareBtn(String title) {
    // The share button appears only with a nav bar and an activity whose intent extras hold
    // "share" equal to "1"; the shared link comes from the "url" extra, default "".
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }
    Bundle bundle = activity.getIntent().getExtras();
    if (mNavBar == null || bundle == null) {
      return;
    }
    if (!"1".equals(bundle.getString("share"))) {
      return;
    }
    if (TextUtils.isEmpty(title)) {
      title = "";
    }

    mNavBar.showShareBtn(title, "", bundle.getString("url", ""));
  }

  /**
   * Rebuilds the query in its original key order and changes only a key that is present, so a URL
   * without siteId is returned without one. Repeated names collapse to their first value; for
   * example, "?a=1&siteId=2" with "33" gives "?a=1&siteId=33".
   */
  private String replaceUriParameter(String url, String key, String newValue) {
    if (TextUtils.isEmpty(url)) {
      return url;
    }
    Uri uri = Uri.parse(url);
    Set<String> keys = uri.getQueryParameterNames();
    Uri.Builder builder = uri.buildUpon().clearQuery();
    for (String s : keys) {
      String content = s.equals(key) ? newValue : uri.getQueryParameter(s);
      builder.appendQueryParameter(s, content);
    }
    uri = builder.build();
    return uri.toString();
  }

  private View initDefaultHeaderView() {
    // The title from the URL's _title_ is shown at once, before any response replaces it.
    this.mNavBar = new UniversalNavigationBar(getContext());
    setTitle(mUrlTitle);
    showShareBtn(mUrlTitle);
    return mNavBar.getUniversalNavigationBarView();
  }

  private String parseAndSetSiteId(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }
    Uri uri = Uri.parse(url);
    // A siteId already in the URL is kept. Otherwise the site service's global site is used, or
    // its default site when there is no global site.
    mSiteId = uri.getQueryParameter("siteId");
    // 没有传则取全局站点
    if (TextUtils.isEmpty(mSiteId)) {
      ISiteMidService service =
          ServiceManager.getInstance().getService(ISiteMidService.class.getName());
      if (service != null) {
        SiteModel site = service.getGlobalSite();
        if (site == null) {
          site = service.getDefaultSite();
        }
        mSiteId = site.code;
      }
    }
    String fixedUrl;
    if (url.contains("?")) {
      fixedUrl = url + "&" + "siteId" + "=" + mSiteId;
    } else {
      fixedUrl = url + "?" + "siteId" + "=" + mSiteId;
    }
    return fixedUrl;
  }

  public void setRequestHeader(Map<String, String> header) {
    mRequestHeader = header;
  }

  public void setPageName(String pageName) {
    mPageName = pageName;
  }

  public void enableCache() {
    mPageCache = new PageCache();
  }

  public void registerLifecycle(ILifecycleCallback lifecycle) {
    mLifecycle = lifecycle;
  }

  /**
   * The name is the monitoring page, cache key, RecyclerView height key and event tag. For
   * example, mPageName "home" gives "Page_Tesseract_home"; with neither name set, the class's
   * simple name is used.
   */
  protected String pageName() {
    if (!TextUtils.isEmpty(mPageName)) {
      return "Page_Tesseract_" + mPageName;
    }
    if (!TextUtils.isEmpty(mPageId)) {
      return "Page_Tesseract_" + mPageId;
    }
    return getClass().getSimpleName();
  }

  public void setBottomView(View view) {
    mBottomView = view;
  }

  public void mgopRequestNeedLogin(boolean needLogin) {
    // Read only in initTesseract, so it must be set before initViews to reach the instance config.
    this.mMgopRequestNeedLogin = needLogin;
  }

  @Subscribe
  public void modifyFieldsData(ModifyDataEvent event) {
    if (mTesseractInstance == null) {
      return;
    }
    if (!TextUtils.equals(pageName(), event.getTag())) {
      return;
    }

    String fieldId = event.getFieldId();
    if (TextUtils.isEmpty(fieldId)) {
      return;
    }
    IDMComponent component = mTesseractInstance.getDataContext().getComponentByName(fieldId);
    if (component == null) {
      return;
    }
    JSONObject originFields = component.getFields();
    if (originFields == null) {
      return;
    }
    JSONObject data = event.getValue();
    if (data == null) {
      return;
    }
    originFields.putAll(data);
    if (event.isRefreshAfterModity()) {
      mTesseractInstance.refresh(2);
    }
  }

  public void setHeaderView(View view) {
    this.mHeaderView = view;
  }

  /** true 隐藏头部bar */
  public void hideHeaderView(boolean enable) {
    // Takes effect on the container at once if it exists, and also stops later responses from
    // updating the title.
    mHideHeaderBar = enable;
    if (mHeaderLayout != null) {
      mHeaderLayout.setVisibility(enable ? View.GONE : View.VISIBLE);
    }
  }

  public void setLoadMoreListener(ILoadMoreListener listener) {
    this.loadMoreListener = listener;
  }

  public void setRefreshListener(IRefreshListener listener) {
    this.refreshListener = listener;
  }

  public void setPageBackgroundColor(String pageBgColor) {
    mPageBgColor = pageBgColor;
  }

  /** 设置一些页面属性 */
  public void setRequestUrl(String url) {
    // The siteId is appended first, then the flags, page id and title are read from the resulting
    // URL.
    mSinglePageRequestUrl = parseAndSetSiteId(url);
    parseParamsFromUrl(mSinglePageRequestUrl);
  }

  public void setEventSubscriberMap(Map<String, ISubscriber> subscribers) {
    this.mEventSubscriber = subscribers;
  }

  public void setMultiPageRequestUrl(String url) {
    mMultiPageRequestUrl = url;
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    // 用户添加的刷新监听
    if (refreshListener != null) {
      if (refreshListener.onRefresh()) {
        return;
      }
    }
    doRefresh(mSinglePageRequestUrl, "request_pull_refresh");
    mRefreshLayout.finishRefresh(1000);
  }

  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    // A listener that returns true handles the load itself, and the footer is then left for it to
    // finish.
    if (loadMoreListener != null) {
      // 用户需要定制加载更多
      if (loadMoreListener.onLoadMore()) {
        return;
      }
    }
    loadMore();
  }

  /** 分页 */
  private void loadMore() {
    if (!mEnableLoadMore) {
      afterLoadMore(false);
      // 需要隐藏分页提示
      return;
    }
    if (mTesseractInstance == null || !mTesseractInstance.canLoadMore()) {
      afterLoadMore(false);
      return;
    }

    RequestBuilder builder = new RequestBuilder(mMultiPageRequestUrl);
    HashMap<String, String> requestHeaders = makeHeaders();
    builder.setHeaders(requestHeaders);
    // 更新global之后再请求
    if (mLastGlobal != null) {
      String params = getLoadmoreParams(mSinglePageRequestUrl, mLastGlobal);
      builder.setBody(new ZWJSONObjectRequestBody(params));
    }
    Request request = new Request();
    request.execute(
        builder.requestPost(),
        new IRequestCallback() {
          @Override
          public void onSuccess(JSONObject data, Map<String, ?> others) {
            // The instance appends the page, and afterLoadMore then asks it whether more pages
            // remain.
            mTesseractInstance.loadMore(data);
            // 根据数据设置是否开启加载更多刷新
            afterLoadMore(mTesseractInstance.canLoadMore());
          }

          @Override
          public void onError(String error, Map<String, ?> others) {
            // On error the footer is still finished, and its no-more-data state follows the
            // instance.
            afterLoadMore(mTesseractInstance.canLoadMore());
          }
        });
  }

  /** 使用外部传入的数据分页 */
  public void loadMore(JSONObject data) {
    // Same checks as the network path, but the caller's data is appended directly.
    if (!mEnableLoadMore) {
      afterLoadMore(false);
      return;
    }
    if (mTesseractInstance == null || !mTesseractInstance.canLoadMore()) {
      afterLoadMore(false);
      return;
    }
    mTesseractInstance.loadMore(data);
    afterLoadMore(mTesseractInstance.canLoadMore());
  }

  /** 设置是否开启分页 */
  public void setEnableLoadMore(boolean enableLoadMore) {
    // Before findViews the layout is null and only the flag is stored; initRefreshLayout applies
    // it later.
    this.mEnableLoadMore = enableLoadMore;
    toggleRefreshLayoutLoadMore(enableLoadMore);
  }

  /** 设置是否开启下拉刷新 */
  public void setEnablePullRefresh(boolean enablePullRefresh) {
    this.mEnablePullRefresh = enablePullRefresh;
    toggleRefreshLayoutPullRefresh(enablePullRefresh);
  }

  private void toggleRefreshLayoutLoadMore(boolean enableLoadMore) {
    if (mRefreshLayout == null) {
      return;
    }
    // The listener is registered only when the feature is enabled; disabling it only switches the
    // layout feature off.
    if (enableLoadMore) {
      // 设置加载更多的监听
      mRefreshLayout.setOnLoadMoreListener(this);
      mRefreshLayout.setEnableLoadMore(true);
    } else {
      mRefreshLayout.setEnableLoadMore(false);
    }
  }

  private void toggleRefreshLayoutPullRefresh(boolean enablePullRefresh) {
    if (mRefreshLayout == null) {
      return;
    }
    if (enablePullRefresh) {
      // 设置下拉刷新的监听
      mRefreshLayout.setOnRefreshListener(this);
      mRefreshLayout.setEnableRefresh(true);
    } else {
      mRefreshLayout.setEnableRefresh(false);
    }
  }

  private void toggleRefreshLayoutMoreData(boolean noMoreData) {
    if (mRefreshLayout != null) {
      mRefreshLayout.setNoMoreData(noMoreData);
    }
  }

  /**
   * A logout clears this page's cache entry. A login refreshes the page only when the URL set
   * _login_receive_, and other actions are ignored.
   */
  public class LoginStateChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      switch (action) {
        case "com.alibaba.gov.sdk.logout.broadcast":
          if (mPageCache != null) {
            mPageCache.cleanCache(getContext(), pageName());
          }

          break;

        case "com.alibaba.gov.sdk.login.broadcast":
          if (mEnableLoginReceive) {
            doRefresh(mSinglePageRequestUrl, "request_login");
          }
          break;

        default:
          break;
      }
    }
  }
}
