/*
 * Robolectric tests that drive the weather view and its helpers on the shadow main looper, whose
 * clock moves only when the test idles it or runs its tasks. Before each test, GdxLite is set up
 * with the application context and then a fresh WeatherTextureView is built; after each test that
 * view is released. The tests step the looper to follow a cross-fade from one effect to the next,
 * and pick effects by weather type and period. They also time a long touch against a 500 ms
 * threshold. Finally they count the render requests a TFPSThrottler makes from synthetic display
 * frames.
 */
package com.oplus.weathereffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.oplus.weathereffect.controller.LongTouchController;
import com.oplus.weathereffect.controller.LongTouchListener;
import com.oplus.weathereffect.storm.StormEffect;
import com.oplus.weathereffect.sunny.SunnyNightEffect;
import com.valberen.gdxlite.GLTextureView;
import com.valberen.gdxlite.GdxLite;
import com.valberen.gdxlite.rebound.SpringSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherTextureViewTest {
    /**
     * The application context from Robolectric, shared by GdxLite, the view and the counting view
     * below.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    private WeatherTextureView mView;

    /**
     * Runs before each test, so every test starts from a new view built after GdxLite is ready.
     */
    @Before
    public void setUp() {
        GdxLite.init(mContext);
        mView = new WeatherTextureView(mContext, null);
    }

    @After
    public void tearDown() {
        // Pairs with setUp: each test's view is released once the test ends.
        mView.release();
    }

    private static void idle(long millis) {
        // Advances the shadow main looper's clock by millis and runs every task that falls due in
        // that span. idle(0) runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sunrise and sunset stay fixed at 360 and 1080 so that only currentMinute varies. The tests
     * pass 720, which lies between the two, and 1300, which lies past sunset.
     */
    private static AdditionInfo info(WindLevel wind, int currentMinute) {
        TimeInfo time = new TimeInfo();
        time.setSunriseTime(360);
        time.setSunsetTime(1080);
        time.setCurrentTime(currentMinute);
        return new AdditionInfo(wind, time, 35);
    }

    @Test
    public void weatherUpdateCrossFadesToTheNewEffectAndSwaps() {
        AdditionInfo rain = info(WindLevel.HEAVY, 720);
        long start = SystemClock.uptimeMillis();
        mView.doWeatherUpdateAnim(3, rain, 0);
        // WeatherUpdateState: the destination is set and the fade starts.
        assertEquals(3, mView.mDstEffectType);
        assertTrue(mView.mUseDstEffect);
        // Frame by frame the source fades out while the destination fades in.
        List<Float> alphas = new ArrayList<>();
        // Each runOneTask jumps the shadow clock to the next posted task and runs it. The alpha is
        // sampled after every step until the view clears its updating flag.
        while (mView.mParams.mIsUpdating) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            alphas.add(mView.mWeatherUpdateAlpha);
        }
        // SystemClock reads the shadow clock, so elapsed is the simulated length of the fade, not
        // wall time.
        long elapsed = SystemClock.uptimeMillis() - start;
        assertTrue("500 ms fade: " + elapsed, elapsed >= 500 && elapsed < 600);
        assertTrue(alphas.toString(), alphas.size() > 5);
        // The last sample is skipped because it is taken after the swap, when the alpha is back at
        // 1. Every other sample must be no higher than the one before it and below 1. For example,
        // 0.9, 0.7, 0.4 passes, while 0.9, 0.95 fails.
        for (int i = 1; i < alphas.size() - 1; i++) {
            assertTrue(alphas.toString(), alphas.get(i) <= alphas.get(i - 1) && alphas.get(i) < 1f);
        }
        // Back in IdleState: the destination became the source.
        assertEquals(3, mView.mSrcEffectType);
        assertEquals(rain, mView.mSrcAdditionInfo);
        assertFalse(mView.mUseDstEffect);
        assertEquals(1f, mView.mWeatherUpdateAlpha, 0f);
        // The same weather again does not start another fade.
        mView.doWeatherUpdateAnim(3, rain.clone(), 0);
        assertFalse(mView.mUseDstEffect);
    }

    @Test
    public void effectsAreChosenByTypeAndPeriodAndStepPerFrame() {
        // One info during the day and one past sunset give the two periods. The asserted values
        // are simply what Period.getPeriod returns for them.
        int day = Period.getPeriod(info(WindLevel.LIGHT, 720).getTimeInfo());
        int night = Period.getPeriod(info(WindLevel.LIGHT, 1300).getTimeInfo());
        assertEquals(1, day);
        assertEquals(259, night);
        // Storm (type 20) by day and night; sunny (type 1) by period.
        assertEquals(13, EffectHelper.getEffectId(20, day));
        assertEquals(31, EffectHelper.getEffectId(20, night));
        assertEquals(18, EffectHelper.getEffectId(1, night));

        // The helper is given a screen size before any effect is switched in.
        EffectHelper helper = new EffectHelper();
        helper.resize(1080, 1920);
        WeatherEffect storm = helper.switchEffect(mView, info(WindLevel.LIGHT, 1300), 20, night);
        assertTrue(storm instanceof StormEffect);
        storm.render(0.016f);
        storm.render(0.016f);
        // After two frames the storm asks the throttler for 60 frames per second.
        assertEquals(60, storm.requiredFPS());

        // The view gets a spring system before the sunny-night effect is built from it.
        mView.setSpringSystem(SpringSystem.create());
        WeatherEffect sunnyNight = helper.switchEffect(mView, info(WindLevel.LIGHT, 1300), 1, night);
        assertTrue(sunnyNight instanceof SunnyNightEffect);
        for (int i = 0; i < 3; i++) {
            sunnyNight.render(0.016f);
        }
        // The shooting star is posted every 5 s.
        idle(5100);
        // 5100 ms passes the 5 s post, so this frame is drawn after the shooting star's callback
        // has run.
        sunnyNight.render(0.016f);
        helper.clear();
    }

    @Test
    public void effectsFadeInOverTheirFirstFrames() {
        EffectHelper helper = new EffectHelper();
        helper.resize(1080, 1920);
        int night = Period.getPeriod(info(WindLevel.LIGHT, 1300).getTimeInfo());
        WeatherEffect storm = helper.switchEffect(mView, info(WindLevel.LIGHT, 1300), 20, night);
        storm.render(0.016f);
        // 0.016 of the 1.5 fade-in gives about 0.01.
        assertEquals(0.016f / 1.5f, storm.getAlpha(), 0.001f);
        helper.clear();
    }

    @Test
    public void longTouchStartsAfterHalfASecondUnlessTheFingerMoves() {
        // Attached, as in the card, so that posted callbacks run.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(mView);
        // Runs whatever attaching the view posted, so the timing below starts from an empty queue.
        idle(0);
        final List<String> events = new ArrayList<>();
        // Events are recorded as strings, so one assertion checks both their order and the move's
        // dx.
        LongTouchController controller = new LongTouchController(mView, new LongTouchListener() {
            @Override
            public void onLongTouchDown() {
                events.add("down");
            }

            @Override
            public void onLongTouchMove(float x, float y, float dx, float dy) {
                events.add("move " + dx);
            }

            @Override
            public void onLongTouchUp() {
                events.add("up");
            }
        });
        long t = SystemClock.uptimeMillis();
        controller.processTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // 499 ms after the down, no long touch has begun yet.
        idle(499);
        assertTrue(events.isEmpty());
        // Two more milliseconds takes the wait to 501 ms, past the 500 ms threshold, so "down"
        // fires here.
        idle(2);
        // x goes from 100 to 130, which the listener reports as a dx of 30.0.
        controller.processTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 130, 100, 0));
        controller.processTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 130, 100, 0));
        assertEquals("[down, move 30.0, up]", events.toString());

        events.clear();
        controller.processTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The finger moves 50 px before the threshold, so even 600 ms later no long touch starts.
        controller.processTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 150, 0));
        idle(600);
        assertTrue(events.isEmpty());
    }

    /**
     * Replaces rendering with a counter, so each requestRender from the throttler is tallied.
     */
    private static class CountingView extends GLTextureView {
        int mRequests;

        CountingView(Context context) {
            super(context, null);
        }

        @Override
        public void requestRender() {
            mRequests++;
        }
    }

    /**
     * Feeds the throttler display frames every 10 ms for a second; returns the frames it asked for.
     */
    private static int framesPerSecond(TFPSThrottler throttler, CountingView view, long[] clock) {
        // Each step adds 10,000,000 ns (10 ms), so 100 steps are one second of a 100 Hz display.
        // The clock lives in an array, so timestamps keep rising across calls.
        view.mRequests = 0;
        for (int i = 0; i < 100; i++) {
            clock[0] += 10_000_000L;
            throttler.doFrame(clock[0]);
        }
        return view.mRequests;
    }

    @Test
    public void throttlerRequestsFramesAtTheRateTheEffectsNeed() {
        CountingView view = new CountingView(mContext);
        TFPSThrottler throttler = new TFPSThrottler();
        throttler.setContinuousRendering(true);
        // The throttler is set to continuous and resumed on the counting view, which is where its
        // frame requests go.
        throttler.resume(view);
        long[] clock = {0};
        // Ending a frame with 30 asks for 30 per second, so about 30 of the 100 display frames
        // request a render, within 1.
        throttler.endFrame(30);
        assertEquals(30, framesPerSecond(throttler, view, clock), 1);
        throttler.endFrame(60);
        assertEquals(60, framesPerSecond(throttler, view, clock), 1);
        // While a frame is being drawn no other is asked for.
        throttler.beginFrame();
        assertEquals(0, framesPerSecond(throttler, view, clock));
        throttler.endFrame(60);
        // Not continuous and nothing requested: no frames.
        throttler.setContinuousRendering(false);
        assertEquals(0, framesPerSecond(throttler, view, clock));
        // A single request yields exactly one frame, and then no more without a fresh request.
        throttler.requestRendering(false);
        assertEquals(1, framesPerSecond(throttler, view, clock));
        throttler.pause();
    }
}
