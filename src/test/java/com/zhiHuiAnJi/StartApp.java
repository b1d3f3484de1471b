/*
 * Runs the app's start as a single Robolectric test driven by system properties, for looking at
 * screens rather than asserting on them. start builds the launch intent, adds extras with
 * putExtras and opens it. Each named module method is then called in turn through callModule, and
 * openStarted follows whatever activities those calls start. open and print share the shots
 * counter, so every printed screen gets the next numbered screenshot. Work posted from other
 * threads is reached by idling the main looper after each step and by polling in openStarted.
 */
package com.zhiHuiAnJi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (run only when asked, see the README):
 * <pre>mvn -q test -Dtest=StartApp [-Dapp.activity=CLASS] [-Dapp.extras=JSON]
 *     [-Dapp.module=NAME -Dapp.method=METHOD[;METHOD...] [-Dapp.json=JSON[;JSON...]]]</pre>
 * The manifest's Application is created by Robolectric; the launcher activity (or the one named)
 * opens; with a module named, this does the uni-app/Weex host's part: it finds the module in the
 * app's plug-in list, creates it with an instance around the open activity, calls the method with
 * the JSON given and prints what the JS callback receives. Every screen that opens is printed and
 * drawn to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Counts screenshots across the whole run; each print takes the next number, so a screen
     * printed twice gets two files.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // Started before any activity opens, as the module test also does.
        govserver.GovServer.start();
        Intent intent;
        String name = System.getProperty("app.activity");
        // An empty app.activity counts as unset and falls back to the manifest's launcher
        // activity.
        if (name != null && !name.isEmpty()) {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        } else {
            // The launcher lookup is limited to the app's own package.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
            if (info == null) {
                throw new IllegalStateException("the manifest names no launcher activity");
            }
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(info.activityInfo.name));
        }
        String extras = System.getProperty("app.extras");
        // Extras are optional; without them the activity gets a bare intent.
        if (extras != null && !extras.isEmpty()) {
            putExtras(intent, JSON.parseObject(extras));
        }
        Activity activity = open(intent);

        String module = System.getProperty("app.module");
        if (module != null && !module.isEmpty()) {
            // several calls in one run: -Dapp.method='a;b' with -Dapp.json='{..};{..}' (an empty part for none)
            String[] methods = System.getProperty("app.method").split(";");
            // The limit -1 keeps trailing empty parts. With app.method='a;b' and app.json='{};',
            // both calls get a part, the second an empty one, which callModule turns into a null
            // argument.
            String[] jsons = System.getProperty("app.json", "").split(";", -1);
            for (int i = 0; i < methods.length; i++) {
                // Fewer JSON parts than methods is allowed: with app.json='{}', the second method
                // gets null.
                callModule(activity, module, methods[i], i < jsons.length ? jsons[i] : null);
            }
            // Started activities are followed only after every call, beginning from the first
            // opened activity.
            openStarted(activity);
        }
    }

    private static void putExtras(Intent intent, JSONObject extras) {
        // Types follow fastjson's parse. For example, b true, n 3, l 5000000000, ids [1,2] and s
        // "x" give a boolean, an int, a long, an int[] and a string. Any other value, such as 1.5
        // or a nested object, is put as its text.
        for (Map.Entry<String, Object> e : extras.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                intent.putExtra(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                intent.putExtra(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                intent.putExtra(e.getKey(), (Long) v);
            } else if (v instanceof JSONArray) {
                // Arrays become int[] extras, so they must hold whole numbers.
                intent.putExtra(e.getKey(), ((JSONArray) v).toJavaObject(int[].class));
            } else {
                intent.putExtra(e.getKey(), v == null ? null : v.toString());
            }
        }
    }

    /** The host's part: the plug-in list, the module, its instance, the call and the JS callback. */
    private void callModule(Activity activity, String module, String method, String json) throws Exception {
        String className = null;
        // Module names are looked up in the app's plug-in list: nativePlugins, then each group's
        // plugins, each with a name and a class. If several plugins share a name, the last one
        // wins, as the loop does not stop at a match.
        try (InputStream in = activity.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject list = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object group : list.getJSONArray("nativePlugins")) {
                JSONArray plugins = ((JSONObject) group).getJSONArray("plugins");
                for (Object p : plugins) {
                    if (module.equals(((JSONObject) p).getString("name"))) {
                        className = ((JSONObject) p).getString("class");
                    }
                }
            }
        }
        if (className == null) {
            throw new IllegalArgumentException("no plug-in named " + module + " in dcloud_uniplugins.json");
        }
        // The plug-in class needs an accessible no-argument constructor.
        Class<?> type = Class.forName(className);
        Object instance = type.getDeclaredConstructor().newInstance();
        // Superclasses are walked too, since the instance field may be declared in one. Each field
        // with either name gets a new object of its own declared type, built from the open
        // activity as its Context, so that type needs a public constructor taking a Context.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals("mUniSDKInstance") || f.getName().equals("mWXSDKInstance")) {
                    f.setAccessible(true);
                    f.set(instance, f.getType().getConstructor(android.content.Context.class).newInstance(activity));
                }
            }
        }
        Method target = null;
        // Overloads are not told apart: of the public methods with this name, inherited ones
        // included, the last one returned wins.
        for (Method m : type.getMethods()) {
            if (m.getName().equals(method)) {
                target = m;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException(module + " has no method " + method);
        }
        Class<?>[] params = target.getParameterTypes();
        Object[] args = new Object[params.length];
        // JSONObject parameters get the parsed JSON, or null for an empty or missing part.
        // Interface parameters get a proxy standing for the JS callback. Any other parameter is
        // passed as null.
        for (int i = 0; i < params.length; i++) {
            if (params[i] == JSONObject.class) {
                args[i] = json == null || json.isEmpty() ? null : JSON.parseObject(json);
            } else if (params[i].isInterface()) {
                args[i] = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{params[i]},
                        (proxy, m, a) -> {
                            // Methods declared by Object, such as toString, are answered here and
                            // not printed as callback calls.
                            if (m.getDeclaringClass() == Object.class) {
                                return m.getName().equals("toString") ? "JS callback" : null;
                            }
                            // A single argument is printed as its own JSON and several as a JSON
                            // array, so a callback invoked with one object prints just that
                            // object.
                            System.out.println("JS callback (" + m.getName() + "): " + (a == null ? "" : JSON.toJSONString(a.length == 1 ? a[0] : a)));
                            return null;
                        });
            }
        }
        System.out.println("call " + module + "." + method + "(" + (json == null ? "" : json) + ")");
        target.invoke(instance, args);
        // Runs what the call posted to the main looper before the next call or openStarted.
        ShadowLooper.idleMainLooper();
    }

    /** Opens, in turn, each activity that the last one started. */
    private void openStarted(Activity from) throws Exception {
        Activity current = from;
        // Keeps every opened activity, the first included, for the look back at the end.
        java.util.List<Activity> opened = new java.util.ArrayList<>(java.util.List.of(from));
        // At most five activities are followed from one start.
        for (int i = 0; i < 5; i++) {
            Intent next = null;
            // work started on other threads (requests, container start) gets up to 5 s
            for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                ShadowLooper.idleMainLooper();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(current).getNextStartedActivity();
                }
            }
            // An intent without a component cannot be opened by class, so the chain ends there, as
            // it does when nothing starts in time.
            if (next == null || next.getComponent() == null) {
                break;
            }
            current = open(next);
            opened.add(current);
        }
        // When the last opened activity is finishing, this walks back to the latest one still open
        // and prints it again as the screen now shown; index 0 is never reached. With A, B and a
        // finishing C, B is printed; with A and a finishing B, nothing is printed.
        for (int i = opened.size() - 1; i > 0 && current.isFinishing(); i--) {
            if (!opened.get(i).isFinishing()) {
                // the screen shown at the end, as it is now
                print(opened.get(i));
                break;
            }
        }
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // visible() attaches the window, so the decor view is laid out and has a size to draw.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        // Runs work the activity posted during creation before it is printed.
        ShadowLooper.idleMainLooper();
        print(activity);
        return activity;
    }

    private void print(Activity activity) throws Exception {
        // A screen already finishing is marked, since openStarted prints such screens too.
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                System.out.println("   extra " + key + " = " + extras.get(key));
            }
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Bitmap.createBitmap rejects zero sizes, so a view not yet laid out is drawn as one
        // pixel.
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files go to build.dir, or to target when it is unset, numbered by shots as screen-1.png,
        // screen-2.png and so on; the directory is made if missing.
        File file = new File(System.getProperty("build.dir", "target"), "screen-" + (++shots) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            // A WebView prints its current URL, which may be null before any page has loaded.
            System.out.println("   WebView: " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
