/*
 * View callbacks and public setters write the shared fields under mLock and call notifyAll.
 * RenderThread waits on mLock, takes either one queued event or one frame, and runs it outside the
 * lock. The EGL context and window surface are built lazily on the render thread in ensureSurface.
 * They are released when the surface texture goes, on pause (the context is kept if asked), and
 * when the thread ends. onSurfaceTextureDestroyed blocks until that release is done.
 * mClientVersion and mPreserveContextOnPause are plain fields, so set them before setRenderer;
 * Thread.start then makes them visible to the new thread.
 */
package com.valberen.gdxlite;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that draws with OpenGL ES on its own render thread, in the manner of
 * GLSurfaceView: the thread makes an EGL context and a window surface on the view's
 * SurfaceTexture once there is one, and calls the Renderer on each frame, on request
 * ({@link #RENDERMODE_WHEN_DIRTY}) or continuously ({@link #RENDERMODE_CONTINUOUSLY}).
 * Queued events run on the render thread, with or without a surface.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    private static final String TAG = "GLTextureView";
    /**
     * EGL14 has no constant for the ES 3 renderable bit. It is declared here and used in
     * ensureSurface when mClientVersion is 3 or more.
     */
    private static final int EGL_OPENGL_ES3_BIT = 0x40;

    /**
     * All callbacks run on the render thread. onSurfaceDestroyed is called while the context is
     * still current, before the surface is destroyed.
     */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);

        void onSurfaceDestroyed();
    }

    private final Object mLock = new Object();
    /**
     * First in, first out. While it is non-empty, its events run before any frame, even when
     * paused or without a surface.
     */
    private final ArrayList<Runnable> mEventQueue = new ArrayList<>();
    private Renderer mRenderer;
    private RenderThread mThread;
    private int mClientVersion = 2;
    private boolean mPreserveContextOnPause;
    private int mRenderMode = RENDERMODE_CONTINUOUSLY;

    // Guarded by mLock.
    private SurfaceTexture mSurfaceTexture;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private boolean mSizeChanged;
    private boolean mPaused;
    /**
     * Starts true so the first surface gets a frame in WHEN_DIRTY mode. onResume and the surface
     * callbacks set it again.
     */
    private boolean mRequestRender = true;
    private boolean mExit;

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        mClientVersion = version;
    }

    public void setPreserveEGLContextOnPause(boolean preserveOnPause) {
        mPreserveContextOnPause = preserveOnPause;
    }

    /**
     * Sets the renderer and starts the render thread. Call once.
     */
    public void setRenderer(Renderer renderer) {
        mRenderer = renderer;
        startThread();
    }

    private void startThread() {
        synchronized (mLock) {
            // Cleared so a thread restarted after a detach does not return at once.
            mExit = false;
        }
        // A fresh thread has no context or surface; ensureSurface builds them on its first frame.
        mThread = new RenderThread();
        mThread.start();
    }

    public void setRenderMode(int renderMode) {
        synchronized (mLock) {
            mRenderMode = renderMode;
            // Wakes the render thread so a switch to continuous mode starts frames right away.
            mLock.notifyAll();
        }
    }

    public int getRenderMode() {
        synchronized (mLock) {
            return mRenderMode;
        }
    }

    public void requestRender() {
        synchronized (mLock) {
            // In WHEN_DIRTY mode, several calls made before the thread wakes merge into a single
            // frame.
            mRequestRender = true;
            mLock.notifyAll();
        }
    }

    public void queueEvent(Runnable event) {
        synchronized (mLock) {
            mEventQueue.add(event);
            mLock.notifyAll();
        }
    }

    public void onPause() {
        synchronized (mLock) {
            // The render thread releases the surface, and the context unless it is preserved, on
            // its next pass.
            mPaused = true;
            mLock.notifyAll();
        }
    }

    public void onResume() {
        synchronized (mLock) {
            mPaused = false;
            // Also requests a frame so a WHEN_DIRTY view is redrawn on its restored surface.
            mRequestRender = true;
            mLock.notifyAll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The thread is restarted only when a renderer was set and the previous thread has ended,
        // as after a detach.
        if (mRenderer != null && (mThread == null || !mThread.isAlive())) {
            startThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        synchronized (mLock) {
            // The loop checks mExit before events, so events still queued are not run. run's
            // finally block then frees the surface and context.
            mExit = true;
            mLock.notifyAll();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (mLock) {
            mSurfaceTexture = surface;
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            // Forces onSurfaceChanged with the new size on the next frame.
            mSizeChanged = true;
            mRequestRender = true;
            mLock.notifyAll();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        synchronized (mLock) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            mSizeChanged = true;
            mRequestRender = true;
            mLock.notifyAll();
        }
    }

    /**
     * Waits until the render thread has let go of the surface, then lets the view release it.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        synchronized (mLock) {
            mSurfaceTexture = null;
            mLock.notifyAll();
            // Waits in 100 ms steps until the render thread drops its surface, ends, or this
            // thread is interrupted. Returning true lets TextureView release the SurfaceTexture
            // after that.
            while (mThread != null && mThread.mHasSurface && mThread.isAlive()) {
                try {
                    mLock.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class RenderThread extends Thread {
        private EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;
        private EGLConfig mConfig;
        private EGLContext mContext = EGL14.EGL_NO_CONTEXT;
        private EGLSurface mSurface = EGL14.EGL_NO_SURFACE;
        private boolean mHasContext;
        // Written on this thread under mLock.
        private volatile boolean mHasSurface;

        RenderThread() {
            super("GLTextureView");
        }

        @Override
        public void run() {
            try {
                loop();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                // The surface is freed before the context because releaseSurface calls the
                // renderer while the context is current.
                releaseSurface();
                releaseContext();
            }
        }

        private void loop() throws InterruptedException {
            while (true) {
                Runnable event = null;
                SurfaceTexture surfaceTexture;
                boolean sizeChanged;
                int width;
                int height;
                synchronized (mLock) {
                    // Priority on each pass: exit, then one event, then giving back the surface,
                    // then a frame; otherwise wait.
                    while (true) {
                        if (mExit) {
                            return;
                        }
                        if (!mEventQueue.isEmpty()) {
                            event = mEventQueue.remove(0);
                            break;
                        }
                        if (mHasSurface && (mSurfaceTexture == null || mPaused)) {
                            // The surface is going, or the view pauses: give the surface back.
                            releaseSurface();
                            if (mPaused && !mPreserveContextOnPause) {
                                releaseContext();
                            }
                            // Wakes onSurfaceTextureDestroyed, which waits for mHasSurface to turn
                            // false.
                            mLock.notifyAll();
                        }
                        if (!mPaused && mSurfaceTexture != null
                                && (mRequestRender || mRenderMode == RENDERMODE_CONTINUOUSLY || mSizeChanged)) {
                            break;
                        }
                        // wait() releases mLock, so the view's setters and callbacks can run
                        // meanwhile.
                        mLock.wait();
                    }
                    surfaceTexture = mSurfaceTexture;
                    sizeChanged = mSizeChanged;
                    width = mSurfaceWidth;
                    height = mSurfaceHeight;
                    // The frame flags are consumed only by a frame; a pass that runs an event
                    // leaves them for the next one.
                    if (event == null) {
                        mSizeChanged = false;
                        mRequestRender = false;
                    }
                }
                if (event != null) {
                    // Runs outside mLock, so an event may call queueEvent or requestRender without
                    // blocking. It runs whether or not a context is current.
                    event.run();
                    continue;
                }
                // On the first frame after a surface appears, ensureSurface makes it and calls
                // onSurfaceCreated. onSurfaceChanged then follows with the size.
                if (ensureSurface(surfaceTexture) || sizeChanged) {
                    mRenderer.onSurfaceChanged(null, width, height);
                }
                mRenderer.onDrawFrame(null);
                EGL14.eglSwapBuffers(mDisplay, mSurface);
            }
        }

        /**
         * Makes the context and the window surface when missing; returns whether it made a
         * surface. The renderer hears of a new context. The GL10 and EGLConfig arguments of the
         * callbacks are null: the context is an EGL14 one, and the renderers call GLES20/GLES30.
         */
        private boolean ensureSurface(SurfaceTexture surfaceTexture) {
            if (mHasSurface) {
                return false;
            }
            // A context kept over a pause survives; only a new surface is needed then.
            final boolean newContext = !mHasContext;
            if (newContext) {
                mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                final int[] version = new int[2];
                // The major and minor versions written here are not used.
                EGL14.eglInitialize(mDisplay, version, 0, version, 1);
                final int[] attributes = {
                        EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_DEPTH_SIZE, 16,
                        EGL14.EGL_RENDERABLE_TYPE, mClientVersion >= 3 ? EGL_OPENGL_ES3_BIT : EGL14.EGL_OPENGL_ES2_BIT,
                        EGL14.EGL_NONE};
                final EGLConfig[] configs = new EGLConfig[1];
                // Takes the first matching config; the count of matches is ignored.
                EGL14.eglChooseConfig(mDisplay, attributes, 0, configs, 0, 1, new int[1], 0);
                mConfig = configs[0];
                mContext = EGL14.eglCreateContext(mDisplay, mConfig, EGL14.EGL_NO_CONTEXT,
                        new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, mClientVersion, EGL14.EGL_NONE}, 0);
                mHasContext = true;
            }
            mSurface = EGL14.eglCreateWindowSurface(mDisplay, mConfig, surfaceTexture,
                    new int[] {EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
            mHasSurface = true;
            // onSurfaceCreated fires only with a new context, so GL objects are rebuilt only after
            // the old context was destroyed.
            if (newContext) {
                mRenderer.onSurfaceCreated(null, null);
            }
            return true;
        }

        private void releaseSurface() {
            if (!mHasSurface) {
                return;
            }
            mRenderer.onSurfaceDestroyed();
            // The surface is unbound from the context before it is destroyed.
            EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mDisplay, mSurface);
            mSurface = EGL14.EGL_NO_SURFACE;
            mHasSurface = false;
        }

        private void releaseContext() {
            if (mHasContext) {
                EGL14.eglDestroyContext(mDisplay, mContext);
                EGL14.eglTerminate(mDisplay);
            }
            // Reset even when there was no context, so ensureSurface always builds a fresh one
            // next time.
            mContext = EGL14.EGL_NO_CONTEXT;
            mHasContext = false;
        }
    }
}
