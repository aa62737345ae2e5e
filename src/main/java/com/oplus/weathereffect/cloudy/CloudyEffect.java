/*
 * Renders an animated cloudy sky with OpenGL ES: a time-of-day gradient background plus
 * point-sprite cloud particles that drift from depth -60 toward the camera and respawn when they
 * get close. The constructor picks a CloudyConfig from wind level and fold state, and a pair of
 * CloudyTimeConfig stages to blend between. It then loads textures, shaders and vertex buffers.
 * Each renderContent call first moves particle depths on the CPU and uploads both buffers. It then
 * draws background and particles into a reduced-size framebuffer and composites that onto the view
 * with the effect's alpha. A long touch makes particles move four times faster and, for light
 * wind, raises the frame rate.
 */
package com.oplus.weathereffect.cloudy;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.GradientBackgroundSprite;
import com.oplus.weathereffect.PhoneFoldState;
import com.oplus.weathereffect.TimeInfo;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.oplus.weathereffect.background.GenerateBackground;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.camera.PerspectiveCamera;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.PKMTexture;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class CloudyEffect extends WeatherEffect {
    private static final String TAG = "CloudyEffect";

    // background texture
    private static final String[] BG_MAP = new String[] {
            "bg/bg_cloudy_morning.webp",
            "bg/bg_cloudy_noon.webp",
            "bg/bg_cloudy_nightfall.webp",
            "bg/bg_cloudy_nightfall.webp",
            "bg/bg_cloudy_nightfall.webp",
            "bg/bg_night.webp"};
    /**
     * Two RGBA colours of four floats each, given to the background generator instead of an image
     * for the stage at ordinal 1; BG_NIGHT_COLOR does the same for ordinal 5.
     */
    private static final float[] BG_CLOUDY_NOON_COLOR = new float[] {
            0.5058824f, 0.69803923f, 0.87058824f, 1.0f,
            0.03529412f, 0.43137255f, 0.8f, 1.0f
    };
    private static final float[] BG_NIGHT_COLOR = new float[] {
            0.11372549f, 0.12941177f, 0.17254902f, 1.0f,
            0.02745098f, 0.05490196f, 0.11372549f, 1.0f
    };

    /**
     * The camera sits 0.2 above the origin and looks down the negative z axis, the axis along
     * which particles travel from -60 toward 0.
     */
    private static final Vector3 CAMERA_POS = new Vector3(0.0f, 0.2f, 0.0f);

    // render datasets
    private BackgroundVertices mBackground;
    /**
     * Full-view quad used by the composite pass to draw the framebuffer texture onto the view.
     */
    private BackgroundVertices mBackgroundAnti;

    private PerspectiveCamera mCamera;
    private TextureBinder mTextureBinder;

    // vbo
    private VertexBufferObject mVertexBuffer;
    private VertexBufferObject mAttribBuffer;

    // cloudy
    private float[] mCloudyVertex;
    /**
     * mCloudyVertex and this array hold four floats per particle: there x, y, depth z and a
     * variant 0 to 2; here point size, a random phase in [0, π), a second variant 0 to 2 and
     * opacity.
     */
    private float[] mCloudyAttrib;
    /**
     * Size of all particle arrays; only the first mCurParticleCount slots are updated and drawn,
     * and that count grows from 80% of this toward it.
     */
    private int PARTICLE_COUNT;
    private int mCurParticleCount;
    /**
     * Per-slot offsets that place the second and third particle of each triple around the first;
     * they are set only during initial generation.
     */
    private Vector2[] mRandomPositionAdd;
    private boolean mAccelerate;
    private PKMTexture mCloudTexture;
    private PKMTexture mNoiseTexture;
    private float time = 0;

    // shaders
    private ShaderProgram mCloudyProgram;
    private ShaderProgram mFinalProgram;

    // draw
    private FrameBuffer mFrameBuffer;
    private GradientBackgroundSprite mGradientBackgroundSprite;
    private float mGradientPercent;
    /**
     * Starting at -1 forces the first drawCloudy call to load both textures, since no ordinal
     * equals -1.
     */
    private int mTexBgIndex = -1;
    private int mTexBgNextIndex = -1;
    private Texture mSrcTex;
    private Texture mDstTex;

    // other
    private CloudyConfig mCloudyConfig;
    private boolean mIsDay;
    /**
     * Frame counter that paces the growth of the active particle count.
     */
    private int drawTimes;
    private CloudyTimeConfig mConfig;
    private CloudyTimeConfig mNextConfig;
    private GenerateBackground mGenBg;
    private AdditionInfo mAdditionInfo;

    /**
     * CloudyEffect constructor.
     *
     * @param wevi Weather effect view interface.
     * @param width View width.
     * @param height View height. 
     * @param isDay Day mode or not.
     * @param additionInfo Weather effect additional information.
     */
    public CloudyEffect(WeatherEffectViewInterface wevi, int width, int height, boolean isDay,
            AdditionInfo additionInfo) {
        super(wevi, width, height);
        Debugger.d(TAG, "CloudyEffect created!");
        // A missing info object is replaced by a default one, so later getters need no null
        // checks; initCloudyConfig reads it, so this assignment must come first.
        mAdditionInfo = additionInfo == null ? new AdditionInfo() : additionInfo;
        mIsDay = isDay;
        initCloudyConfig();
        initCloudyTimeConfig(mAdditionInfo.getTimeInfo());
        PARTICLE_COUNT = mCloudyConfig.mParticleCount;
        mAccelerate = false;
        // Starts with 80% of slots active, so 80 gives 64 and 140 gives 112. This must be set
        // before init(), because particle generation divides by it.
        mCurParticleCount = (int) (PARTICLE_COUNT * 0.8);
        mBackground = new BackgroundVertices(true, false);
        mBackgroundAnti = new BackgroundVertices(true, true);
        mCamera = new PerspectiveCamera(90, getWidth(), getHeight());
        mCamera.near = 0.1f;
        mCamera.far = 100f;
        mCamera.position.set(CAMERA_POS);
        mCamera.lookAt(0, 0, -1f);
        mCamera.update();

        this.drawTimes = 0;

        mTextureBinder = new DefaultTextureBinder(0, 6, 9);

        mGradientBackgroundSprite = new GradientBackgroundSprite(false);
        mGradientBackgroundSprite.create();

        init();
        setContinuousRendering(true);
        mGenBg = new GenerateBackground();
        mGenBg.setSize(width, height);
    }

    @Override
    public int requiredFPS() {
        // Power-save mode caps at 30 whatever the wind or touch state; light wind runs at 30
        // unless a long touch is speeding clouds up, and other levels run at 60.
        if (mPowerSaveMode) {
            return 30;
        }
        switch (mAdditionInfo.getWindLevel()) {
            case LIGHT:
                if (mAccelerate) {
                    return 60;
                }
                return 30;
            default:
                return 60;
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        Debugger.d(TAG, "CloudyEffect disposed!");

        Dispose.dispose(mCloudTexture);
        Dispose.dispose(mNoiseTexture);

        Dispose.dispose(mCloudyProgram);
        Dispose.dispose(mFinalProgram);

        Dispose.dispose(mFrameBuffer);
        Dispose.dispose(mGenBg);
        mGenBg = null;
        mFrameBuffer = null;

        Dispose.dispose(mBackground);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mGradientBackgroundSprite);

        Dispose.dispose(mVertexBuffer);
        Dispose.dispose(mAttribBuffer);
        setContinuousRendering(false);
    }

    @Override
    public void renderContent(float deltaTime) {
        // The update must come first: it uploads the positions that drawCloudy then renders.
        updateCloudyData(deltaTime);
        drawCloudy(deltaTime);
    }

    private CloudyTimeConfig getCurrentCloudyTimeConfig(TimeInfo timeInfo) {
        // With no time info, or time info that needs no gradient, the noon stage is used.
        if (timeInfo == null || !timeInfo.needGradient()) {
            return CloudyTimeConfig.NOON;
        }
        // With sunrise 360 and sunset 1080, current 400 lies within [360, 480] and gives MORNING,
        // 700 gives NOON, and 300 or 1200 gives NIGHT.
        if (between(timeInfo.getSunriseTime(), timeInfo.getSunriseTime() + 2 * 60, timeInfo.getCurrentTime())) {
            return CloudyTimeConfig.MORNING;
        } else if (timeInfo.getCurrentTime() <= timeInfo.getSunsetTime()
                           && timeInfo.getCurrentTime() >= timeInfo.getSunriseTime()) {
            return CloudyTimeConfig.NOON;
        } else {
            return CloudyTimeConfig.NIGHT;
        }
    }

    private void initCloudyTimeConfig(TimeInfo timeInfo) {
        // Night mode ignores time info and shows the night stage with no blending.
        if (!mIsDay) {
            mConfig = CloudyTimeConfig.NIGHT;
            mNextConfig = mConfig;
            mGradientPercent = 0;
            return;
        }
        mConfig = getCurrentCloudyTimeConfig(timeInfo);
        // Here mConfig is NOON from the fallback above, and nothing blends.
        if (timeInfo == null) {
            mNextConfig = mConfig;
            mGradientPercent = 0.0f;
            return;
        }
        // Morning blends toward noon and noon blends toward a nightfall variant, both by the time
        // info's gradient percent; night does not blend.
        switch (mConfig) {
            case MORNING:
                mNextConfig = CloudyTimeConfig.NOON;
                mGradientPercent = timeInfo.getGradientPercent();
                break;
            case NIGHT:
                mNextConfig = CloudyTimeConfig.NIGHT;
                mGradientPercent = 0.0f;
                break;
            default:
                mNextConfig = getNightfallConfig();
                mGradientPercent = timeInfo.getGradientPercent();
                break;
        }
    }

    private CloudyTimeConfig getNightfallConfig() {
        // Sunset types 1 and 2 pick their own variants, and any other value falls back to
        // NIGHTFALL0.
        switch (mAdditionInfo.getSunsetType()) {
            case 1: {
                return CloudyTimeConfig.NIGHTFALL1;
            }
            case 2: {
                return CloudyTimeConfig.NIGHTFALL2;
            }
            default:
                return CloudyTimeConfig.NIGHTFALL0;
        }
    }

    /**
     * Reads fold state and wind level from mAdditionInfo, so that must be set first. A FOLDED
     * state selects the plain wind constants and every other state the FOLDABLE_ ones. Wind levels
     * other than MIDDLE and HEAVY get the light config.
     */
    public void initCloudyConfig() {
        if (mAdditionInfo.getPhoneFoldState() == PhoneFoldState.FOLDED) {
            switch (mAdditionInfo.getWindLevel()) {
                case MIDDLE:
                    mCloudyConfig = CloudyConfig.MIDDLE_WIND;
                    break;
                case HEAVY:
                    mCloudyConfig = CloudyConfig.HEAVY_WIND;
                    break;
                default:
                    mCloudyConfig = CloudyConfig.LIGHT_WIND;
                    break;
            }
        } else {
            switch (mAdditionInfo.getWindLevel()) {
                case MIDDLE:
                    mCloudyConfig = CloudyConfig.FOLDABLE_MIDDLE_WIND;
                    break;
                case HEAVY:
                    mCloudyConfig = CloudyConfig.FOLDABLE_HEAVY_WIND;
                    break;
                default:
                    mCloudyConfig = CloudyConfig.FOLDABLE_LIGHT_WIND;
                    break;
            }
        }
    }

    /**
     * index is a CloudyTimeConfig ordinal and is also used as a BG_MAP position, so BG_MAP must
     * follow that enum's order. Ordinals 1 and 5 get generated two-colour gradient textures
     * instead of image files.
     */
    private Texture getTexture(int index) {
        if (index == 1) {
            return mGenBg.createBgTexture(BG_CLOUDY_NOON_COLOR);
        }
        if (index == 5) {
            return mGenBg.createBgTexture(BG_NIGHT_COLOR);
        }
        return new Texture(BG_MAP[index]);
    }

    private void drawCloudy(float deltaTime) {
        boolean resetBackground = false;

        // Textures reload only when a stage ordinal changes, so steady frames reuse mSrcTex and
        // mDstTex, and the sprite is re-pointed only if either changed.
        if (mTexBgIndex != mConfig.ordinal()) {
            mTexBgIndex = mConfig.ordinal();
            mSrcTex = getTexture(mTexBgIndex);
            resetBackground = true;
        }

        if (mTexBgNextIndex != mNextConfig.ordinal()) {
            mTexBgNextIndex = mNextConfig.ordinal();
            mDstTex = getTexture(mTexBgNextIndex);
            resetBackground = true;
        }

        if (resetBackground) {
            mGradientBackgroundSprite.setTexture(mSrcTex, mDstTex);
        }
        mGradientBackgroundSprite.setGradientPercent(mGradientPercent);
        mGradientBackgroundSprite.setAlpha(1f);

        // The framebuffer is built on the first draw at 1/2.5 of the view size, for example 1080 ×
        // 2400 becomes 432 × 960, and is stretched back over the view in the composite pass.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer(PixelFormat.RGBA_8888, (int) (getWidth() / 2.5f),
                    (int) (getHeight() / 2.5f), false);
        }
        mFrameBuffer.begin();

        // Day clears to white and night to a dark colour, both with standard alpha blending for
        // the background and the particles.
        if (mIsDay) {
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glClearColor(0.1137f, 0.1294f, 0.1725f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        // The background goes into the framebuffer first, so the cloud points blend over it.
        mGradientBackgroundSprite.render(deltaTime, mTextureBinder);
        mTextureBinder.begin();

        mCloudyProgram.begin();

        // Shader time advances 0.008 per frame at deltaTime 0.0167, about 0.48 per second whatever
        // the frame rate.
        time += deltaTime * 0.008f / 0.0167f;
        mCloudyProgram.setUniformf("u_time", time);
        // Top and bottom tints blend linearly between the two stages: at mGradientPercent 0.25
        // each is 75% of mConfig plus 25% of mNextConfig, and is divided by 255 before upload.
        Vector3 topColor = new Vector3(mConfig.mTopColor)
                                   .scl(1 - mGradientPercent)
                                   .add(new Vector3(mNextConfig.mTopColor).scl(mGradientPercent));
        Vector3 bottomColor = new Vector3(mConfig.mBottomColor)
                                      .scl(1 - mGradientPercent)
                                      .add(new Vector3(mNextConfig.mBottomColor).scl(mGradientPercent));

        mCloudyProgram.setUniformf("u_topColor", topColor.scl(1 / 255.0f));
        mCloudyProgram.setUniformf("u_bottomColor", bottomColor.scl(1 / 255.0f));
        // Gives 0.1, 0.3 or 0.6 for light, middle and heavy wind.
        mCloudyProgram.setUniformf("u_timeFactor", mCloudyConfig.mTimeFactor * 0.1f);
        mCloudyProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
        mCloudyProgram.setUniformf("u_pointSizeScale", mParticleScale);

        mCloudyProgram.setUniformi("cloudyMap", mTextureBinder.bind(mCloudTexture));
        mCloudyProgram.setUniformi("noiseMap", mTextureBinder.bind(mNoiseTexture));
        mVertexBuffer.bind(mCloudyProgram);
        mAttribBuffer.bind(mCloudyProgram);
        // Only the active prefix of mCurParticleCount points is drawn; later slots are uploaded
        // but not rendered.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mCurParticleCount);

        mCloudyProgram.end();
        mVertexBuffer.unbind(mCloudyProgram);
        mAttribBuffer.unbind(mCloudyProgram);
        // Ending the framebuffer restores the view-sized viewport before the composite pass.
        mFrameBuffer.end(0, this.getViewportY(), this.getWidth(), this.getHeight());

        mFinalProgram.begin();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The composite pass draws the low-resolution framebuffer texture over the whole view,
        // scaled by the effect's current alpha.
        mFinalProgram.setUniformi("u_tex0", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mFinalProgram.setUniformf("u_alpha", getAlpha());
        mBackgroundAnti.draw(mFinalProgram);
        mFinalProgram.end();
        GLES20.glViewport(0, getViewportY(), this.getWidth(), this.getHeight());
        mTextureBinder.end();
    }

    private void init() {
        // Both textures are ETC2-compressed. The cloud sprite clamps at its edges, while the noise
        // map mirrors so sample coordinates may run past 0 to 1.
        mCloudTexture = new PKMTexture("cloudy/cloudy.pkm", GLES30.GL_COMPRESSED_RGB8_ETC2);
        mCloudTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        mCloudTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

        mNoiseTexture = new PKMTexture("cloudy/noise.pkm", GLES30.GL_COMPRESSED_RGB8_ETC2);
        mNoiseTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        mNoiseTexture.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

        mCloudyProgram = new ShaderProgram("cloudy/cloudy.vert", "cloudy/cloudy.frag");
        mFinalProgram = new ShaderProgram("base.vert", "cloudy/final.frag");

        initCloudyData();
    }

    private void initCloudyData() {
        mCloudyVertex = new float[PARTICLE_COUNT * 4];
        mCloudyAttrib = new float[PARTICLE_COUNT * 4];
        mRandomPositionAdd = new Vector2[PARTICLE_COUNT];

        // Initial depths spread evenly from 0 to -60 over the active count. Slots beyond it get
        // depth 1, which the update's > -0.5 check respawns at -60 once they become active. With
        // 80 slots and 64 active, slot 40 starts at -37.5, slot 64 at -60 and slot 70 at 1.
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            generateOnePartical(i, true);
            if (i > mCurParticleCount) {
                mCloudyVertex[i * 4 + 2] = 1;
            }
        }

        VertexAttribute at;
        at = new VertexAttribute(4, "position");
        // Buffers are sized for every slot, so a growing active count needs no reallocation.
        mVertexBuffer = new VertexBufferObject(false, mCloudyVertex.length, at);
        mVertexBuffer.setVertices(mCloudyVertex, 0, mCloudyVertex.length);

        at = new VertexAttribute(4, "attrib");
        mAttribBuffer = new VertexBufferObject(false, mCloudyAttrib.length, at);
        mAttribBuffer.setVertices(mCloudyAttrib, 0, mCloudyAttrib.length);
    }

    private void updateCloudyData(float deltaTime) {
        drawTimes++;
        // One more slot becomes active every 20th frame until all are in use; going from 64 to 80
        // takes 320 frames.
        if (mCurParticleCount < PARTICLE_COUNT && drawTimes % 20 == 0) {
            mCurParticleCount++;
        }
        for (int i = 0; i < mCurParticleCount; i++) {
            // A particle within 0.5 of the camera plane respawns at the far end.
            if (mCloudyVertex[i * 4 + 2] > -0.5f) {
                generateOnePartical(i, false);
            } else {
                float timeScale = getTimeScale();
                // Nearer than depth -5 the step is scaled by depth / -8 (0.5 at -4), so particles
                // slow as they approach; farther out they move at the full rate. The base step is
                // 0.02 per 60 fps frame times the speed factor and timeScale, four times that
                // during a long touch. For example, speed factor 3 at depth -30 moves 0.06 per
                // frame.
                if (mCloudyVertex[i * 4 + 2] > -5.0f) {
                    float deltaZ = mCloudyVertex[i * 4 + 2] / -8.0f;
                    if (mAccelerate) {
                        mCloudyVertex[i * 4 + 2] += mCloudyConfig.mSpeedFactor * 4.0f
                                * (deltaZ * 0.02f * deltaTime / 0.0167f)
                                * timeScale;
                    } else {
                        mCloudyVertex[i * 4 + 2] +=
                                mCloudyConfig.mSpeedFactor * (deltaZ * 0.02f * deltaTime / 0.0167f)
                                * timeScale;
                    }
                } else {
                    if (mAccelerate) {
                        mCloudyVertex[i * 4 + 2] += mCloudyConfig.mSpeedFactor * 4.0f * (0.02f * deltaTime / 0.0167f)
                                * timeScale;
                    } else {
                        mCloudyVertex[i * 4 + 2] +=
                                mCloudyConfig.mSpeedFactor * (0.02f * deltaTime / 0.0167f)* timeScale;
                    }
                }
                // Opacity and point size follow the new depth: size runs from 256 at -60 to 1024
                // at 0, times mParticleSizeScale.
                mCloudyAttrib[i * 4 + 3] = calculateOpacity((int) (mCloudyVertex[i * 4 + 2]));
                mCloudyAttrib[i * 4] = ((mCloudyVertex[i * 4 + 2] / 60.0f + 1.0f) * 768.0f + 256.0f)
                        * mCloudyConfig.mParticleSizeScale;
            }
        }
        // Particles form triples led by slots 0, 3, 6 and so on. Members i-1 and i copy their
        // leader's depth and sit at its x and y plus their fixed offsets, which overrides the
        // movement computed for them above, so each triple moves as one cloud. Only triples whose
        // last slot is active are rewritten.
        for (int i = 2; i < mCurParticleCount; i += 3) {
            mCloudyVertex[i * 4] = mCloudyVertex[(i - 2) * 4] + mRandomPositionAdd[i].x;
            mCloudyVertex[(i - 1) * 4] = mCloudyVertex[(i - 2) * 4] + mRandomPositionAdd[i - 1].x;
            mCloudyVertex[i * 4 + 1] = mCloudyVertex[(i - 2) * 4 + 1] + mRandomPositionAdd[i].y;
            mCloudyVertex[(i - 1) * 4 + 1] =
                    mCloudyVertex[(i - 2) * 4 + 1] + mRandomPositionAdd[i - 1].y;
            mCloudyVertex[i * 4 + 2] = mCloudyVertex[(i - 2) * 4 + 2];
            mCloudyVertex[(i - 1) * 4 + 2] = mCloudyVertex[(i - 2) * 4 + 2];
        }
        // The whole arrays are uploaded each frame, inactive slots included.
        mVertexBuffer.setVertices(mCloudyVertex, 0, mCloudyVertex.length);
        mAttribBuffer.setVertices(mCloudyAttrib, 0, mCloudyAttrib.length);
    }

    /**
     * With random set (initial generation) the particle gets a spread depth and size and new
     * triple offsets. Otherwise it respawns at depth -60 with size 1, which the next update
     * replaces. mCurParticleCount must be nonzero, because it divides the depth.
     */
    private void generateOnePartical(int index, boolean random) {
        if (random) {
            mCloudyVertex[index * 4 + 2] = -60.0f * index / mCurParticleCount;
            mCloudyAttrib[index * 4] =
                    (1.0f + mCloudyVertex[index * 4 + 2] / 60.0f) * 1024.0f
                    * mCloudyConfig.mParticleSizeScale;
            if (mRandomPositionAdd[index] == null) {
                mRandomPositionAdd[index] = new Vector2();
            }
            mRandomPositionAdd[index].x = MathUtils.random(-0.002f, 0.002f);
            mRandomPositionAdd[index].y = MathUtils.random(-0.2f, 0.2f);
        } else {
            mCloudyVertex[index * 4 + 2] = -60.0f;
            mCloudyAttrib[index * 4] = 1.0f;
        }

        // x is uniform in [-10, 10) times mWidthScale. Values within 0.15 of zero are pushed out
        // to ±0.15, so 0.05 becomes 0.15, while exactly 0 stays.
        mCloudyVertex[index * 4] = 10.0f * mCloudyConfig.mWidthScale * ((float) Math.random() * 2.0f - 1.0f);
        if (mCloudyVertex[index * 4] > 0 && mCloudyVertex[index * 4] < 0.15f) {
            mCloudyVertex[index * 4] = 0.15f;
        } else if (mCloudyVertex[index * 4] > -0.15f && mCloudyVertex[index * 4] < 0) {
            mCloudyVertex[index * 4] = -0.15f;
        }

        // y is uniform over [mHeightMin, mHeightMax): for the light config a half span of 3.5
        // around 2.5 gives -1 to 6.
        float halfSpan = (mCloudyConfig.mHeightMax - mCloudyConfig.mHeightMin) / 2.0f;
        mCloudyVertex[index * 4 + 1] =
                halfSpan * ((float) Math.random() * 2.0f - 1.0f)
                + (mCloudyConfig.mHeightMax + mCloudyConfig.mHeightMin) / 2.0f;

        // Particles with |x| under 0.5 are fixed at height 3.
        if (mCloudyVertex[index * 4] < 0.5f && mCloudyVertex[index * 4] > -0.5f) {
            mCloudyVertex[index * 4 + 1] = 3.0f;
        }

        // Variant values are 0, 1 or 2, from a random integer below 1000 taken modulo 3.
        mCloudyVertex[index * 4 + 3] = (int) (Math.random() * 1000) % 3;
        mCloudyAttrib[index * 4 + 1] = (float) (Math.random() * 3.14159265358979323846);
        mCloudyAttrib[index * 4 + 2] = (int) (Math.random() * 1000) % 3;
        mCloudyAttrib[index * 4 + 3] = calculateOpacity((int) (mCloudyVertex[index * 4 + 2]));
    }

    @Override
    protected boolean isNeedBgEffect() {
        // The background effect is wanted only while this effect fades out.
        return isFadingOut();
    }

    @Override
    public void onLongTouchDown() {
        // While pressed, particles move four times faster and light wind renders at 60 fps.
        mAccelerate = true;
    }

    @Override
    public void onLongTouchUp() {
        mAccelerate = false;
    }

    /**
     * Inclusive range check; an empty or reversed range always yields false.
     */
    private boolean between(int startTime, int endTime, int curTime) {
        if (startTime >= endTime) {
            return false;
        }
        return (curTime >= startTime && curTime <= endTime);
    }

    /**
     * Opacity is 0.4 up to depth -10, then falls linearly to 0 at -60: depth -35 gives 0.4 × (1 −
     * 25/50) = 0.2. The depth arrives truncated toward zero by the int cast.
     */
    private float calculateOpacity(int depth) {
        return -depth > 10 ? 0.4f * ((1.0f - (-depth - 10) / 50.0f)) : 0.4f;
    }
}
