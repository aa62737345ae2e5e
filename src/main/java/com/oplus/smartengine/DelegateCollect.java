/*
 * Loads a class by name from the application's own package through a DexClassLoader and caches its
 * public no-argument constructor under a path key. tryInflate later builds a new IEngineView from
 * that constructor, gives it the Context and wraps it in a DelegateEntity, or returns null.
 */
package com.oplus.smartengine;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.oplus.smartengine.entity.DelegateEntity;
import com.oplus.smartenginecustomlib.IEngineView;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class DelegateCollect {

    private static final Map<String, Constructor> CACHE = new HashMap<>();

    public static void register(Context context, String path, String className) {
        // The first registration for a path wins, so later calls with the same path do nothing,
        // even with another class name.
        if (CACHE.containsKey(path)) {
            return;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        DexClassLoader dexClassLoader = new DexClassLoader(applicationInfo.sourceDir, applicationInfo.dataDir, applicationInfo.nativeLibraryDir, DelegateCollect.class.getClassLoader());
        try {
            Class<?> clazz = dexClassLoader.loadClass(className);
            // The path is only added after a successful load and constructor lookup, so a failure
            // leaves it unregistered and a later register call tries again.
            CACHE.put(path, clazz.getConstructor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DelegateEntity tryInflate(String path, Context context) {
        Constructor constructor = CACHE.get(path);
        if (constructor != null) {
            try {
                Object o = constructor.newInstance();
                if (o instanceof IEngineView) {
                    ((IEngineView) o).setMAppContext(context);
                    return new DelegateEntity((IEngineView) o);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
