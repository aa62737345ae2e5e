package com.valberen.gdxlite.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Opens the files the library loads by path. A path the class loader holds, such as the library's
 * own "com/valberen/gdxlite/common/bg.vert", is read from the class path; any other path is an asset
 * of the app whose context GdxLite.init handed in.
 */
public final class FileUtil {
    private static AssetManager sAssetManager;

    private FileUtil() {
    }

    public static void setContext(Context context) {
        sAssetManager = context.getAssets();
    }

    public static AssetManager getAssetManager() {
        return sAssetManager;
    }

    public static InputStream open(String path) throws IOException {
        final InputStream classpathStream = FileUtil.class.getClassLoader().getResourceAsStream(path);
        if (classpathStream != null) {
            return classpathStream;
        }
        if (sAssetManager == null) {
            throw new IOException("GdxLite.init was not called, cannot open asset " + path);
        }
        return sAssetManager.open(path);
    }

    public static String readString(String path) {
        try (InputStream in = open(path)) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new GdxRuntimeException("Cannot read " + path, e);
        }
    }
}
