/*
 * Renders an animated dark overcast cloud scene into a quarter-resolution frame buffer, then
 * stretches that buffer over the view with the effect's alpha. The scene has five parts: a
 * generated background texture, a grid of background cloud sprites, six large tilted textured
 * quads, and four bands of point-sprite clouds. The constructor builds the shaders, textures and
 * vertex data once and gives every cloud a random position, tint, size and speed. Each
 * renderContent call then moves the x positions by a step scaled to 60 fps, uploads them and draws
 * the layers in a fixed order. Clouds drift left and reappear at the right once off screen. A
 * long-press flag speeds the drift, and the wind level picks the OverCastConfig speed and time
 * factors.
 */
package com.oplus.weathereffect.overcast;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.oplus.weathereffect.background.GenerateBackground;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.camera.OrthographicCamera;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.PKMTexture;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.Color;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class OvercastNightEffect extends WeatherEffect {
    private static final String TAG = "OvercastNightEffect";

    /**
     * There are three compressed cloud textures. Most passes bind entries 0 and 1; only the two
     * bottom point-sprite passes bind entries 0 and 2.
     */
    private static final String[] CLOUD_TEXTURES = {
            "overcast/tu.pkm",
            "overcast/yun.pkm", "overcast/bottom_cloud.pkm"};

    /**
     * Animation clock passed to every shader as "time". It is static, so all instances share and
     * advance it, and no shown code resets it. drawQuad adds 0.002 and drawOvercastNight adds
     * 0.008 per 60 fps frame, so a frame with delta 0.0167 raises it by about 0.010.
     */
    private static float period = 0.0f;
    /**
     * Direct buffers for the six quads, one per quad. They must stay in step with mMiddleVertex,
     * which updateQuadData copies into them every frame.
     */
    private FloatBuffer[] mMiddleVertexBuffer;
    private FloatBuffer[] mMiddleColorBuffer;
    private OrthographicCamera mCamera;

    private ShaderProgram mOvercastProgram;
    private ShaderProgram mMiddleProgram;
    /**
     * Point-sprite vertex buffers, one per cloud band. Each vertex is ten floats (2 position, 4
     * color, 4 attrib), mirroring the matching m*Particles array, which is rewritten on the CPU
     * and uploaded again every frame.
     */
    private VertexBufferObject mTopVertices;
    private VertexBufferObject mTopMiddleVertices;
    private VertexBufferObject mBottomVertices;
    private VertexBufferObject mBottomBGVertices;
    private VertexBufferObject mBGVertices;
    private PKMTexture[] mCloudTextures;

    private PKMTexture mNoiseTexture;

    private Texture mPlaneTexture;
    private ShaderProgram mPlaneProgram;
    /**
     * CPU copies of the particle data, with particle i at offset i*10. Slot 0 is x, the only value
     * changed after the clouds are generated.
     */
    private float[] mTopParticles;
    private float[] mTopMiddleParticles;
    private float[] mBottomParticles;
    private float[] mBottomBGParticles;
    private float[] mBGParticles;

    private ShaderProgram mGradientOvercastProgram;

    private ShaderProgram mFinalProgram;
    private TextureBinder mTextureBinder;
    /**
     * Quarter-size off-screen target. It is created lazily on the first render and set to null in
     * dispose.
     */
    FrameBuffer mFrameBuffer;
    private BackgroundVertices mFrameBufferBackGround;
    private BackgroundVertices mPlaneVertex;
    private AdditionInfo mAdditionInfo;
    private OverCastConfig mOverCastConfig;

    /**
     * Eight floats passed to GenerateBackground.createBgTexture. They form two RGBA groups of
     * channel bytes divided by 255, each ending in alpha 1.
     */
    private static final float[] PLANE_TEXTURE_COLOR = {
            0x1d / 255.0f,
            0x21 / 255.0f,
            0x2c / 255.0f,
            1.0f,
            0x07 / 255.0f,
            0x0e / 255.0f,
            0x1d / 255.0f,
            1.0f
    };

    /**
     * Particle counts per layer. BG_PARTICLE must equal the 3 by 8 grid filled by
     * generateBGParticles, and updateBGData loops over a literal 24. MIDDLE_PARTICLE sizes every
     * per-quad array.
     */
    private static int TOP_PARTICLE = 26;
    private static int TOP_MIDDLE_PARTICLE = 20;
    private static int BOTTOM_PARTICLE = 22;
    private static int MIDDLE_PARTICLE = 6;
    private static int BOTTOM_BG_PARTICLE = 27;
    private static int BG_PARTICLE = 24;

    /**
     * Per-particle speed multipliers in [1, 3.5), indexed like the particle arrays. updateVertices
     * multiplies each particle's drift by its entry.
     */
    float[] mTopSpeedFactor;
    float[] mTopMiddleSpeedFactor;
    float[] mBottomSpeedFactor;
    float[] mBottomBGSpeedFactor;
    /**
     * Per-quad state for the six large quads: tilt in degrees, 16 floats of x, y, u, v per corner,
     * premultiplied RGBA, each corner's seeded y (restored when a quad wraps), and the scaled
     * width and height.
     */
    private float[] mRotateAngle;
    private float[][] mMiddleVertex;
    private float[][] mMiddleColor;
    private float[][] mQuadY;
    private float[] middleWidth;
    private float[] middleHeight;
    /**
     * Set by the long-press callbacks. It is read each frame by the drift updates and by
     * requiredFPS.
     */
    private boolean mAccelerate;

    /**
     * Order matters here. The wind config must exist before InitScene seeds and moves anything,
     * and the per-band speed arrays must be allocated before generateParticals writes them. A null
     * AdditionInfo is replaced by a default instance, whose wind level then picks the config.
     */
    public OvercastNightEffect(WeatherEffectViewInterface wevi, int width, int height,
                          AdditionInfo additionInfo) {
        super(wevi, width, height);
        Debugger.d(TAG, "OvercastDayEffect created!");
        mAdditionInfo = additionInfo == null ? new AdditionInfo() : additionInfo;
        initOverCastConfig();
        mTextureBinder = new DefaultTextureBinder(
                0, 6, 10);
        mPlaneVertex = new BackgroundVertices(true, false);
        mFrameBufferBackGround = new BackgroundVertices(true, true);
        mTopSpeedFactor = new float[TOP_PARTICLE];
        mTopMiddleSpeedFactor = new float[TOP_MIDDLE_PARTICLE];
        mBottomSpeedFactor = new float[BOTTOM_PARTICLE];
        mBottomBGSpeedFactor = new float[BOTTOM_BG_PARTICLE];
        mAccelerate = false;
        // The camera is centred at (width/2, height/2), so its view spans x 0..width and y
        // 0..height and all positions are given in pixels. The ±1024 depth range keeps z = 0
        // geometry inside the clip volume.
        mCamera = new OrthographicCamera(width, height);
        mCamera.near = -1024;
        mCamera.far = 1024;
        mCamera.position.set(width / 2.0f, height / 2.0f, 0.0f);
        mCamera.update();

        InitScene(width, height);
        setContinuousRendering(true);
    }

    /**
     * Power-save mode always asks for 30 fps. Otherwise, light wind asks for 30, or 60 while a
     * long press is active, and any other wind level asks for 60.
     */
    @Override
    public int requiredFPS() {
        if (mPowerSaveMode) {
            return 30;
        }
        switch (mAdditionInfo.getWindLevel()) {
            case LIGHT:
                if (mAccelerate) {
                    return 60;
                } else {
                    return 30;
                }
            default:
                return 60;
        }
    }

    /**
     * Each frame binds texture units, renders every layer into the quarter-size buffer (updating
     * each layer just before drawing it), then composites the buffer over the full view with
     * u_alpha from getAlpha(). For a 1080 by 2400 view the buffer is 270 by 600.
     */
    @Override
    public void renderContent(float delta) {
        mTextureBinder.begin();
        // Created here rather than in the constructor, and created again if dispose has set it to
        // null.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer(PixelFormat.RGBA_8888, (int) (getWidth() / 4f),
                    (int) (getHeight() / 4f), false);
        }
        mFrameBuffer.begin();
        drawBackground();

        // Positions are advanced right before each layer draws, so every draw uses this frame's
        // data. The call order fixes which layer is painted last.
        updateBGData(delta);
        drawBGParticles(delta);
        updateQuadData(delta);
        drawQuad(delta);
        updateOvercastData(delta);
        drawOvercastNight(delta);

        // end is given the full-view rectangle, so the composite pass below covers the whole view
        // rather than the buffer's quarter size.
        mFrameBuffer.end(0, getViewportY(), getWidth(), getHeight());
        mFinalProgram.begin();
        mFinalProgram.setUniformi("u_tex0",
                mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mFinalProgram.setUniformf("u_alpha", getAlpha());
        mFrameBufferBackGround.draw(mFinalProgram);
        mFinalProgram.end();
        GLES20.glViewport(0, getViewportY(), getWidth(), getHeight());
        mTextureBinder.end();
    }

    @Override
    public void dispose() {
        super.dispose();
        Debugger.d(TAG, "OvercastNightEffect disposed!");
        setContinuousRendering(false);
        for (PKMTexture texture : mCloudTextures) {
            Dispose.dispose(texture);
        }
        Dispose.dispose(mNoiseTexture);
        Dispose.dispose(mPlaneTexture);
        Dispose.dispose(mOvercastProgram);
        Dispose.dispose(mMiddleProgram);
        Dispose.dispose(mPlaneProgram);
        Dispose.dispose(mFinalProgram);
        Dispose.dispose(mGradientOvercastProgram);
        Dispose.dispose(mTopVertices);
        Dispose.dispose(mTopMiddleVertices);
        Dispose.dispose(mBottomVertices);
        Dispose.dispose(mBottomBGVertices);
        Dispose.dispose(mBGVertices);
        Dispose.dispose(mFrameBuffer);
        mFrameBuffer = null;
        Dispose.dispose(mFrameBufferBackGround);
        Dispose.dispose(mPlaneVertex);
    }

    /**
     * MIDDLE and HEAVY wind get their own presets; LIGHT and any other level fall back to
     * LIGHT_WIND. The shown code calls this only from the constructor, so a later wind change
     * needs another call.
     */
    public void initOverCastConfig() {
        switch (mAdditionInfo.getWindLevel()) {
            case MIDDLE:
                mOverCastConfig = OverCastConfig.MIDDLE_WIND;
                break;
            case HEAVY:
                mOverCastConfig = OverCastConfig.HEAVY_WIND;
                break;
            default:
                mOverCastConfig = OverCastConfig.LIGHT_WIND;
                break;
        }
    }

    /**
     * Builds the five shader programs, the background and cloud textures, then the particle data.
     * The overcast and gradient programs get their projection matrix once here because the camera
     * never moves; drawQuad sets it again on every quad. u_daytime is 0 for this effect.
     */
    private void InitScene(int width, int height) {
        mOvercastProgram = new ShaderProgram("overcast/overcast.vert",
                "overcast/overcast.frag");
        mOvercastProgram.begin();
        mOvercastProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
        mOvercastProgram.setUniformf("u_pointSizeScale", mParticleScale);
        mOvercastProgram.end();
        mMiddleProgram = new ShaderProgram("overcast/middle_overcast.vert",
                "overcast/middle_overcast.frag");

        mPlaneProgram = new ShaderProgram("overcast/plane.vert",
                "overcast/plane.frag");
        mFinalProgram = new ShaderProgram("base.vert",
                "overcast/final.frag");

        mGradientOvercastProgram = new ShaderProgram(
                "overcast/overcast_gradient.vert",
                "overcast/overcast_gradient.frag");
        mGradientOvercastProgram.begin();
        mGradientOvercastProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
        mGradientOvercastProgram.setUniformf("u_pointSizeScale", mParticleScale);
        mGradientOvercastProgram.setUniformi("u_daytime", 0);
        mGradientOvercastProgram.end();

        // The background texture is generated at view size. The generator is disposed right away
        // because only the returned texture is kept.
        GenerateBackground background = new GenerateBackground();
        background.setSize(width, height);
        mPlaneTexture = background.createBgTexture(PLANE_TEXTURE_COLOR);
        background.dispose();

        // The noise texture uses mirrored repeat so lookups outside 0..1 stay continuous. The
        // cloud textures below clamp to their edges instead.
        mNoiseTexture = new PKMTexture("overcast/noise.pkm", GLES30.GL_COMPRESSED_RGB8_ETC2);
        mNoiseTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        mNoiseTexture.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

        mCloudTextures = new PKMTexture[CLOUD_TEXTURES.length];
        for (int i = 0; i < CLOUD_TEXTURES.length; i++) {
            mCloudTextures[i] = new PKMTexture(CLOUD_TEXTURES[i],
                    GLES30.GL_COMPRESSED_RGB8_ETC2);
            mCloudTextures[i].setFilter(Texture.TextureFilter.Linear,
                    Texture.TextureFilter.Linear);
            mCloudTextures[i].setWrap(Texture.TextureWrap.ClampToEdge,
                    Texture.TextureWrap.ClampToEdge);
        }
        InitOvercastData();
    }

    /**
     * Copies data into a direct, native-order buffer of 4 bytes per float, as
     * glVertexAttribPointer reads client memory. Rewinding to 0 makes GL start at the first float.
     * A 16-float quad needs 64 bytes.
     */
    private FloatBuffer floatToBuffer(float[] data) {
        ByteBuffer vbb = ByteBuffer.allocateDirect(4 * data.length);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = vbb.asFloatBuffer();
        floatBuffer.put(data);
        floatBuffer.position(0);
        return floatBuffer;
    }

    /**
     * Overwrites the buffer in place instead of allocating a new one. data must fit the buffer's
     * capacity (16 floats for a quad), or put throws BufferOverflowException. The final rewind is
     * needed for the same reason as in floatToBuffer.
     */
    private void updateFloatBuffer(FloatBuffer floatBuffer, float[] data) {
        floatBuffer.position(0);
        floatBuffer.put(data, 0, data.length);
        floatBuffer.position(0);
    }

    /**
     * Allocates five particle arrays (ten floats per particle) and vertex buffers with a 2+4+4
     * float layout, sizes the per-quad arrays (4 corners × 4 floats), then seeds the grid, the
     * bands and the quads. The buffers first receive zeros, which the generators overwrite.
     */
    private void InitOvercastData() {
        mTopParticles = new float[TOP_PARTICLE * 10];
        mTopVertices = new VertexBufferObject(true, mTopParticles.length,
                new VertexAttribute(2, "position"),
                new VertexAttribute(4, "color"), new VertexAttribute(4, "attrib"));
        mTopVertices.setVertices(mTopParticles, 0, mTopParticles.length);

        mBottomParticles = new float[BOTTOM_PARTICLE * 10];
        mBottomVertices = new VertexBufferObject(true, mBottomParticles.length,
                new VertexAttribute(2, "position"),
                new VertexAttribute(4, "color"), new VertexAttribute(4, "attrib"));
        mBottomVertices.setVertices(mBottomParticles, 0, mBottomParticles.length);

        mBottomBGParticles = new float[BOTTOM_BG_PARTICLE * 10];
        mBottomBGVertices = new VertexBufferObject(true, mBottomBGParticles.length,
                new VertexAttribute(2, "position"),
                new VertexAttribute(4, "color"), new VertexAttribute(4, "attrib"));
        mBottomBGVertices.setVertices(mBottomBGParticles, 0, mBottomBGParticles.length);

        mTopMiddleParticles = new float[TOP_MIDDLE_PARTICLE * 10];
        mTopMiddleVertices = new VertexBufferObject(true, mTopMiddleParticles.length,
                new VertexAttribute(2, "position"),
                new VertexAttribute(4, "color"), new VertexAttribute(4, "attrib"));
        mTopMiddleVertices.setVertices(mTopMiddleParticles, 0, mTopMiddleParticles.length);

        mBGParticles = new float[BG_PARTICLE * 10];
        mBGVertices = new VertexBufferObject(true, mBGParticles.length,
                new VertexAttribute(2, "position"),
                new VertexAttribute(4, "color"), new VertexAttribute(4, "attrib"));
        mBGVertices.setVertices(mBGParticles, 0, mBGParticles.length);

        mMiddleVertex = new float[MIDDLE_PARTICLE][16];
        mMiddleColor = new float[MIDDLE_PARTICLE][4];
        mMiddleVertexBuffer = new FloatBuffer[MIDDLE_PARTICLE];
        mMiddleColorBuffer = new FloatBuffer[MIDDLE_PARTICLE];
        middleWidth = new float[MIDDLE_PARTICLE];
        middleHeight = new float[MIDDLE_PARTICLE];
        mRotateAngle = new float[MIDDLE_PARTICLE];
        mQuadY = new float[MIDDLE_PARTICLE][4];

        generateBGParticles();
        generateParticals();
        generateQuads();
    }

    /**
     * Adds one random shift in [0, 20) to all three channels so the tint stays grey, scales them
     * to 0..1 and premultiplies by alpha. For example, r = 100, shift 10 and a = 80 give r =
     * 110/255 × 80/255 ≈ 0.135 and alpha ≈ 0.314.
     */
    private void setQuadColor(float[][] color, int index, Color c) {
        float RGBshift = 20 * rand_0_1();
        float r = (c.r + RGBshift) / 255.0f;
        float g = (c.g + RGBshift) / 255.0f;
        float b = (c.b + RGBshift) / 255.0f;
        float alpha = c.a / 255.0f;

        float a = alpha;
        float premultFactor = a;
        r *= premultFactor;
        g *= premultFactor;
        b *= premultFactor;

        color[index][0] = r;
        color[index][1] = g;
        color[index][2] = b;
        color[index][3] = alpha;
    }

    // 以 position 为中心生成 width*scale × height*scale 的四边形，绕中心旋转 angle 度，并记录各顶点的 Y 值
    private void setQuadVertices(float[][] vertex, float[][] quadY, int index, Vector2 position, float width, float height, float scale, float angle) {
        // Writes four corners as x, y, u, v in fan order. Before rotation these are top-left
        // (0,0), bottom-left (0,1), bottom-right (1,1) and top-right (1,0). Each offset (dx, dy)
        // from the centre becomes (dx·cos + dy·sin, dy·cos − dx·sin), a clockwise turn for
        // positive angles in this y-up space. At 0° the corners are just the centre ± half the
        // scaled size.
        float x_minus = -width * scale * 0.5f;
        float x_plus = width * scale * 0.5f;
        float y_minus = -height * scale * 0.5f;
        float y_plus = height * scale * 0.5f;

        float local_rotate_x_min = position.x + x_minus;
        float local_rotate_x_max = position.x + x_plus;
        float local_rotate_y_max = position.y + y_plus;
        float local_rotate_y_min = position.y + y_minus;

        float angleCos = MathUtils.cosDeg(angle);
        float angleSin = MathUtils.sinDeg(angle);


        float local_rotate_1_y = (local_rotate_y_max - position.y) * angleCos - (local_rotate_x_min - position.x) * angleSin + position.y;
        float local_rotate_2_y = (local_rotate_y_min - position.y) * angleCos - (local_rotate_x_min - position.x) * angleSin + position.y;
        float local_rotate_3_y = (local_rotate_y_min - position.y) * angleCos - (local_rotate_x_max - position.x) * angleSin + position.y;
        float local_rotate_4_y = (local_rotate_y_max - position.y) * angleCos - (local_rotate_x_max - position.x) * angleSin + position.y;

        float local_rotate_1_x = (local_rotate_x_min - position.x) * angleCos + (local_rotate_y_max - position.y) * angleSin + position.x;
        float local_rotate_2_x = (local_rotate_x_min - position.x) * angleCos + (local_rotate_y_min - position.y) * angleSin + position.x;
        float local_rotate_3_x = (local_rotate_x_max - position.x) * angleCos + (local_rotate_y_min - position.y) * angleSin + position.x;
        float local_rotate_4_x = (local_rotate_x_max - position.x) * angleCos + (local_rotate_y_max - position.y) * angleSin + position.x;

        //顶点坐标
        vertex[index][0] = local_rotate_1_x;
        vertex[index][1] = local_rotate_1_y;
        vertex[index][2] = 0;
        vertex[index][3] = 0;
        //顶点坐标对应的Y值
        quadY[index][0] = local_rotate_1_y;

        vertex[index][4] = local_rotate_2_x;
        vertex[index][5] = local_rotate_2_y;
        vertex[index][6] = 0;
        vertex[index][7] = 1;
        quadY[index][1] = local_rotate_2_y;

        vertex[index][8] = local_rotate_3_x;
        vertex[index][9] = local_rotate_3_y;
        vertex[index][10] = 1;
        vertex[index][11] = 1;
        quadY[index][2] = local_rotate_3_y;

        vertex[index][12] = local_rotate_4_x;
        vertex[index][13] = local_rotate_4_y;
        vertex[index][14] = 1;
        vertex[index][15] = 0;
        quadY[index][3] = local_rotate_4_y;
    }

    /**
     * Paints the generated background first, so every cloud layer is drawn over it.
     */
    private void drawBackground() {
        mPlaneProgram.begin();
        mPlaneProgram.setUniformi("planeMap",
                mTextureBinder.bind(mPlaneTexture));
        mPlaneVertex.draw(mPlaneProgram);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        mPlaneProgram.end();
    }

    /**
     * Spreads the six quads across width + 800·mParticleScale, starting at a random offset in [0,
     * width/4). For width 1080, height 2400 and scale 1, slots are 1880/6 ≈ 313 px apart and y =
     * 1200 + 600 − 180 = 1620 ± 100. The base size is 500 by 300, and the 2.4–2.72 scale makes
     * each quad about 1200–1360 px wide. Tilt is 0–15°, and alpha is 65–95 on a 0–255 scale.
     */
    private void generateQuads() {
        float genStartPos = rand_0_1() * getWidth() / 4.0f;
        for (int i = 0; i < MIDDLE_PARTICLE; i++) {
            float randomXPos = getWidth() + mParticleScale * 800;
            float randomXPosRange = randomXPos / MIDDLE_PARTICLE;
            float randomXPosi = randomXPosRange * i;
            float x = randomXPosi + genStartPos;
            float y = getHeight() / 2 + rand_minus1_1() * 100 + getHeight() / 4 - (0.3f + 0.7f * mParticleScale) * 180;
            float scale = 0.8f * (3.0f + 0.4f * rand_0_1());
            Color startColor = new Color(0, 0, 0, 0);
            startColor.r = 100;
            startColor.g = 110;
            startColor.b = 120;
            startColor.a = 65 + rand_0_1() * 30;
            Vector2 position = new Vector2(x, y);
            float angle = 15 * rand_0_1();
            mRotateAngle[i] = angle;
            //以1080宽为基准 按比例获取合适尺寸
            float width = getWidth() * 500f / 1080f;
            float height = width * 3f / 5f;
            setQuadVertices(mMiddleVertex, mQuadY, i, position, width, height, scale, angle);
            setQuadColor(mMiddleColor, i, startColor);
            // updateQuadData uses middleWidth to place the right-hand corners when a quad wraps.
            middleWidth[i] = width * scale;
            middleHeight[i] = height * scale;
            mMiddleVertexBuffer[i] = floatToBuffer(mMiddleVertex[i]);
            mMiddleColorBuffer[i] = floatToBuffer(mMiddleColor[i]);
        }
    }

    //随机在-1到1间 取float
    private float rand_minus1_1() {
        return (float)Math.random() *2 - 1;
    }
    private float rand_0_1() {
        return (float)Math.random();
    }

    /**
     * Seeds the four point-sprite bands. In each band, particles sit at even x steps over width +
     * 600, matching the −300..width+300 span the drift wraps over, with random y jitter around the
     * band's height. Each entry holds x, y, RGB (tint × alpha × a dimming factor), alpha, then
     * four attrib floats. These are a random magnitude, an angle in [0, π/4), an integer index,
     * and a factor that is 1.0–1.2 when i % 6 == 0 and 1 otherwise.
     */
    private void generateParticals() {
        for (int i = 0; i < TOP_PARTICLE; i++) {
            int pos = i * 10;

            // For width 1080 the top band is spaced 1680 / 26 ≈ 64.6 px apart and sits 50–150 px
            // below the top edge.
            float randomXPosRange = (getWidth() + 600) / TOP_PARTICLE;
            float x = randomXPosRange * i;
            float y = getHeight() - rand_0_1() * 100.0f - 50;
            mTopParticles[pos++] = x;
            mTopParticles[pos++] = y;

            float speedFactor = 1 + rand_0_1() *2.5f;
            mTopSpeedFactor[i] = speedFactor;

            float deltaColor = rand_0_1() * 20;

            // The tint is 130–150 plus up to 20, times the 0x3c/255 alpha and 0.8. Red with delta
            // 10 gives 140/255 × 0.235 × 0.8 ≈ 0.103.
            mTopParticles[pos] = (130 + deltaColor) / 255.0f * 0x3c / 255.0f
                    * 0.80f;
            pos++;
            mTopParticles[pos] = (140 + deltaColor) / 255.0f * 0x3c / 255.0f
                    * 0.80f;
            pos++;
            mTopParticles[pos] = (150 + deltaColor) / 255.0f * 0x3c / 255.0f
                    * 0.80f;
            pos++;
            mTopParticles[pos++] = 0x3c / 255.0f;
            // The attrib floats here are 525–700, an angle below π/4, an integer 0–5 from a random
            // value modulo 6, and 1.
            mTopParticles[pos++] = (rand_0_1() * 0.5f + 1.5f) * 350;
            mTopParticles[pos++] =  (float)(0.25f * Math.PI * rand_0_1());
            mTopParticles[pos++] = (int) ((Math.random() * 1000.0f)) % 6;
            mTopParticles[pos++] = 1f;
        }

        for (int i = 0; i < BOTTOM_PARTICLE; i++) {
            int pos = i * 10;
            float randomXPosRange = (getWidth() + 600) / BOTTOM_PARTICLE;
            float x = randomXPosRange * i;
            // The bottom band is centred at height/2 + 190, ±90. Its colour delta is ±50, so red
            // runs from 70 to 170 before scaling.
            float y = getHeight() / 2 + rand_minus1_1() * 90 + 190;
            mBottomParticles[pos++] = x;
            mBottomParticles[pos++] = y;

            float speedFactor = 1 + rand_0_1() * 2.5f;
            mBottomSpeedFactor[i] = speedFactor;
            float deltaColor = rand_minus1_1() * 50;
            mBottomParticles[pos] = (120 + deltaColor) / 255.0f * 0x38 / 255.0f
                    * 0.80f;
            pos++;
            mBottomParticles[pos] = (130 + deltaColor) / 255.0f * 0x38 / 255.0f
                    * 0.80f;
            pos++;
            mBottomParticles[pos] = (140 + deltaColor) / 255.0f * 0x38 / 255.0f
                    * 0.80f;
            pos++;

            mBottomParticles[pos++] = 0x38 / 255.0f;
            // (1.2–2.0) × 360 gives 432–720.
            mBottomParticles[pos++] = (1.2f + 0.8f * rand_0_1()) * 360;
            mBottomParticles[pos++] = (float)(0.25f * Math.PI * rand_0_1());
            mBottomParticles[pos++] = (int) (Math.random() * 1000) % 6;

            if (i % 6 == 0) { // 部分底下的云更大
                mBottomParticles[pos++] = 1.0f + 0.2f * rand_0_1();
            } else {
                mBottomParticles[pos++] = 1;
            }
        }
        for (int i = 0; i < BOTTOM_BG_PARTICLE; i++) {
            int pos = i * 10;

            float randomXPosRange = (getWidth() + 600) / BOTTOM_BG_PARTICLE;
            float x = randomXPosRange * i;
            // This band sits higher, at height/2 + 230 with only ±30 jitter. It is dimmer (×0.60,
            // alpha 0x28/255) and takes its index modulo 4.
            float y = getHeight() / 2 + rand_minus1_1() * 30 + 230;
            mBottomBGParticles[pos++] = x;
            mBottomBGParticles[pos++] = y;

            float speedFactor = 1 + rand_0_1() * 2.5f;
            mBottomBGSpeedFactor[i] = speedFactor;
            float deltaColor = rand_0_1() * 20;
            mBottomBGParticles[pos] = (130 + deltaColor) / 255.0f * 0x28 / 255.0f * 0.60f;
            pos++;
            mBottomBGParticles[pos] = (140 + deltaColor) / 255.0f * 0x28 / 255.0f * 0.60f;
            pos++;
            mBottomBGParticles[pos] = (150 + deltaColor) / 255.0f * 0x28 / 255.0f * 0.60f;
            pos++;

            mBottomBGParticles[pos++] = 0x28 / 255.0f;
            mBottomBGParticles[pos++] = (1.2f + 0.8f * rand_0_1()) * 360;
            mBottomBGParticles[pos++] = (float) (0.25f * Math.PI * rand_0_1());
            mBottomBGParticles[pos++] = (int) (Math.random() * 1000) % 4;

            if (i % 6 == 0) { // 部分底下的云更大
                mBottomBGParticles[pos++] = 1.0f + 0.2f * rand_0_1();
            } else {
                mBottomBGParticles[pos++] = 1;
            }
        }

        for (int i = 0; i < TOP_MIDDLE_PARTICLE; i++) {
            int pos = i * 10;

            float randomXPosRange = (getWidth() + 600) / TOP_MIDDLE_PARTICLE;
            float x = randomXPosRange * i;
            // Top-middle band, centred at height/2 + height/4 + 180, ±100. For height 2400 that is
            // 1980 ± 100.
            float y = getHeight() / 2 + rand_minus1_1() * 100 + getHeight() / 4 + 180;
            mTopMiddleParticles[pos++] = x;
            mTopMiddleParticles[pos++] = y;

            float speedFactor = 1 + rand_0_1() * 2.5f;
            mTopMiddleSpeedFactor[i] = speedFactor;
            float deltaColor = rand_minus1_1() * 50;
            mTopMiddleParticles[pos] = (120 + deltaColor) / 255.0f * 0x38 / 255.0f
                    * 0.80f;
            pos++;
            mTopMiddleParticles[pos] = (130 + deltaColor) / 255.0f * 0x38 / 255.0f
                    * 0.80f;
            pos++;
            mTopMiddleParticles[pos] = (140 + deltaColor) / 255.0f * 0x38 / 255.0f
                    * 0.80f;
            pos++;

            mTopMiddleParticles[pos++] = 0x38 / 255.0f;
            mTopMiddleParticles[pos++] = (1.2f + 0.8f * rand_0_1()) * 360;
            mTopMiddleParticles[pos++] = (float) (0.25f * Math.PI * rand_0_1());
            mTopMiddleParticles[pos++] = (int) (Math.random() * 1000) % 6;

            if (i % 6 == 0) { // 部分云更大
                mTopMiddleParticles[pos++] = 1.0f + 0.2f * rand_0_1();
            } else {
                mTopMiddleParticles[pos++] = 1;
            }
        }

        // Uploads all four bands once seeding is done; until then their buffers hold the zeros
        // from InitOvercastData.
        mTopVertices.updateVertices(0, mTopParticles, 0, TOP_PARTICLE * 10);
        mBottomVertices.updateVertices(0, mBottomParticles, 0, BOTTOM_PARTICLE * 10);
        mBottomBGVertices.updateVertices(0, mBottomBGParticles, 0, BOTTOM_BG_PARTICLE * 10);
        mTopMiddleVertices.updateVertices(0, mTopMiddleParticles, 0, TOP_MIDDLE_PARTICLE * 10);
    }
    /**
     * Fills a 3 × 8 grid of 24 background clouds, putting row i and column j at slot (i*8 + j)*10.
     * For width 1080 and height 2400, columns are 210 px apart (0–1470) and rows sit at 1200 +
     * 300(i+1) + 150, i.e. 1650, 1950 and 2250. These clouds get no random y or speed factor, and
     * their index is taken modulo 4.
     */
    private void generateBGParticles() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 8; j++) {
                float randomXPosRange = (getWidth() + 600) / 8;
                float x = randomXPosRange * j ;
                float y = getHeight() / 2 + getHeight() / 2 / 4 * (i + 1) + 150;

                int pos = i * 8 + j;
                pos = 10 * pos;
                mBGParticles[pos++] = x;
                mBGParticles[pos++] = y;

                float deltaColor = rand_0_1() * 20;

                mBGParticles[pos] = (55 + deltaColor) / 255.0f * 0x46 / 255.0f
                        * 0.80f;
                pos++;
                mBGParticles[pos] = (65 + deltaColor) / 255.0f * 0x46 / 255.0f
                        * 0.80f;
                pos++;
                mBGParticles[pos] = (75 + deltaColor) / 255.0f * 0x46 / 255.0f
                        * 0.80f;
                pos++;

                mBGParticles[pos++] = 0x46 / 255.0f;
                // (1.6–2.1) × 400 gives 640–840.
                mBGParticles[pos++] = (1.6f + rand_0_1() * 0.5f) * 400;
                mBGParticles[pos++] = (float) (0.25f * Math.PI * rand_0_1());
                mBGParticles[pos++] = (int) (Math.random() * 1000) % 4;
                mBGParticles[pos++] = 1;
            }
        }
        mBGVertices.updateVertices(0, mBGParticles, 0, BG_PARTICLE * 10);
    }

    /**
     * Moves each particle left by a step scaled by delta / 0.0167, so speed per second matches at
     * 30 or 60 fps (delta 0.0333 doubles the step). The step is 0.2 × config speed × the
     * particle's factor, or 0.25 × the same while accelerating; factor 2, config 1 and delta
     * 0.0167 move 0.4 px. A particle below x = −300 jumps to width + 300 instead of moving that
     * frame. count must not exceed the array length / 10.
     */
    private void updateVertices(float[] particlesData, float[] speedFactor,
                                int count, float deltaTime) {
        for (int i = 0; i < count; i++) {
            int index = i * 10;
            if (particlesData[index] < (-300)) {
                particlesData[index] = getWidth() + 300;
            } else {
                // 长按时云彩流动速度加快
                if (mAccelerate) {
                    particlesData[index] -= (0.05f * deltaTime / 0.0167f)
                            * 5 * mOverCastConfig.mSpeedFactor * speedFactor[i];
                } else {
                    particlesData[index] -= 0.05f * deltaTime / 0.0167f * mOverCastConfig.mSpeedFactor
                            * 4 * speedFactor[i];
                }
            }
        }
    }

    /**
     * Same wrap as updateVertices, but with no per-cloud factor. The step is 0.2 × mBgSpeedFactor
     * per 60 fps frame normally and 0.5 × mBgSpeedFactor (10 × 0.05) while accelerating. The whole
     * array is uploaded again afterwards.
     */
    private void updateBGData(float deltaTime) {
        for (int i = 0; i < 24; i++) {
            int index = i * 10;
            if (mBGParticles[index] < -300) {
                mBGParticles[index] = getWidth() + 300;
            } else {
                // 长按时云彩流动速度加快
                if (mAccelerate) {
                    mBGParticles[index] -= 10 * (0.05f * deltaTime / 0.0167f)
                            * mOverCastConfig.mBgSpeedFactor;
                } else {
                    mBGParticles[index] -= 0.05f * deltaTime / 0.0167f * mOverCastConfig.mBgSpeedFactor
                            * 4;
                }
            }
        }
        mBGVertices.updateVertices(0, mBGParticles, 0, BG_PARTICLE * 10);
    }

    /**
     * Each upload must follow its array update, or the draw would use the previous frame's
     * positions.
     */
    private void updateOvercastData(float deltaTime) {
        updateVertices(mTopParticles, mTopSpeedFactor, TOP_PARTICLE, deltaTime);
        mTopVertices.updateVertices(0, mTopParticles, 0, TOP_PARTICLE * 10);
        updateVertices(mBottomParticles, mBottomSpeedFactor, BOTTOM_PARTICLE, deltaTime);
        mBottomVertices.updateVertices(0, mBottomParticles, 0, BOTTOM_PARTICLE * 10);
        updateVertices(mBottomBGParticles, mBottomBGSpeedFactor, BOTTOM_BG_PARTICLE, deltaTime);
        mBottomBGVertices.updateVertices(0, mBottomBGParticles, 0, BOTTOM_BG_PARTICLE * 10);
        updateVertices(mTopMiddleParticles, mTopMiddleSpeedFactor, TOP_MIDDLE_PARTICLE, deltaTime);
        mTopMiddleVertices.updateVertices(0, mTopMiddleParticles, 0, TOP_MIDDLE_PARTICLE * 10);
    }

    //大四边形流动
    private void updateQuadData(float deltaTime) {
        // Each quad moves left by 0.15·cos(tilt) and up by 0.03·sin(tilt) per 60 fps frame, times
        // config speed and (6 − i), so quad 0 moves six times as fast as quad 5. A long press uses
        // 5·(1 + 0.4(6 − i)) instead: 17 for quad 0 and 7 for quad 5. When corner 4's x (slot 12)
        // drops below −1, the quad is rebuilt past the right edge using its seeded y values, which
        // cancels the upward drift.
        for (int i = 0; i < MIDDLE_PARTICLE; i++) {
            float angleCos = MathUtils.cosDeg(mRotateAngle[i]);
            float angleSin = MathUtils.sinDeg(mRotateAngle[i]);
            // On wrap, corners 1 and 2 both move to x = width + 10, and corners 3 and 4 sit
            // middleWidth·cos(tilt) further right. The u, v slots are left unchanged.
            if (mMiddleVertex[i][12] < -1) {
                mMiddleVertex[i][0] = getWidth() + 10;
                mMiddleVertex[i][1] = mQuadY[i][0];
                mMiddleVertex[i][4] = getWidth() + 10;
                mMiddleVertex[i][5] = mQuadY[i][1];
                mMiddleVertex[i][8] = mMiddleVertex[i][0] + middleWidth[i] * angleCos;
                mMiddleVertex[i][9] = mQuadY[i][2];
                mMiddleVertex[i][12] = mMiddleVertex[i][4] + middleWidth[i] * angleCos;
                mMiddleVertex[i][13] = mQuadY[i][3];
            } else {
                if (mAccelerate) {
                    float deltaX = (0.15f * deltaTime / 0.0167f) * 5 * mOverCastConfig.mSpeedFactor * angleCos * (1 + 0.4f * (MIDDLE_PARTICLE - i));
                    float deltaY = (0.03f * deltaTime / 0.0167f) * 5 * mOverCastConfig.mSpeedFactor * angleSin * (1 + 0.4f * (MIDDLE_PARTICLE - i));
                    mMiddleVertex[i][0] -= deltaX;
                    mMiddleVertex[i][1] += deltaY;
                    mMiddleVertex[i][4] -= deltaX;
                    mMiddleVertex[i][5] += deltaY;
                    mMiddleVertex[i][8] -= deltaX;
                    mMiddleVertex[i][9] += deltaY;
                    mMiddleVertex[i][12] -= deltaX;
                    mMiddleVertex[i][13] += deltaY;
                } else {
                    float deltaX = (0.15f * deltaTime / 0.0167f) * mOverCastConfig.mSpeedFactor * angleCos * (MIDDLE_PARTICLE -i);
                    float deltaY = (0.03f * deltaTime / 0.0167f) * mOverCastConfig.mSpeedFactor * angleSin * (MIDDLE_PARTICLE -i);
                    mMiddleVertex[i][0] -= deltaX;
                    mMiddleVertex[i][1] += deltaY;
                    mMiddleVertex[i][4] -= deltaX;
                    mMiddleVertex[i][5] += deltaY;
                    mMiddleVertex[i][8] -= deltaX;
                    mMiddleVertex[i][9] += deltaY;
                    mMiddleVertex[i][12] -= deltaX;
                    mMiddleVertex[i][13] += deltaY;
                }
            }
            //"原顶点数组" 放入内部顶点数组中
            updateFloatBuffer(mMiddleVertexBuffer[i], mMiddleVertex[i]);
        }
    }

    /**
     * The four gradient passes share one program and set every uniform again per pass because each
     * band uses different values. This pass binds cloud textures 0 and 2, with noiseIndex 1,
     * maximum 0.1 and timeFactor 0.108 × config. Each pass draws one GL point per particle from
     * its vertex buffer.
     */
    private void drawGradientBottomBg() {
        mGradientOvercastProgram.begin();
        mGradientOvercastProgram.setUniformf("time", period);
        mGradientOvercastProgram.setUniformf("maximum", 0.1f);
        mGradientOvercastProgram.setUniformf(
                "timeFactor", 0.03f * 1.2f * mOverCastConfig.mTimeFactor * 3f);
        mGradientOvercastProgram.setUniformf("u_pointSizeScale", mParticleScale);
        mGradientOvercastProgram.setUniformi(
                "overcastMap[0]", mTextureBinder.bind(mCloudTextures[0]));
        mGradientOvercastProgram.setUniformi(
                "overcastMap[1]", mTextureBinder.bind(mCloudTextures[2]));
        mGradientOvercastProgram.setUniformi("noiseIndex", 1);
        mGradientOvercastProgram.setUniformi(
                "noiseMap", mTextureBinder.bind(mNoiseTexture));
        mBottomBGVertices.bind(mGradientOvercastProgram);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, BOTTOM_BG_PARTICLE);
        mBottomBGVertices.unbind(mGradientOvercastProgram);
        mGradientOvercastProgram.end();
    }

    /**
     * Bottom band: textures 0 and 2, noiseIndex 2, maximum 0.12, and the fastest timeFactor, 0.05
     * × 1.2 × 2.5 = 0.15 × config.
     */
    private void drawGradientBottomVertices() {
        mGradientOvercastProgram.begin();
        mGradientOvercastProgram.setUniformf("time", period);
        mGradientOvercastProgram.setUniformf("maximum", 0.12f);
        mGradientOvercastProgram.setUniformf(
                "timeFactor", 0.05f * 1.2f * mOverCastConfig.mTimeFactor * 2.5f);
        mGradientOvercastProgram.setUniformf("u_pointSizeScale", mParticleScale);
        mGradientOvercastProgram.setUniformi(
                "overcastMap[0]", mTextureBinder.bind(mCloudTextures[0]));
        mGradientOvercastProgram.setUniformi(
                "overcastMap[1]", mTextureBinder.bind(mCloudTextures[2]));
        mGradientOvercastProgram.setUniformi("noiseIndex", 2);
        mGradientOvercastProgram.setUniformi(
                "noiseMap", mTextureBinder.bind(mNoiseTexture));
        mBottomVertices.bind(mGradientOvercastProgram);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, BOTTOM_PARTICLE);
        mBottomVertices.unbind(mGradientOvercastProgram);
        mGradientOvercastProgram.end();
    }

    /**
     * Top band: textures 0 and 1 as overcastMap[0] and [1], noiseIndex 0, maximum 0.1, timeFactor
     * 0.108 × config.
     */
    private void drawGradientTop() {
        mGradientOvercastProgram.begin();
        mGradientOvercastProgram.setUniformf("time", period);
        mGradientOvercastProgram.setUniformf("maximum", 0.1f);
        mGradientOvercastProgram.setUniformf(
                "timeFactor", 0.03f * 1.2f * mOverCastConfig.mTimeFactor * 3f);
        mGradientOvercastProgram.setUniformf("u_pointSizeScale", mParticleScale);
        for (int i = 0; i < 2; i++) {
            mGradientOvercastProgram.setUniformi(
                    "overcastMap[" + i + "]", mTextureBinder.bind(mCloudTextures[i]));
        }
        mGradientOvercastProgram.setUniformi("noiseIndex", 0);
        mGradientOvercastProgram.setUniformi(
                "noiseMap", mTextureBinder.bind(mNoiseTexture));
        mTopVertices.bind(mGradientOvercastProgram);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, TOP_PARTICLE);
        mTopVertices.unbind(mGradientOvercastProgram);
        mGradientOvercastProgram.end();
    }

    /**
     * Same settings as drawGradientTop; only the vertex buffer and point count differ.
     */
    private void drawGradientTopMiddle() {
        mGradientOvercastProgram.begin();
        mGradientOvercastProgram.setUniformf("time", period);
        mGradientOvercastProgram.setUniformf("maximum", 0.1f);
        mGradientOvercastProgram.setUniformf(
                "timeFactor", 0.03f * 1.2f * mOverCastConfig.mTimeFactor * 3f);
        mGradientOvercastProgram.setUniformf("u_pointSizeScale", mParticleScale);
        for (int i = 0; i < 2; i++) {
            mGradientOvercastProgram.setUniformi(
                    "overcastMap[" + i + "]", mTextureBinder.bind(mCloudTextures[i]));
        }
        mGradientOvercastProgram.setUniformi("noiseIndex", 0);
        mGradientOvercastProgram.setUniformi(
                "noiseMap", mTextureBinder.bind(mNoiseTexture));
        mTopMiddleVertices.bind(mGradientOvercastProgram);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, TOP_MIDDLE_PARTICLE);
        mTopMiddleVertices.unbind(mGradientOvercastProgram);
        mGradientOvercastProgram.end();
    }

    /**
     * Advances the shared clock by 0.008 per 60 fps frame before any band draws. The bands then
     * draw in the order bottom background, bottom, top, top-middle, each later band over the
     * earlier ones.
     */
    private void drawOvercastNight(float deltaTime) {
        period += 0.008f * deltaTime / 0.0167f;
        drawGradientBottomBg();
        drawGradientBottomVertices();
        drawGradientTop();
        drawGradientTopMiddle();
    }

    /**
     * Draws each quad as a four-vertex triangle fan from its client-side buffer at attribute
     * location 0, four tightly packed floats (x, y, u, v) per vertex, so the shader's vertex input
     * is expected at location 0. texIndex cycles through 0, 1, 2, 3, 0, 1 over the six quads. The
     * colour is the premultiplied RGBA from setQuadColor.
     */
    private void drawQuad(float deltaTime) {
        period += 0.002f * deltaTime / 0.0167f;
        for (int i = 0; i < MIDDLE_PARTICLE; i++) {
            mMiddleProgram.begin();
            mMiddleProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
            mMiddleProgram.setUniformi("texIndex", i % 4);
            for (int j = 0; j < 2; j++) {
                mMiddleProgram.setUniformi("overcastMap[" + j + "]", mTextureBinder.bind(mCloudTextures[j]));
            }
            mMiddleProgram.setUniformi("noiseMap", mTextureBinder.bind(mNoiseTexture));
            mMiddleProgram.setUniformf("time", period);
            mMiddleProgram.setUniformf("maximum", 0.18f);
            mMiddleProgram.setUniformf("timeFactor", 0.04f * 1.2f * mOverCastConfig.mTimeFactor);
            mMiddleProgram.setUniform4fv("color", mMiddleColor[i], 0, 4);
            GLES20.glEnableVertexAttribArray(0);
            GLES20.glVertexAttribPointer(0, 4, GLES20.GL_FLOAT, false, 0, mMiddleVertexBuffer[i]);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
            mMiddleProgram.end();
        }
    }

    /**
     * The background grid uses the separate overcast program with textures 0 and 1, maximum 0.1
     * and timeFactor 0.036 × config. It reads period before drawQuad and drawOvercastNight add to
     * it this frame.
     */
    private void drawBGParticles(float deltaTime) {
        mOvercastProgram.begin();
        mOvercastProgram.setUniformf("time", period);
        mOvercastProgram.setUniformf("maximum", 0.1f);
        mOvercastProgram.setUniformf("timeFactor", 0.03f * 1.2f * mOverCastConfig.mTimeFactor);
        mOvercastProgram.setUniformf("u_pointSizeScale", mParticleScale);
        for (int i = 0; i < 2; i++) {
            mOvercastProgram.setUniformi("overcastMap[" + i + "]", mTextureBinder.bind(mCloudTextures[i]));
        }
        mOvercastProgram.setUniformi("noiseMap", mTextureBinder.bind(mNoiseTexture));
        mBGVertices.bind(mOvercastProgram);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, BG_PARTICLE);
        mBGVertices.unbind(mOvercastProgram);
        mOvercastProgram.end();
    }

    /**
     * Returns true only while isFadingOut() does.
     */
    @Override
    protected boolean isNeedBgEffect() {
        return isFadingOut();
    }

    /**
     * The flag stays set until onLongTouchUp. While set, the drift steps grow and requiredFPS
     * under light wind rises from 30 to 60.
     */
    @Override
    public void onLongTouchDown() {
        // mAccelerate这个变量使得云彩加速流动
        mAccelerate = true;
    }

    /**
     * Clears the long-press flag, so the next frame drifts at normal speed and light wind drops
     * back to 30 fps.
     */
    @Override
    public void onLongTouchUp() {
        mAccelerate = false;
    }
}
