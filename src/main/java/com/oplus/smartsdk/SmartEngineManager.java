/*
 * Loads a separately installed engine package into the host app and hands out an ISmartViewApi
 * instance built from it. Each request runs on one shared background thread. It asks
 * SmartVersionApi whether the engine must be reloaded, then builds a package context, a
 * SmartClassLoader and a PluginContext. It swaps a reflective InflaterFactory into that context's
 * LayoutInflater. Finally it creates the implementation class and passes the instance to the
 * caller's callback on that worker thread. The loaded state lives in instance fields that only the
 * worker writes.
 */
package com.oplus.smartsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.LayoutInflater;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartEngineManager implements SmartAPICallback {

    protected static final String SMART_PACKAGE = "com.oplus.smartengine";

    private static final String TAG = "SmartEngineManager";

    private static final String SMART_IMPL_NAME = "com.oplus.smartengine.SmartViewImpl";

    private static final String SMART_LOADER_NAME = "com.oplus.smartengine.plugin.SmartClassLoader";

    /**
     * Static single-thread executor, so loads from every manager instance run one at a time, in
     * the order they were submitted.
     */
    private static final ExecutorService THREAD_POOL = Executors.newSingleThreadExecutor();

    private final Context mHostContext;

    private final SmartVersionApi mSmartVersionApi;

    private ClassLoader mSmartClassloader;

    private Class<?> mSmartImplClass;

    private ISmartViewApi mSmartViewApi;

    private PluginContext mPluginContext;

    private Context mSmartContext;

    private InflaterFactory mInflaterFactory;

    /**
     * Set to true only when every step of tryLoadSmartClassInternal finishes; it lets later
     * requests skip reloading.
     */
    private boolean mLoadSuccess;

    public SmartEngineManager(Context context) {
        mHostContext = context;
        mSmartVersionApi = SmartVersionApi.getInstance(context);
        // Starts an initial load at construction; this class's own onCall is empty, so the result
        // is only cached in the fields.
        getSmartApi(this);
    }

    private void tryLoadSmartClassInternal(boolean needReload) {
        if (mLoadSuccess && !needReload) {
            return;
        }
        // Cleared first, so that an exception at any later step leaves it false and the next
        // request retries the whole load.
        mLoadSuccess = false;
        try {
            mSmartContext = mHostContext.createPackageContext(SMART_PACKAGE, 0);
            ApplicationInfo info = mSmartContext.getApplicationInfo();
            // Built from the engine package's APK path, data dir and native library dir, together
            // with the host's class loader.
            mSmartClassloader = new SmartClassLoader(info.sourceDir, info.dataDir,
                    info.nativeLibraryDir, mHostContext.getClassLoader());

            mSmartImplClass = mSmartClassloader.loadClass(SMART_IMPL_NAME);
            // The PluginContext is stored as a side effect here, so getHostContext switches to it
            // even if a later step throws.
            LayoutInflater layoutInflater = LayoutInflater.from(
                    mPluginContext = new PluginContext(mSmartContext, mSmartContext.getTheme(), mHostContext));
            // Replaces the inflater's private Factory2 by reflection, since the public setter is
            // not used here.
            Field field = LayoutInflater.class.getDeclaredField("mFactory2");
            field.setAccessible(true);
            // Kept across ordinary loads; getSmartApi nulls it on a reload so that it wraps the
            // new loader.
            if (mInflaterFactory == null) {
                // Wraps whatever Factory2 the inflater already had, together with the engine's
                // class loader.
                mInflaterFactory = new InflaterFactory(layoutInflater.getFactory2(), mSmartClassloader);
            }
            field.set(layoutInflater, mInflaterFactory);
            mLoadSuccess = true;
        } catch (Exception e) {
            Log.w(TAG, "create: " + e);
        }
    }

    /**
     * 已创建PluginContext时返回PluginContext
     * 其他返回宿主的Context
     */
    public Context getHostContext() {
        return mPluginContext != null ? mPluginContext : mHostContext;
    }

    /**
     * 在后台线程获取SmartViewApi，具体流程为：
     * 通过{@link SmartVersionApi#reloadSmartEngine(Context)}判断是否需要重新加载SmartEngine
     * 然后{@link #tryLoadSmartClassInternal(boolean)}初始化SmartClassLoader加载Smart的class
     * 并设置LayoutInflater的Factory2
     * 最后通过反射创建ISmartViewApi实例，回调返回
     */
    public void getSmartApi(SmartAPICallback callback) {
        if (callback != null) {
            THREAD_POOL.execute(() -> {
                // A reload drops the cached factory and API instance, so both are rebuilt from the
                // freshly loaded classes below.
                boolean needReloadClassLoader = mSmartVersionApi.reloadSmartEngine(mHostContext);
                if (needReloadClassLoader) {
                    mInflaterFactory = null;
                    mSmartViewApi = null;
                }
                tryLoadSmartClassInternal(needReloadClassLoader);
                // A cached instance is reused; otherwise one is created by reflection. If that
                // creation fails, the callback is never called.
                if (mSmartViewApi != null) {
                    callback.onCall(mSmartViewApi);
                } else {
                    if (mSmartImplClass != null) {
                        try {
                            mSmartViewApi = (ISmartViewApi) mSmartImplClass.newInstance();
                        } catch (Exception e) {
                            Log.w(TAG, "getSmartApi: " + e);
                        }
                    }
                    if (mSmartViewApi != null) {
                        callback.onCall(mSmartViewApi);
                    }
                }
            });
        }
    }

    // 查找ClassLoader中保存parent的字段
    private static Field getParentField(ClassLoader classLoader) {
        // Finds the field by identity: it scans every declared field of ClassLoader and returns
        // the first whose value on this loader is the same object as getParent(). It returns null
        // when none matches; if the parent is null, the first field holding null matches.
        ClassLoader parent = classLoader.getParent();
        for (Field field : ClassLoader.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                if (field.get(classLoader) == parent) {
                    return field;
                }
            } catch (IllegalAccessException ignore) {
            }
        }
        return null;
    }

    /**
     * Empty, because the constructor passes this object only to trigger the first load.
     */
    @Override
    public void onCall(ISmartViewApi api) {
    }

}
