/*
 * Throttles a GLTextureView's rendering by requesting each frame from a Choreographer callback at
 * a target interval. endFrame reports the measured fps, which becomes the target in continuous
 * mode; otherwise the interval stays at 60 fps, and frames are drawn only when
 * requestRendering(boolean) leaves a pending request. beginFrame and endFrame bracket drawing so
 * doFrame issues no request while a frame is in progress. resume and pause must run on the main
 * thread: resume attaches the view and starts the callback chain, and pause detaches the view and
 * stops it.
 */
package com.oplus.weathereffect;

import android.os.Looper;
import android.view.Choreographer;

import com.valberen.gdxlite.GLTextureView;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.utils.GdxRuntimeException;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用来控制TextureView的FPS
 */
public class TFPSThrottler implements Choreographer.FrameCallback {

    private GLTextureView mGLSurfaceView;
    private int mFps = 60;//默认FPS为60
    /**
     * Nanoseconds between requested frames: 1e9 / 60 is about 16,666,666. Volatile so that a value
     * written by endFrame is visible to doFrame.
     */
    private volatile long mFrameTimeNanos = 1000000000L / mFps;

    //是否需要连续渲染
    private AtomicBoolean mContinuousRendering = new AtomicBoolean(true);
    //是否正在绘制中
    private AtomicBoolean mIsDrawing = new AtomicBoolean(false);

    //请求渲染
    private AtomicBoolean mRequestRender = new AtomicBoolean(false);

    private boolean mIsPowerSaveMode = false;


    private void requestRendering() {
        if(mGLSurfaceView != null) {
            mGLSurfaceView.requestRender();
        }
    }

    private void updateFrameTime() {
        // Outside continuous mode the interval uses 60 regardless of the reported fps.
        int fps = mContinuousRendering.get() ? mFps : 60;
        Debugger.d("FPSThrottler", "FPS updated: " + fps);
        mFrameTimeNanos = 1000000000L / fps;
    }

    /**
     * 开始渲染
     */
    public void beginFrame() {
        //开始
        mIsDrawing.set(true);
        
    }

    /**
     * 结束渲染
     *
     * @param fps 实际的FPS
     */
    public void endFrame(int fps) {
        //结束
		if(mIsPowerSaveMode){
			fps = fps / 2;
		}
        // Example: a reported 0 is stored as 1, which gives a one-second interval; 90 is stored as
        // 60.
        if(mFps != fps) {
            mFps = MathUtils.clamp(fps, 1, 60);
            updateFrameTime();
        }
        mIsDrawing.set(false);

    }

    /**
     * 销毁
     */
    public void destroy() {
        pause();
    }

    /**
     * 暂停渲染
     */
    public void pause() {
        Debugger.d("FPSThrottler", "FPSThrottler -> pause");
        if (!isMainThread()) {
            throw new GdxRuntimeException("FPSThrottler.pause(). Must run in UIThread.");
        }
        if(mGLSurfaceView != null) {
            mGLSurfaceView.setRenderMode(1);
            mGLSurfaceView = null;
        }
        Choreographer.getInstance().removeFrameCallback(this);
        requestRendering();
    }

    /**
     * 恢复前台渲染
     */
    public void resume(GLTextureView textureView) {
        Debugger.d("FPSThrottler", "FPSThrottler -> resume");
        if (!isMainThread()) {
            throw new GdxRuntimeException("FPSThrottler.resume(). Must run in UIThread.");
        }
        mGLSurfaceView = textureView;
        if(mGLSurfaceView != null) {
            mGLSurfaceView.setRenderMode(0);
        }
        // Clears stale flags and resets the baseline to -1, so the first doFrame only requests a
        // frame and records its time.
        mRequestRender.set(false);
        mIsDrawing.set(false);
        updateFrameTime();
        Choreographer.getInstance().removeFrameCallback(this);
        mLastFrameTimeNanos = -1;
        Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     * 主动触发一次渲染
     * @param render 是否立即请求渲染
     */
    public void requestRendering(boolean render) {
        // Only in non-continuous mode is a request recorded. The callback is reposted through the
        // view's post so it runs on the main thread, because Choreographer.getInstance returns the
        // calling thread's instance.
        if(!mContinuousRendering.get()) {
            mRequestRender.set(true);
            if(mGLSurfaceView != null) {
                mGLSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        Choreographer.getInstance().removeFrameCallback(TFPSThrottler.this);
                        Choreographer.getInstance().postFrameCallback(TFPSThrottler.this);
                    }
                });
            }
        }
        if(render) {
            requestRendering();
        }
    }

    /**
     * 设置是否需要连续渲染
     */
    public void setContinuousRendering(boolean continuous) {
        Debugger.d("FPSThrottler", "setContinuousRendering: " + continuous);
        mContinuousRendering.set(continuous);
        if(mGLSurfaceView != null) {
            // The callback is always removed and reposted only when continuous. After switching
            // off, the chain stays stopped until requestRendering(boolean) reposts it.
            mGLSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    Choreographer.getInstance().removeFrameCallback(TFPSThrottler.this);
                    if(continuous){
                        Choreographer.getInstance().postFrameCallback(TFPSThrottler.this);
                    }
                }
            });
        }
    }

    private long mLastFrameTimeNanos = -1;
    @Override
    public void doFrame(long frameTimeNanos) {
        if(mLastFrameTimeNanos == -1) {
            mLastFrameTimeNanos = frameTimeNanos;
            requestRendering();
        } else if(!mIsDrawing.get() && frameTimeNanos - mLastFrameTimeNanos >= mFrameTimeNanos) {
            if(mContinuousRendering.get() || mRequestRender.get()) {
                requestRendering();
                mRequestRender.compareAndSet(true, false);
            }
            // Example at an interval of about 16.7 ms: with a baseline of 0, a frame at 20 ms
            // moves the baseline to 16.7. A frame at 50 ms after a baseline of 0 leaves a gap of
            // 33.3 ms after advancing, so the baseline snaps to 50.
            mLastFrameTimeNanos += mFrameTimeNanos;
            // After an idle gap the baseline jumps to the current frame instead of catching up.
            if(frameTimeNanos - mLastFrameTimeNanos >= mFrameTimeNanos) {
                mLastFrameTimeNanos = frameTimeNanos;
            }
        }
        // With no continuous mode and no pending request, the callback chain stops here.
        if(mContinuousRendering.get() || mRequestRender.get()) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    private boolean isMainThread() {
        return (Looper.getMainLooper().getThread() == Thread.currentThread());
    }
}
