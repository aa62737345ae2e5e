package com.oplus.smartsdk;

import dalvik.system.DexClassLoader;

/**
 * Loads the engine's classes from its package's APK, after the host's own (parent first). Without an APK
 * path, as when the engine is built into the host, the parent alone serves.
 */
public class SmartClassLoader extends ClassLoader {

    private final ClassLoader mDexLoader;

    public SmartClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath,
            ClassLoader parent) {
        super(parent);
        mDexLoader = dexPath == null ? null
                : new DexClassLoader(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (mDexLoader == null) {
            throw new ClassNotFoundException(name);
        }
        return mDexLoader.loadClass(name);
    }
}
