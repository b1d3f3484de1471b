/*
 * Builds a list page in code: a FrameLayout root holds a RecyclerView, and its adapter binds each
 * component in the DataContext to a row with an image, text and an optional input. Data comes in
 * two ways. renderData, called directly or after a GET or a gateway POST, replaces the DataContext
 * and redraws everything. loadMore appends a page and announces only the new rows. A click turns a
 * component's event fields into a TesseractEvent for the subscriber registered under its type, and
 * input rows post every text change on the EventBus.
 */
package com.alibaba.android.tesseract.core.instance;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.tesseract.core.event.base.ISubscriber;
import com.alibaba.android.tesseract.core.event.base.TesseractEvent;
import com.alibaba.android.tesseract.core.request.IRequestCallback;
import com.alibaba.android.tesseract.core.request.LoadingDialog;
import com.alibaba.android.tesseract.core.request.Request;
import com.alibaba.android.tesseract.core.request.RequestBuilder;
import com.alibaba.android.tesseract.core.theme.ThemeEngine;
import com.alibaba.android.tesseract.core.utils.MonitorUtils;
import com.alibaba.android.tesseract.sdk.common.model.IDMComponent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.network.request.body.ZWJSONObjectRequestBody;
import com.alibaba.gov.android.api.tesseractpage.TransformEvent;
import com.alibaba.gov.android.common.config.AppConfig;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.IDXWebImageInterface;
import com.taobao.android.dinamicx.expression.event.DXTextInputEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Tesseract 页面实例：页面数据 {"success", "data": {"global", "components"}} 中的组件
 * 逐个列在 RecyclerView 中（标题、描述、图片）；点击带 "event" 的组件时交给按类型注册的处理者。
 */
public class TesseractInstance implements ITesseractInstance {
    /** 网关（mgop）方式的页面接口，参数放在请求体中 */
    private static final String MGOP_PATH = "/portal/athena/page";

    private final Context mContext;
    private final TesseractInstanceConfig mConfig;
    private final FrameLayout mRootView;
    private final RecyclerView mRecyclerView;
    /**
     * The adapter reads only this object, so every change to it is followed by a notify call on
     * the adapter.
     */
    private final DataContext mDataContext = new DataContext();
    /**
     * One subscriber per event type; registering the same type again replaces the earlier
     * subscriber.
     */
    private final Map<String, ISubscriber> mSubscribers = new HashMap<>();
    /**
     * Created on the first showLoading call and reused after that.
     */
    private LoadingDialog mLoadingDialog;

