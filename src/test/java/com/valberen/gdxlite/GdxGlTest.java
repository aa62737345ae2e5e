/*
 * Tests GdxLite parts under Robolectric. A spring is driven by main-looper frames until it rests,
 * and shader programs are compiled from assets and from the class path. A texture binder hands out
 * units in turn, and a two-buffer frame buffer alternates the texture it reads. A GLTextureView
 * runs events and frames on its own thread. Each test builds what it needs, and the two that load
 * shaders or textures first set up GdxLite with the application context.
 */
package com.valberen.gdxlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.framebuffer.DualFrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.GLOnlyTextureData;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.rebound.SimpleSpringListener;
import com.valberen.gdxlite.rebound.Spring;
import com.valberen.gdxlite.rebound.SpringConfig;
import com.valberen.gdxlite.rebound.SpringSystem;
import com.valberen.gdxlite.utils.GdxRuntimeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class GdxGlTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void springMovesToItsEndValueOnFramesAndComesToRest() {
        Spring spring = SpringSystem.create().createSpring();
        // Tension 60 and friction 20, under which the test expects the spring to settle without
        // overshoot.
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(60, 20));
        final List<Double> updates = new ArrayList<>();
        final int[] rests = {0};
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring s) {
                updates.add(s.getCurrentValue());
            }

            @Override
            public void onSpringAtRest(Spring s) {
                rests[0]++;
            }
        });
        // Setting the end value does not move the spring at once; only frames posted to the looper
        // do.
        spring.setEndValue(100);
        assertEquals(0.0, spring.getCurrentValue(), 0.0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Frame by frame it rises toward the end value without overshooting, then rests on it.
        assertTrue(updates.size() > 5);
        assertTrue(updates.get(0) > 0 && updates.get(0) < 50);
        // Each update must be no lower than the last and no higher than 100, which rules out any
        // overshoot.
        for (int i = 1; i < updates.size(); i++) {
            assertTrue(updates.get(i) >= updates.get(i - 1) && updates.get(i) <= 100);
        }
        assertEquals(100.0, spring.getCurrentValue(), 0.0);
        // The spring reports rest exactly once.
        assertEquals(1, rests[0]);
        // At rest the looper stops: no more updates.
        int count = updates.size();
        // A further second of looper time adds no updates, because frames stop once the spring
        // rests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(count, updates.size());
    }

    @Test
    public void shaderProgramsLoadFromAssetsAndClassPath() {
        GdxLite.init(mContext);
        // Short paths such as these resolve against the app's assets.
        ShaderProgram asset = new ShaderProgram("base.vert", "bg/bg.frag");
        assertTrue(asset.getLog(), asset.isCompiled());
        // Full package paths load the library's own shaders from the class path.
        ShaderProgram library = new ShaderProgram("com/valberen/gdxlite/common/bg.vert",
                "com/valberen/gdxlite/common/bg.frag");
        assertTrue(library.isCompiled());
        try {
            // A missing file must throw GdxRuntimeException whose message names the path; reaching
            // fail() means it did not.
            new ShaderProgram("base.vert", "missing/none.frag");
            fail();
        } catch (GdxRuntimeException expected) {
            assertTrue(expected.getMessage().contains("missing/none.frag"));
        }
    }

    private static Texture texture() {
        // A 1 by 1 RGBA texture backed only by GL data, enough for binding tests.
        return new Texture(new GLOnlyTextureData(1, 1, 0, PixelFormat.RGBA_8888));
    }

    @Test
    public void textureBinderHandsOutUnitsInTurn() {
        // The rain effect's binder: units 6 and 7.
        DefaultTextureBinder binder = new DefaultTextureBinder(0, 6, 2);
        Texture a = texture();
        Texture b = texture();
        Texture c = texture();
        binder.begin();
        assertEquals(6, binder.bind(a));
        assertEquals(7, binder.bind(b));
        // Binding a texture that is already bound returns its current unit.
        assertEquals(7, binder.bind(b));
        // A third texture takes the oldest unit, and a rebinds to the next one.
        assertEquals(6, binder.bind(c));
        assertEquals(7, binder.bind(a));
        binder.end();
        binder.begin();
        // A new begin hands out unit 6 first again, even to b, which last held 7.
        assertEquals(6, binder.bind(b));
    }

    @Test
    public void dualFrameBufferReadsTheLastFinishedPass() {
        DualFrameBuffer buffers = new DualFrameBuffer(PixelFormat.RG_B8, 64, 32, false);
        // This is read before any pass has run.
        Texture first = buffers.read();
        buffers.begin();
        // Ending a pass swaps which buffer read returns.
        buffers.end(0, 0, 64, 32);
        Texture second = buffers.read();
        assertNotSame(first, second);
        buffers.begin();
        buffers.end(0, 0, 64, 32);
        // After two passes, read returns the first texture again, so the two buffers alternate.
        assertSame(first, buffers.read());
        assertEquals(64, first.getWidth());
    }

    @Test
    public void textureViewRendersOnItsOwnThreadOnceItHasASurface() throws Exception {
        // Renderer callbacks run on the view's own thread, so the list is synchronised.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        // The latch counts down once for each of the two frames the test asks for.
        final CountDownLatch drawn = new CountDownLatch(2);
        GLTextureView view = new GLTextureView(mContext, null);
        view.setEGLContextClientVersion(3);
        view.setRenderer(new GLTextureView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                calls.add("created " + Thread.currentThread().getName());
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                calls.add("changed " + width + "x" + height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                calls.add("draw");
                drawn.countDown();
            }

            @Override
            public void onSurfaceDestroyed() {
            }
        });
        // In this mode, frames are drawn only on requestRender.
        view.setRenderMode(GLTextureView.RENDERMODE_WHEN_DIRTY);
        final CountDownLatch event = new CountDownLatch(1);
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                calls.add("event " + Thread.currentThread().getName());
                event.countDown();
            }
        });
        // Events run without a surface; frames wait for one.
        assertTrue(event.await(5, TimeUnit.SECONDS));
        // The event has run, but no frame has been drawn while there is no surface.
        assertEquals(2, drawn.getCount());
        // The surface is handed to the view directly at 64 by 32, the size onSurfaceChanged must
        // report.
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 32);
        view.requestRender();
        // The two requests are 100 ms apart, and the latch waits for two draws.
        Thread.sleep(100);
        view.requestRender();
        assertTrue(drawn.await(5, TimeUnit.SECONDS));
        // The thread names show that the event and the surface creation both ran on the view's
        // thread named GLTextureView, and the recorded order follows.
        assertEquals("event GLTextureView", calls.get(0));
        assertEquals("created GLTextureView", calls.get(1));
        assertEquals("changed 64x32", calls.get(2));
        assertEquals("draw", calls.get(3));
        // Pauses the view once both frames have been drawn.
        view.onPause();
    }
}