    private TesseractInstance(Context context, TesseractInstanceConfig config) {
        mContext = context;
        mConfig = config;
        mRootView = new FrameLayout(context);
        mRootView.setBackgroundColor(config.getBackgroundColor());
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setAdapter(new ComponentAdapter());
        mRootView.addView(mRecyclerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static ITesseractInstance createInstance(Context context, TesseractInstanceConfig config) {
        // A null config gets the defaults, so the constructor can always read it.
        return new TesseractInstance(context, config == null ? new TesseractInstanceConfig() : config);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void renderData(JSONObject data) {
        // Expects the response wrapper, with the page object under "data". A null argument or a
        // missing "data" leaves the current components and list untouched.
        JSONObject page = data == null ? null : data.getJSONObject("data");
        if (page == null) {
            return;
        }
        // All components are replaced, so the whole list is redrawn.
        mDataContext.reset(page);
        refresh(0);
    }

    @Override
    public void renderRemoteData(Map<String, String> params, Map<String, String> headers, IRequestCallback callback) {
        // The gateway URL is the baseHost config value plus MGOP_PATH. The params go in a JSON
        // request body, not in the query string.
        RequestBuilder builder = new RequestBuilder(AppConfig.getString("baseHost") + MGOP_PATH).requestPost();
        builder.setHeaders(headers);
        builder.setBody(new ZWJSONObjectRequestBody(JSON.toJSONString(params)));
        request(builder, callback);
    }

    @Override
    public void renderRemoteData(String url, Map<String, String> headers, IRequestCallback callback) {
        RequestBuilder builder = new RequestBuilder(url).requestGet();
        builder.setHeaders(headers);
        request(builder, callback);
    }

    private void request(RequestBuilder builder, final IRequestCallback callback) {
        new Request().execute(builder, new IRequestCallback() {
            @Override
            public void onSuccess(JSONObject data, Map<String, ?> others) {
                // Rendering runs before the caller's callback, so the caller already sees the new
                // list. The whole response is passed on, not only "data".
                renderData(data);
                callback.onSuccess(data, others);
            }

            @Override
            public void onError(String error, Map<String, ?> others) {
                // The failure is traced under the configured page name before the caller is told.
                MonitorUtils.tracePageLoadFail(mConfig.getPageName(), "NETWORK_LOAD_FAIL", error, null);
                callback.onError(error, others);
            }
        });
    }

    @Override
    public void showLoading(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
        }
        mLoadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean canLoadMore() {
        return mDataContext.hasMore();
    }

    @Override
    public void loadMore(JSONObject data) {
        JSONObject page = data == null ? null : data.getJSONObject("data");
        if (page == null) {
            return;
        }
        // Example: with 10 components and a page of 5, start is 10 and rows 10 to 14 are announced
        // as inserted, so only the new range is drawn.
        int start = mDataContext.size();
        mDataContext.append(page);
        mRecyclerView.getAdapter().notifyItemRangeInserted(start, mDataContext.size() - start);
    }

    @Override
    public void refresh(int type) {
        // Every bound row is redrawn from the DataContext.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void destroy() {
        hideLoading();
        // After this, clicks on components are traced as events that have no subscriber.
        mSubscribers.clear();
    }

    @Override
    public DataContext getDataContext() {
        return mDataContext;
    }

    @Override
    public void registerSubscriber(String eventType, ISubscriber subscriber) {
        mSubscribers.put(eventType, subscriber);
    }

    /** 组件点击：fields.event = {"type", "params"} */
    private void onComponentClick(IDMComponent component) {
        // Example: fields.event {"type":"submit","params":{"id":1}} gives a TesseractEvent of type
        // submit with params text {"id":1}. Without params the event's params are null, and a
        // component with no event ignores clicks.
        JSONObject event = component.getFields().getJSONObject("event");
        if (event == null) {
            return;
        }
        JSONObject params = event.getJSONObject("params");
        TesseractEvent tesseractEvent = new TesseractEvent(event.getString("type"),
                params == null ? null : params.toJSONString());
        // Every click is traced, whether or not a subscriber handles it.
        MonitorUtils.traceClickEvent(mConfig.getPageName(), tesseractEvent.getEventType(), params);
        ISubscriber subscriber = mSubscribers.get(tesseractEvent.getEventType());
        if (subscriber == null) {
            MonitorUtils.traceEventNotFound(mConfig.getPageName(), tesseractEvent);
            return;
        }
        subscriber.handleEvent(tesseractEvent);
    }

    /**
     * There is a single view type: every row has the same layout, and bind hides the parts a
     * component does not use.
     */
    private class ComponentAdapter extends RecyclerView.Adapter<ComponentHolder> {
        @NonNull
        @Override
        public ComponentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ComponentHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull ComponentHolder holder, int position) {
            holder.bind(mDataContext.getComponent(position));
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the DataContext, which is why changes to it need the
            // notify calls above.
            return mDataContext.size();
        }
    }

    private class ComponentHolder extends RecyclerView.ViewHolder {
        private final ImageView mImage;
        private final TextView mText;
        /** 输入组件：fields.input 为输入名，fields.value 为初始文本，fields.password 为密文 */
        private final EditText mInput;
        private TextWatcher mInputWatcher;

        ComponentHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 12dp converted to pixels. It is used as the padding and as the unit for the image
            // size.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            layout.setPadding(padding, padding, padding, padding);
            mImage = new ImageView(context);
            // A square image four paddings wide, which is 48dp.
            layout.addView(mImage, new LinearLayout.LayoutParams(padding * 4, padding * 4));
            mText = new TextView(context);
            mText.setPadding(padding, 0, 0, 0);
            layout.addView(mText);
            mInput = new EditText(context);
            // Zero width with weight 1 lets the input take whatever width the image and text
            // leave.
            layout.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        /** 每次输入都以 TransformEvent(输入名, 文本) 发给页面的 presenter */
        private void bindInput(JSONObject fields) {
            final String input = fields.getString("input");
            // Rows are recycled, so the previous binding's watcher is removed first. Otherwise
            // setText below would post the new value under the old input name.
            mInput.removeTextChangedListener(mInputWatcher);
            mInput.setVisibility(TextUtils.isEmpty(input) ? View.GONE : View.VISIBLE);
            if (TextUtils.isEmpty(input)) {
                return;
            }
            // The text is set before the new watcher is added, so the initial value is not posted
            // as input.
            mInput.setText(fields.getString("value"));
            mInput.setInputType(fields.getBooleanValue("password")
                    ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
            mInputWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // input is captured for each binding, so every post carries the name of the
                    // component this row showed when the text changed.
                    EventBus.getDefault().post(new TransformEvent(new Object[]{input}, new DXTextInputEvent(0, s.toString())));
                }
            };
            mInput.addTextChangedListener(mInputWatcher);
        }

        void bind(final IDMComponent component) {
            JSONObject fields = component.getFields();
            String title = fields.getString("title");
            String desc = fields.getString("desc");
            // The description goes on a second line: title A and desc B show A, then a line break,
            // then B.
            mText.setText(TextUtils.isEmpty(desc) ? title : title + "\n" + desc);
            String color = fields.getString("color");
            if (TextUtils.isEmpty(color)) {
                // Falls back to the theme's global CSS color when the component has no color.
                color = ThemeEngine.getInstance().getGlobalCSS().getString("color");
            }
            if (!TextUtils.isEmpty(color)) {
                mText.setTextColor(Color.parseColor(color));
            }
            String image = fields.getString("image");
            IDXWebImageInterface imageLoader = DinamicXEngine.getWebImageInterface();
            // The image view is hidden when there is no URL. The image is requested only when
            // DinamicX has a web image loader set.
            mImage.setVisibility(TextUtils.isEmpty(image) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(image) && imageLoader != null) {
                imageLoader.setImage(mImage, image);
            }
            bindInput(fields);
            // Only an explicit false hides the row; a missing or true visible flag keeps it shown.
            itemView.setVisibility(Boolean.FALSE.equals(fields.getBoolean("visible")) ? View.GONE : View.VISIBLE);
            // The listener is replaced on each bind, so a recycled row reports the component it
            // shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onComponentClick(component);
                }
            });
        }
    }
}
