/*
 * Animates a daytime overcast sky by drawing a generated plane texture, several layers of
 * point-sprite cloud particles and a set of rotated textured quads into a quarter-size frame
 * buffer, which is then drawn over the full view with the effect's alpha. The constructor fixes
 * the particle counts, picks the wind preset and builds every shader, texture and vertex buffer
 * before any frame runs. Each renderContent call moves each drawn layer left by an amount scaled
 * to deltaTime, wraps anything past the left edge back to the right, uploads the changed floats
 * and then draws the layer. The static period value is advanced while drawing and is sent to the
 * shaders as their time uniform. A long touch sets an accelerate flag that speeds up the motion
 * and, under light wind, raises the frame rate.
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

public class OvercastDaytimeEffect extends WeatherEffect {
    private static final String TAG = "OvercastDaytimeEffect";
    /**
     * Static, so every instance shares and advances the same value; drawOvercastDay and
     * drawGradientQuad add to it each frame and every cloud shader receives it as "time".
     */
    private static float period = 0.0f;

    /**
     * Asset paths of the cloud textures; the index of each path is the overcastMap[] slot it is
     * bound to, and the array length drives every binding loop.
     */
    private static final String[] CLOUD_TEXTURES = {"overcast/tu.pkm",
                                                    "overcast/yun.pkm"};

    /**
     * Chosen once from the wind level; its speed factors scale horizontal motion and its time
     * factor scales every timeFactor uniform.
     */
    private OverCastConfig mOverCastConfig;

    /**
     * Two RGBA colors, four floats each, passed to GenerateBackground to build the plane texture
     * that is drawn first in each frame.
     */
    private static final float PLANE_TEXTURE_COLOR[] = {
            0.4862745f, 0.5294118f, 0.59607846f, 1f,
            0.28627452f, 0.32156864f, 0.38431373f, 1f
    };

    /**
     * Direct native-order copies of mMiddleVertex and mMiddleColor, one per quad;
     * glVertexAttribPointer reads the vertex buffers, which are overwritten from the arrays every
     * frame.
     */
    private FloatBuffer[] mMiddleVertexBuffer;
    private FloatBuffer[] mMiddleColorBuffer;
    /**
     * The four rotated corner y values of each quad as first generated, written back when the quad
     * respawns on the right so its upward drift does not build up.
     */
    private float[][] mQuadY; // for scroll

    // update each frame
    private float[][] mMiddleVertex;
    private float[][] mMiddleColor;

    /**
     * Per-quad rotation in degrees, in [0, 15); its cosine and sine split each frame's motion into
     * x and y parts.
     */
    private float[] mRotateAngle;

    // 10 floats per particle:
    // x, y, r, g, b, a, size, rotation, texture index, factor
    private float[] mTopParticles;
    private float[] mBottomParticles;
    private float[] mBottomBGParticles;
    private float[] mTopMiddleParticles;
    /**
     * Background layer: 3 rows of 8 particles, 24 in all, with the same 10-float layout as the
     * other layers.
     */
    private float[] mBGParticles;

    /**
     * Starting counts; the constructor overwrites them before any array is sized from them, and
     * being static, the new values apply to every instance.
     */
    private static int MIDDLE_PARTICLE = 6;
    private static int BOTTOM_PARTICLE = 22;
    private static int BOTTOM_BG_PARTICLE = 27;

    private PKMTexture[] mCloudTextures;
    private PKMTexture mNoiseTexture;
    private Texture mPlaneTexture;

    private VertexBufferObject mTopVertices;
    private VertexBufferObject mBottomVertices;
    private VertexBufferObject mBottomBGVertices;
    private VertexBufferObject mTopMiddleVertices;
    private VertexBufferObject mBGVertices;
    private ShaderProgram mOvercastProgram;
    private ShaderProgram mFinalProgram;
    private ShaderProgram mGradientOvercastDayProgram;
    private ShaderProgram mGradientMiddleProgram;
    private ShaderProgram mPlaneProgram;
    private OrthographicCamera mCamera;
    // background
    private BackgroundVertices mPlaneVertex;
    /**
     * Full-view quad used to draw the frame buffer's color texture onto the view.
     */
    private BackgroundVertices mFrameBufferBackGround;
    /**
     * Scaled width and height of each quad; the width rebuilds the right-hand x values when a quad
     * respawns, and the height is sent as resolutionY.
     */
    private float[] middleWidth;
    private float[] middleHeight;
    /**
     * Created on the first frame at a quarter of the view size and set back to null in dispose, so
     * a later frame would create a new one.
     */
    FrameBuffer mFrameBuffer;
    // speed control
    float[] mBottomSpeedFactor;
    /**
     * Random per-particle multipliers in [1, 3.5) on the horizontal step, so particles within one
     * layer drift at different speeds.
     */
    float[] mBottomBGSpeedFactor;
    float[] mTopSpeedFactor;
    float[] mTopMiddleSpeedFactor;
    /**
     * True between a long-touch down and up; selects the faster branches of the update methods
     * and, under light wind, 60 fps.
     */
    private boolean mAccelerate;
    /**
     * Never null after construction, because a null argument is replaced with a default
     * AdditionInfo.
     */
    private AdditionInfo mAdditionInfo;
    private TextureBinder mTextureBinder;

    public OvercastDaytimeEffect(WeatherEffectViewInterface weatherEffectViewInterface, int width,
            int height, AdditionInfo additionInfo) {
        super(weatherEffectViewInterface, width, height);

        Debugger.d(TAG, "OvercastDayEffect created!");
        // Must be set before initOverCastConfig, which reads its wind level.
        mAdditionInfo = additionInfo == null ? new AdditionInfo() : additionInfo;

        initOverCastConfig();

        // These assignments must run before InitScene, which sizes the particle, speed and quad
        // arrays from these counts; any array built earlier would keep the old size.
        MIDDLE_PARTICLE = 8;
        BOTTOM_BG_PARTICLE = 25;
        BOTTOM_PARTICLE = 25;
        mTextureBinder = new DefaultTextureBinder(0, 6, 10);
        mPlaneVertex = new BackgroundVertices(true, false);
        mFrameBufferBackGround = new BackgroundVertices(true, true);
        // Each speed array has one slot per particle of its layer; 26 and 20 are the fixed top and
        // top-middle counts that generateParticals also loops over.
        final int topBottomParticleCount = BOTTOM_PARTICLE;
        mBottomSpeedFactor = new float[topBottomParticleCount];
        mBottomBGSpeedFactor = new float[BOTTOM_BG_PARTICLE];
        mTopSpeedFactor = new float[26];
        mTopMiddleSpeedFactor = new float[20];

        mAccelerate = false;

        // The camera spans width by height centered on the view, so world x runs from 0 to width
        // and y from 0 to height, and all particle positions below are in view pixels.
        mCamera = new OrthographicCamera(width, height);
        // A depth range of -1024 to 1024 keeps geometry at z = 0 inside the view volume.
        mCamera.near = -1024;
        mCamera.far = 1024;
        mCamera.position.set(width / 2.0f, height / 2.0f, 0.0f);
        mCamera.update();

        InitScene(width, height);

        setContinuousRendering(true);
    }

    @Override
    public int requiredFPS() {
        // Power saving caps the rate at 30 regardless of wind or touch.
        if (mPowerSaveMode) {
            return 30;
        }
        // Light wind runs at 30 fps unless a long touch is accelerating the motion; middle, heavy
        // and any other level run at 60.
        switch (mAdditionInfo.getWindLevel()) {
        case LIGHT:
            if (mAccelerate) {
                return 60;
            } else {
                return 30;
            }
        case MIDDLE:
        case HEAVY:
        default:
            return 60;
        }
    }

    @Override
    public void renderContent(float deltaTime) {
        // Brackets every texture bind made during this frame, including the final pass that
        // samples the frame buffer.
        mTextureBinder.begin();

        // The cast truncates, so a 1080 by 2400 view gives a 270 by 600 buffer; a 1082-pixel width
        // would also give 270.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer(PixelFormat.RGBA_8888,
                    (int) (getWidth() / 4.0f), (int) (getHeight() / 4.0f), false);
        }
        // Everything drawn until end lands in the small buffer rather than on screen.
        mFrameBuffer.begin();

        // The order sets the layering, since later draws cover earlier ones: plane, background
        // rows, bottom background, bottom and top points, then the quads. Each layer's update runs
        // before its draw, so the frame shows this frame's positions.
        drawBackground();
        updateBGData(deltaTime);
        drawBGParticles(deltaTime);

        updateOvercastData(deltaTime);
        updateQuadData(deltaTime);
        drawOvercastDay(deltaTime);
        drawGradientQuad(deltaTime);

        // The arguments describe the full-size viewport that drawing returns to once the buffer is
        // finished.
        mFrameBuffer.end(0, getViewportY(), getWidth(), getHeight());

        // Samples the quarter-size texture across the whole view and passes getAlpha() as u_alpha,
        // so all layers are combined with one alpha value.
        mFinalProgram.begin();
        mFinalProgram.setUniformi("u_tex0", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mFinalProgram.setUniformf("u_alpha", getAlpha());
        mFrameBufferBackGround.draw(mFinalProgram);
        mFinalProgram.end();

        // restore the full-size viewport
        GLES20.glViewport(0, getViewportY(), getWidth(), getHeight());

        mTextureBinder.end();
    }

    @Override
    public void dispose() {
        super.dispose();

        Debugger.d(TAG, "OvercastDayEffect disposed!");
        // Stops continuous rendering before the GL objects below are freed.
        setContinuousRendering(false);

        for (PKMTexture texture : mCloudTextures) {
            Dispose.dispose(texture);
        }
        Dispose.dispose(mNoiseTexture);
        Dispose.dispose(mPlaneTexture);

        Dispose.dispose(mOvercastProgram);
        Dispose.dispose(mPlaneProgram);
        Dispose.dispose(mFinalProgram);
        Dispose.dispose(mGradientOvercastDayProgram);
        Dispose.dispose(mGradientMiddleProgram);

        Dispose.dispose(mTopVertices);
        Dispose.dispose(mTopMiddleVertices);
        Dispose.dispose(mBottomVertices);
        Dispose.dispose(mBottomBGVertices);
        Dispose.dispose(mBGVertices);
        Dispose.dispose(mFrameBuffer);
        // Cleared so that renderContent would create a new buffer instead of using the freed one.
        mFrameBuffer = null;
        Dispose.dispose(mFrameBufferBackGround);
        Dispose.dispose(mPlaneVertex);
    }

    /**
     * Maps the wind level to a preset; any level other than MIDDLE or HEAVY gets the light-wind
     * preset, the same as LIGHT.
     */
    public void initOverCastConfig() {
        switch (mAdditionInfo.getWindLevel()) {
        case LIGHT:
            mOverCastConfig = OverCastConfig.LIGHT_WIND;
            break;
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
     * Compiles the shaders, uploads the uniforms that never change, builds the plane, noise and
     * cloud textures, then fills all particle and quad data; it needs mCamera, mParticleScale and
     * the particle counts to be set first.
     */
    private void InitScene(int width, int height) {
        // load effect shaders
        mOvercastProgram = new ShaderProgram("overcast/overcast.vert",
                "overcast/overcast.frag");
        // Projection and point-size scale are set once here; drawBGParticles sets the point-size
        // scale again each frame but never the projection.
        mOvercastProgram.begin();
        mOvercastProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
        mOvercastProgram.setUniformf("u_pointSizeScale", mParticleScale);
        mOvercastProgram.end();

        mGradientMiddleProgram = new ShaderProgram("overcast/middle_overcast_gradient.vert",
                "overcast/middle_overcast_gradient.frag");

        mPlaneProgram = new ShaderProgram("overcast/plane.vert",
                "overcast/plane.frag");
        mFinalProgram = new ShaderProgram("base.vert",
                "overcast/final.frag");

        mGradientOvercastDayProgram = new ShaderProgram("overcast/overcast_gradient.vert",
                "overcast/overcast_gradient.frag");
        // u_daytime is fixed at 1 for this program and not set again.
        mGradientOvercastDayProgram.begin();
        mGradientOvercastDayProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
        mGradientOvercastDayProgram.setUniformf("u_pointSizeScale", mParticleScale);
        mGradientOvercastDayProgram.setUniformi("u_daytime", 1);
        mGradientOvercastDayProgram.end();

        // background
        GenerateBackground background = new GenerateBackground();
        // The generator is only needed to create the texture and is disposed at once; the texture
        // is kept and freed in dispose.
        background.setSize(width, height);
        mPlaneTexture = background.createBgTexture(PLANE_TEXTURE_COLOR);
        background.dispose();

        // Linear filtering with mirrored repeat makes noise lookups outside [0, 1] reflect back
        // into the texture rather than clamp.
        mNoiseTexture = new PKMTexture("overcast/noise.pkm",
                GLES30.GL_COMPRESSED_RGB8_ETC2);
        mNoiseTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        mNoiseTexture.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);
        // Cloud textures clamp to their edges, so sprite borders do not pick up texels from the
        // opposite side.
        mCloudTextures = new PKMTexture[CLOUD_TEXTURES.length];
        for (int i = 0; i < CLOUD_TEXTURES.length; i++) {
            mCloudTextures[i] = new PKMTexture(CLOUD_TEXTURES[i], GLES30.GL_COMPRESSED_RGB8_ETC2);
            mCloudTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            mCloudTextures[i].setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        }
        InitOvercastData();
    }

    /**
     * Copies data into a direct buffer in native byte order at 4 bytes per float and rewinds it to
     * 0, the form a client-side glVertexAttribPointer call reads; the 16 floats of one quad take
     * 64 bytes.
     */
    private FloatBuffer floatToBuffer(float[] data) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer result = buffer.asFloatBuffer();
        result.put(data);
        result.position(0);
        return result;
    }

    /**
     * Overwrites the buffer in place from position 0 and rewinds it, so nothing is allocated per
     * frame; data must fit within the buffer's capacity.
     */
    private void updateFloatBuffer(FloatBuffer buffer, float[] data) {
        buffer.position(0);
        buffer.put(data, 0, data.length);
        buffer.position(0);
    }

    /**
     * Allocates each particle layer as count times 10 floats with a matching vertex buffer, then
     * the per-quad arrays sized by MIDDLE_PARTICLE, and only then runs the generate methods, which
     * write into all of these.
     */
    private void InitOvercastData() {
        {
            // 26 top particles; the same literal sizes mTopSpeedFactor and is looped over in
            // generateParticals, updateOvercastData and drawTop, so all of them must change
            // together.
            mTopParticles = new float[26 * 10];
            // The attributes take 2 + 4 + 4 = 10 floats per particle, matching the layout of the
            // particle array.
            mTopVertices = new VertexBufferObject(true, mTopParticles.length,
                    new VertexAttribute(2, "position"),
                    new VertexAttribute(4, "color"),
                    new VertexAttribute(4, "attrib"));
            // Uploads zeros for now; generateParticals writes the real values and uploads them
            // again.
            mTopVertices.setVertices(mTopParticles, 0, mTopParticles.length);
        }
        {
            mBottomParticles = new float[BOTTOM_PARTICLE * 10];
            mBottomVertices = new VertexBufferObject(true, mBottomParticles.length,
                    new VertexAttribute(2, "position"),
                    new VertexAttribute(4, "color"),
                    new VertexAttribute(4, "attrib"));
            mBottomVertices.setVertices(mBottomParticles, 0, mBottomParticles.length);
        }
        {
            mBottomBGParticles = new float[BOTTOM_BG_PARTICLE * 10];
            mBottomBGVertices = new VertexBufferObject(true, mBottomBGParticles.length,
                    new VertexAttribute(2, "position"),
                    new VertexAttribute(4, "color"),
                    new VertexAttribute(4, "attrib"));
            mBottomBGVertices.setVertices(mBottomBGParticles, 0, mBottomBGParticles.length);
        }
        {
            mTopMiddleParticles = new float[20 * 10];
            mTopMiddleVertices = new VertexBufferObject(true, mTopMiddleParticles.length,
                    new VertexAttribute(2, "position"),
                    new VertexAttribute(4, "color"),
                    new VertexAttribute(4, "attrib"));
            mTopMiddleVertices.setVertices(mTopMiddleParticles, 0, mTopMiddleParticles.length);
        }
        {
            // 8 columns times 3 rows times 10 floats = 240.
            mBGParticles = new float[8 * 3 * 10];
            mBGVertices = new VertexBufferObject(true, mBGParticles.length,
                    new VertexAttribute(2, "position"),
                    new VertexAttribute(4, "color"),
                    new VertexAttribute(4, "attrib"));
            mBGVertices.setVertices(mBGParticles, 0, mBGParticles.length);
        }
        // 16 floats per quad: four corners, each with x, y, u and v.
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
     * Adds one random shift in [0, 20) to all three 0-255 channels so the quad stays grey,
     * converts to 0-1 and premultiplies by alpha. For example theme (100, 110, 120, 127.5) with
     * shift 10 gives red 110/255 ≈ 0.431, alpha 0.5, and a stored red of about 0.216.
     */
    private void setQuadColor(float[][] color, int index, Color themeColor) {
        final float rand = rand_0_1() * 20f;
        float r = ((float) themeColor.r + rand) / 255f;
        float g = ((float) themeColor.g + rand) / 255f;
        float b = ((float) themeColor.b + rand) / 255f;
        float a = themeColor.a / 255f;

        // premultiplied alpha
        color[index][0] = r * a;
        color[index][1] = g * a;
        color[index][2] = b * a;
        color[index][3] = a;
    }

    /**
     * Writes one quad as a four-corner triangle fan rotated about pos, storing x, y, u, v per
     * corner in vertices[index] and each corner's y in y[index].
     */
    private void setQuadVertices(float[][] vertices, float[][] y, int index,
            Vector2 pos, float width, float height, float scale, float angle) {
        // Turns the sizes into half extents; width 500 at scale 3 gives a half width of 750, and
        // height 300 gives a half height of 450.
        width = width * scale * 0.5f;
        height = height * scale * 0.5f;

        // Unrotated corners in drawn order: upper-left, lower-left, lower-right, upper-right,
        // which is counter-clockwise with y pointing up.
        float lx = pos.x - width;
        float ly = pos.y + height;
        float rx = pos.x - width;
        float ry = pos.y - height;
        float rrx = pos.x + width;
        float rry = pos.y - height;
        float llx = pos.x + width;
        float lly = pos.y + height;
        // rotate around pos
        float cosAngle = MathUtils.cosDeg(angle);
        float sinAngle = MathUtils.sinDeg(angle);
        float rotatedLy = (ly - pos.y) * cosAngle - (lx - pos.x) * sinAngle + pos.y;
        float rotatedLx = (ly - pos.y) * sinAngle + (lx - pos.x) * cosAngle + pos.x;
        float rotatedRy = (ry - pos.y) * cosAngle - (rx - pos.x) * sinAngle + pos.y;
        float rotatedRx = (ry - pos.y) * sinAngle + (rx - pos.x) * cosAngle + pos.x;
        float rotatedRry = (rry - pos.y) * cosAngle - (rrx - pos.x) * sinAngle + pos.y;
        float rotatedRrx = (rry - pos.y) * sinAngle + (rrx - pos.x) * cosAngle + pos.x;
        float rotatedLly = (lly - pos.y) * cosAngle - (llx - pos.x) * sinAngle + pos.y;
        float rotatedLlx = (lly - pos.y) * sinAngle + (llx - pos.x) * cosAngle + pos.x;

        // Texture coordinates go (0,0), (0,1), (1,1), (1,0) around the fan, so v = 0 lies on the
        // upper edge before rotation.
        vertices[index][0] = rotatedLx;
        vertices[index][1] = rotatedLy;
        vertices[index][2] = 0f;
        vertices[index][3] = 0f;
        y[index][0] = rotatedLy;

        vertices[index][4] = rotatedRx;
        vertices[index][5] = rotatedRy;
        vertices[index][6] = 0f;
        vertices[index][7] = 1f;
        y[index][1] = rotatedRy;

        vertices[index][8] = rotatedRrx;
        vertices[index][9] = rotatedRry;
        vertices[index][10] = 1f;
        vertices[index][11] = 1f;
        y[index][2] = rotatedRry;

        vertices[index][12] = rotatedLlx;
        vertices[index][13] = rotatedLly;
        vertices[index][14] = 1f;
        vertices[index][15] = 0f;
        y[index][3] = rotatedLly;
    }

    /**
     * Binds the generated plane texture to planeMap and draws the full-view plane as the first
     * layer of the frame.
     */
    private void drawBackground() {
        mPlaneProgram.begin();
        mPlaneProgram.setUniformi("planeMap", mTextureBinder.bind(mPlaneTexture));
        mPlaneVertex.draw(mPlaneProgram);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        mPlaneProgram.end();
    }

    /**
     * Spreads MIDDLE_PARTICLE large rotated quads across a span wider than the view, in the upper
     * half of the view, each with a random size, tilt and alpha, and builds their direct buffers
     * once.
     */
    private void generateQuads() {
        // A random shift in [0, width/4) moves the whole row sideways, so different runs do not
        // line up the same way.
        final float start = rand_0_1() * getWidth() / 4.0f;
        for (int i = 0; i < MIDDLE_PARTICLE; ++i) {
            // With width 1080 and 8 quads the centers are (1080 + 800) / 8 = 235 pixels apart, so
            // the row runs about 1645 pixels plus the shift.
            final float x = (getWidth() + 800.0f) / MIDDLE_PARTICLE * i + start;
            // Centered near three quarters of the height, jittered by ±100 and lowered by 91 to
            // 130 pixels depending on mParticleScale; for height 2400 and scale 1 that is 1800 −
            // 130 ± 100.
            final float y = rand_minus1_1() * 100f + getHeight() / 2 + getHeight()
                    / 4 - (0.3f + mParticleScale * 0.7f) * 130f;
            // Scale lands in [2.8, 3.12), so a 500-wide quad becomes 1400 to 1560 pixels wide.
            final float scale = (3.5f + rand_0_1() * 0.4f) * 0.8f;
            final Color color = new Color(0f, 0f, 0f, 0f);
            color.r = 100;
            color.g = 110;
            color.b = 120;
            // Alpha on the 0-255 scale in [100, 155); setQuadColor divides it by 255 and
            // premultiplies.
            color.a = 100f + rand_0_1() * 55f;
            final Vector2 pos = new Vector2(x, y);
            final float rotation = rand_0_1() * 15f;
            mRotateAngle[i] = rotation;
            // Quad width is 500 at a 1080-pixel-wide view and scales in proportion; the height is
            // always 3/5 of the width.
            final float realWidth = getWidth() * 500f / 1080f;
            final float realHeight = realWidth * 3.0f / 5.0f;

            setQuadVertices(mMiddleVertex, mQuadY, i, pos, realWidth, realHeight, scale, rotation);
            setQuadColor(mMiddleColor, i, color);

            middleWidth[i] = realWidth * scale;
            middleHeight[i] = realHeight * scale;
            // These buffers are created only here; each frame updateQuadData rewrites the vertex
            // buffer in place, and the color buffer is not changed again.
            mMiddleVertexBuffer[i] = floatToBuffer(mMiddleVertex[i]);
            mMiddleColorBuffer[i] = floatToBuffer(mMiddleColor[i]);
        }
    }

    // [-1, 1)
    private float rand_minus1_1() {
        return (float) Math.random() * 2.0f - 1.0f;
    }

    // [0, 1)
    private float rand_0_1() {
        return (float) Math.random();
    }

    /**
     * Fills four point-sprite layers, each a row spaced evenly over the view width plus 600 with
     * its own height band, tint, size range and texture pool, then uploads all four arrays.
     */
    private void generateParticals() {
        // top
        for (int i = 0; i < 26; ++i) {
            int idx = i * 10;
            // With width 1080 the top particles sit (1080 + 600) / 26 ≈ 64.6 pixels apart,
            // starting at x = 0.
            float x = (getWidth() + 600) / 26 * i;
            // Top band: y in (height − 150, height − 50].
            float y = getHeight() - rand_0_1() * 100f - 50f;
            mTopParticles[idx++] = x;
            mTopParticles[idx++] = y;

            final float factor = 1f + rand_0_1() * 2.5f;
            mTopSpeedFactor[i] = factor;
            float rand = rand_0_1() * 20f;
            // r,g,b,a onSize, rotation, texCoord
            mTopParticles[idx++] = (100f + rand) / 255.f * 0.23529412f;
            mTopParticles[idx++] = (110f + rand) / 255.f * 0.23529412f;
            mTopParticles[idx++] = (120f + rand) / 255.f * 0.23529412f;
            mTopParticles[idx++] = 0.23529412f;
            // Base sprite size in [525, 700) before the shader's point-size scale.
            mTopParticles[idx++] = 350 * (1.5f + rand_0_1() * 0.5f);

            // Rotation in radians, in [0, π/4).
            mTopParticles[idx++] = (float) (Math.PI * 0.25f * rand_0_1());
            // Picks one of six texture indices, 0 to 5.
            mTopParticles[idx++] = (int) (Math.random() * 1000) % 6;
            mTopParticles[idx++] = 1.0f;

        }
        // bottom
        for (int i = 0; i < BOTTOM_PARTICLE; ++i) {
            int idx = i * 10;
            float x = (getWidth() + 600) / BOTTOM_PARTICLE * i;
            // Bottom band: y within ±60 of half the height plus 190.
            float y = getHeight() / 2 + 190 + rand_minus1_1() * 60f;
            mBottomParticles[idx++] = x;
            mBottomParticles[idx++] = y;

            final float factor = 1f + rand_0_1() * 2.5f;
            mBottomSpeedFactor[i] = factor;
            final float rand = rand_0_1() * 20f;
            // r,g,b,a onSize, rot
            mBottomParticles[idx++] = (150f + rand) / 255.f * 0.39215687f;
            mBottomParticles[idx++] = (160f + rand) / 255.f * 0.39215687f;
            mBottomParticles[idx++] = (170f + rand) / 255.f * 0.39215687f;
            mBottomParticles[idx++] = 0.39215687f;
            // Size in [480, 800).
            mBottomParticles[idx++] = 400 * (1.2f + rand_0_1() * 0.8f);

            mBottomParticles[idx++] = (float) (Math.PI * 0.25f * rand_0_1());
            mBottomParticles[idx++] = (int) (Math.random() * 1000) % 6;
            mBottomParticles[idx++] = 1.0f;
        }
        // bottom bg
        for (int i = 0; i < BOTTOM_BG_PARTICLE; ++i) {
            int idx = i * 10;
            float x = (getWidth() + 600) / BOTTOM_BG_PARTICLE * i;
            // Bottom background band: y within ±30 of half the height plus 280.
            float y = getHeight() / 2 + 280 + rand_minus1_1() * 30f;
            mBottomBGParticles[idx++] = x;
            mBottomBGParticles[idx++] = y;

            final float factor = 1f + rand_0_1() * 2.5f;
            mBottomBGSpeedFactor[i] = factor;
            final float rand = rand_0_1() * 20f;
            // r,g,b,a onSize, rot
            mBottomBGParticles[idx++] = (130f + rand) / 255.f * 0.43137255f;
            mBottomBGParticles[idx++] = (140f + rand) / 255.f * 0.43137255f;
            mBottomBGParticles[idx++] = (150f + rand) / 255.f * 0.43137255f;
            mBottomBGParticles[idx++] = 0.43137255f;
            mBottomBGParticles[idx++] = 400 * (1.2f + rand_0_1() * 0.8f);

            mBottomBGParticles[idx++] = (float) (Math.PI * 0.25f * rand_0_1());
            // This layer only uses texture indices 0 to 3.
            mBottomBGParticles[idx++] = (int) (Math.random() * 1000) % 4;
            mBottomBGParticles[idx++] = 1.0f;
        }
        // top-middle
        for (int i = 0; i < 20; ++i) {
            int idx = i * 10;
            float x = (getWidth() + 600) / BOTTOM_PARTICLE * i;
            // Top-middle band: y within ±100 of three quarters of the height plus 180.
            float y = getHeight() / 2 + getHeight() / 4 + 180 + rand_minus1_1() * 100f;
            mTopMiddleParticles[idx++] = x;
            mTopMiddleParticles[idx++] = y;

            final float factor = 1f + rand_0_1() * 2.5f;
            mTopMiddleSpeedFactor[i] = factor;
            final float rand = rand_0_1() * 20f;
            // r,g,b,a onSize, rot
            mTopMiddleParticles[idx++] = (120f + rand) / 255.f * 0.39215687f;
            mTopMiddleParticles[idx++] = (130f + rand) / 255.f * 0.39215687f;
            mTopMiddleParticles[idx++] = (140f + rand) / 255.f * 0.39215687f;
            mTopMiddleParticles[idx++] = 0.39215687f;
            mTopMiddleParticles[idx++] = 360 * (1.2f + rand_0_1() * 0.8f);

            mTopMiddleParticles[idx++] = (float) (Math.PI * 0.25f * rand_0_1());
            mTopMiddleParticles[idx++] = (int) (Math.random() * 1000) % 6;
            // Every sixth particle (i = 0, 6, 12, 18) gets a last attribute in [1, 1.2); the rest
            // keep exactly 1.
            if (i % 6 == 0) {
                mTopMiddleParticles[idx++] = 1.0f + rand_0_1() * 0.2f;
            } else {
                mTopMiddleParticles[idx++] = 1.0f;
            }
        }

        // Pushes the newly filled arrays into their vertex buffers in a single pass.
        mTopVertices.updateVertices(0, mTopParticles, 0, mTopParticles.length);
        mBottomVertices.updateVertices(0, mBottomParticles, 0, mBottomParticles.length);
        mBottomBGVertices.updateVertices(0, mBottomBGParticles, 0, mBottomBGParticles.length);
        mTopMiddleVertices.updateVertices(0, mTopMiddleParticles, 0, mTopMiddleParticles.length);
    }

    /**
     * Places the background layer in three fixed rows of eight with no vertical jitter and uploads
     * it.
     */
    private void generateBGParticles() {
        // background: 3 rows of 8
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 8; ++j) {
                // With width 1080 the columns are (1080 + 600) / 8 = 210 pixels apart.
                float x = (getWidth() + 600) / 8 * j;
                // Rows sit above the middle at steps of an eighth of the height; for height 2400
                // that gives y = 1650, 1950 and 2250.
                float y = getHeight() / 2 + getHeight() / 2 / 4 * (i + 1) + 150;
                int idx = (i * 8 + j) * 10;

                mBGParticles[idx++] = x;
                mBGParticles[idx++] = y;

                final float rand = rand_0_1() * 20f;
                // r,g,b,a onSize, rot
                mBGParticles[idx++] = (35f + rand) / 255.f * 0.23529412f;
                mBGParticles[idx++] = (45f + rand) / 255.f * 0.23529412f;
                mBGParticles[idx++] = (55f + rand) / 255.f * 0.23529412f;
                mBGParticles[idx++] = 0.23529412f;
                mBGParticles[idx++] = 400 * (1.6f + rand_0_1() * 0.5f);

                mBGParticles[idx++] = (float) (Math.PI * 0.25f * rand_0_1());
                // Texture index 0 to 3.
                mBGParticles[idx++] = (int) (Math.random() * 1000) % 4;
                mBGParticles[idx++] = 1.0f;
            }
        }
        mBGVertices.updateVertices(0, mBGParticles, 0, mBGParticles.length);
    }

    /**
     * Moves the first count particles left by a step scaled to deltaTime and each particle's
     * factor. A particle past x = −300 jumps to width + 300 and does not move that frame; y and
     * the other attributes stay as they are.
     */
    private void updateVertices(float[] vertices, float[] factor, int count, float deltaTime) {
        for (int i = 0; i < count; ++i) {
            int idx = i * 10;
            if (vertices[idx] < -300.f) {
                vertices[idx] = getWidth() + 300.f;
            } else {
                if (mAccelerate) {
                    // deltaTime / 0.0167 counts roughly how many 60 fps frames have passed, so
                    // speed holds steady across frame rates. At one such frame a particle moves
                    // 0.25 · speed · factor when accelerating and 0.2 · speed · factor otherwise.
                    float delta = deltaTime / 0.0167f;
                    vertices[idx] -= mOverCastConfig.mSpeedFactor * 5.0f * 0.05f * delta * factor[i];
                } else {
                    vertices[idx] -= mOverCastConfig.mSpeedFactor * 0.05f * deltaTime / 0.0167f * 4.0f * factor[i];
                }
            }
        }
    }

    /**
     * Same wrap rule as updateVertices but with one shared speed for all 24 particles: per 60 fps
     * frame 0.5 · bgSpeed when accelerating and 0.2 · bgSpeed otherwise, 2.5 times faster.
     */
    private void updateBGData(float deltaTime) {
        for (int i = 0; i < 24; ++i) {
            int idx = i * 10;
            if (mBGParticles[idx] < -300.f) {
                mBGParticles[idx] = getWidth() + 300.f;
            } else {
                if (mAccelerate) {
                    mBGParticles[idx] -= mOverCastConfig.mBgSpeedFactor * 10.0f * 0.05f * deltaTime / 0.0167f;
                } else {
                    mBGParticles[idx] -= mOverCastConfig.mBgSpeedFactor * 0.05f * deltaTime / 0.0167f * 4.0f;
                }
            }
        }
        mBGVertices.updateVertices(0, mBGParticles, 0, mBGParticles.length);
    }

    /**
     * Moves and uploads the top, bottom and bottom-background layers; each array must be uploaded
     * after moving, or the draw shows last frame's positions.
     */
    private void updateOvercastData(float deltaTime) {
        updateVertices(mTopParticles, mTopSpeedFactor, 26, deltaTime);
        mTopVertices.updateVertices(0, mTopParticles, 0, mTopParticles.length);
        updateVertices(mBottomParticles, mBottomSpeedFactor, BOTTOM_PARTICLE, deltaTime);
        mBottomVertices.updateVertices(0, mBottomParticles, 0, mBottomParticles.length);
        updateVertices(mBottomBGParticles, mBottomBGSpeedFactor, BOTTOM_BG_PARTICLE, deltaTime);
        mBottomBGVertices.updateVertices(0, mBottomBGParticles, 0, mBottomBGParticles.length);
    }

    /**
     * Moves each quad left and slightly up along its tilt, and sends it back to the right edge
     * once its right corners have left the view.
     */
    private void updateQuadData(float deltaTime) {
        for (int i = 0; i < MIDDLE_PARTICLE; ++i) {
            float cosAngle = MathUtils.cosDeg(mRotateAngle[i]);
            float sinAngle = MathUtils.sinDeg(mRotateAngle[i]);
            // Index 12 is the x of the fourth corner; once it is below −1 the quad is fully off to
            // the left.
            if (mMiddleVertex[i][12] < -1.0f) {
                // reset to the right edge, restore y
                mMiddleVertex[i][0] = getWidth() + 10;
                mMiddleVertex[i][1] = mQuadY[i][0];
                mMiddleVertex[i][4] = getWidth() + 10;
                mMiddleVertex[i][5] = mQuadY[i][1];
                mMiddleVertex[i][8] = mMiddleVertex[i][0] + middleWidth[i] * cosAngle;
                mMiddleVertex[i][9] = mQuadY[i][2];
                mMiddleVertex[i][12] = mMiddleVertex[i][4] + middleWidth[i] * cosAngle;
                mMiddleVertex[i][13] = mQuadY[i][3];
            } else {
                // Lower indices move faster. Per 60 fps frame with 8 quads, quad 0 moves 0.15 ·
                // speed · 8 = 1.2 · speed · cos normally, and 0.75 · speed · (1 + 8 · 0.4) = 3.15
                // · speed · cos when accelerating; the upward step uses 0.03 in place of 0.15 and
                // sin in place of cos.
                if (mAccelerate) {
                    float factor = 1.0f + (float) (MIDDLE_PARTICLE - i) * 0.4f;
                    float dx = mOverCastConfig.mSpeedFactor * 5.0f * 0.15f * deltaTime / 0.0167f * cosAngle * factor;
                    float dy = mOverCastConfig.mSpeedFactor * 5.0f * 0.03f * deltaTime / 0.0167f * sinAngle * factor;
                    // lt
                    mMiddleVertex[i][0] -= dx;
                    mMiddleVertex[i][1] += dy;
                    // lb
                    mMiddleVertex[i][4] -= dx;
                    mMiddleVertex[i][5] += dy;
                    // rb
                    mMiddleVertex[i][8] -= dx;
                    mMiddleVertex[i][9] += dy;
                    // rt
                    mMiddleVertex[i][12] -= dx;
                    mMiddleVertex[i][13] += dy;
                } else {
                    // move to left
                    float dx = (float) (mOverCastConfig.mSpeedFactor * 0.15f * deltaTime / 0.0167f * (MIDDLE_PARTICLE - i) * cosAngle);
                    float dy = (float) (mOverCastConfig.mSpeedFactor * 0.03f * deltaTime / 0.0167f * (MIDDLE_PARTICLE - i) * sinAngle);
                    // lt
                    mMiddleVertex[i][0] -= dx;
                    mMiddleVertex[i][1] += dy;
                    // lb
                    mMiddleVertex[i][4] -= dx;
                    mMiddleVertex[i][5] += dy;
                    // rb
                    mMiddleVertex[i][8] -= dx;
                    mMiddleVertex[i][9] += dy;
                    // rt
                    mMiddleVertex[i][12] -= dx;
                    mMiddleVertex[i][13] += dy;
                }
            }

            // Copies the moved corners into the direct buffer that drawGradientQuad reads.
            updateFloatBuffer(mMiddleVertexBuffer[i], mMiddleVertex[i]);
        }
    }

    /**
     * Draws the bottom background points with the shared cloud program: maximum 0.10, timeFactor
     * mTimeFactor · 0.108 and noise slot 1.
     */
    private void drawBottomBg() {
        mGradientOvercastDayProgram.begin();
        mGradientOvercastDayProgram.setUniformf("time", period);
        mGradientOvercastDayProgram.setUniformf("maximum", 0.10f);
        mGradientOvercastDayProgram.setUniformf("timeFactor", mOverCastConfig.mTimeFactor * 0.03f
                * 1.2f * 3.0f);
        mGradientOvercastDayProgram.setUniformf("u_pointSizeScale", mParticleScale);
        for (int i = 0; i < CLOUD_TEXTURES.length; i++) {
            mGradientOvercastDayProgram.setUniformi("overcastMap[" + i + "]", mTextureBinder.bind(mCloudTextures[i]));
        }
        mGradientOvercastDayProgram.setUniformi("noiseIndex", 1);
        mGradientOvercastDayProgram.setUniformi("noiseMap", mTextureBinder.bind(mNoiseTexture));
        mBottomBGVertices.bind(mGradientOvercastDayProgram);
        // Draws one point per particle, so the count must match the size of mBottomBGParticles.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, BOTTOM_BG_PARTICLE);
        mBottomBGVertices.unbind(mGradientOvercastDayProgram);
        mGradientOvercastDayProgram.end();
    }

    /**
     * Same program as drawBottomBg but with maximum 0.12, timeFactor mTimeFactor · 0.15 and noise
     * slot 2.
     */
    private void drawBottomVertices() {
        mGradientOvercastDayProgram.begin();
        mGradientOvercastDayProgram.setUniformf("time", period);
        mGradientOvercastDayProgram.setUniformf("maximum", 0.12f);
        mGradientOvercastDayProgram.setUniformf("timeFactor", mOverCastConfig.mTimeFactor * 0.05f
                * 1.2f * 2.5f);
        mGradientOvercastDayProgram.setUniformf("u_pointSizeScale", mParticleScale);
        for (int i = 0; i < CLOUD_TEXTURES.length; i++) {
            mGradientOvercastDayProgram.setUniformi("overcastMap[" + i + "]", mTextureBinder.bind(mCloudTextures[i]));
        }
        mGradientOvercastDayProgram.setUniformi("noiseIndex", 2);
        mGradientOvercastDayProgram.setUniformi("noiseMap", mTextureBinder.bind(mNoiseTexture));
        mBottomVertices.bind(mGradientOvercastDayProgram);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, BOTTOM_PARTICLE);
        mBottomVertices.unbind(mGradientOvercastDayProgram);
        mGradientOvercastDayProgram.end();
    }

    /**
     * Top layer: maximum 0.1, timeFactor mTimeFactor · 0.108, noise slot 0, and 26 points to match
     * mTopParticles.
     */
    private void drawTop() {
        mGradientOvercastDayProgram.begin();
        mGradientOvercastDayProgram.setUniformf("time", period);
        mGradientOvercastDayProgram.setUniformf("maximum", 0.1f);
        mGradientOvercastDayProgram.setUniformf("timeFactor", mOverCastConfig.mTimeFactor * 0.03f
                * 1.2f * 3.0f);
        mGradientOvercastDayProgram.setUniformf("u_pointSizeScale", mParticleScale);
        for (int i = 0; i < CLOUD_TEXTURES.length; i++) {
            mGradientOvercastDayProgram.setUniformi("overcastMap[" + i + "]", mTextureBinder.bind(mCloudTextures[i]));
        }
        mGradientOvercastDayProgram.setUniformi("noiseIndex", 0);
        mGradientOvercastDayProgram.setUniformi("noiseMap", mTextureBinder.bind(mNoiseTexture));
        mTopVertices.bind(mGradientOvercastDayProgram);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 26);
        mTopVertices.unbind(mGradientOvercastDayProgram);
        mGradientOvercastDayProgram.end();
    }

    private void drawOvercastDay(float deltaTime) {
        // Adds 0.008 per 60 fps frame; with the 0.002 from drawGradientQuad, period grows by 0.01
        // per such frame.
        period += deltaTime * 0.008f / 0.0167f;

        // The two bottom layers are drawn before the top, so top sprites cover any overlap.
        drawBottomBg();
        drawBottomVertices();

        drawTop();
    }

    /**
     * Draws each quad on its own, with its color, height and texIndex in 0 to 3, so quads i and i
     * + 4 share an index; the cloud and noise textures are bound again each time.
     */
    private void drawGradientQuad(float deltaTime) {
        period += deltaTime * 0.002f / 0.0167f;

        for (int i = 0; i < MIDDLE_PARTICLE; i++) {
            mGradientMiddleProgram.begin();
            mGradientMiddleProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
            mGradientMiddleProgram.setUniformi("texIndex", i % 4);
            for (int j = 0; j < CLOUD_TEXTURES.length; j++) {
                mGradientMiddleProgram.setUniformi("overcastMap[" + j + "]",
                        mTextureBinder.bind(mCloudTextures[j]));
            }
            mGradientMiddleProgram.setUniformi("noiseMap", mTextureBinder.bind(mNoiseTexture));
            mGradientMiddleProgram.setUniformf("time", period);
            mGradientMiddleProgram.setUniformf("maximum", 0.18f);
            mGradientMiddleProgram.setUniformf("timeFactor",
                    mOverCastConfig.mTimeFactor * 0.04f * 1.2f);
            mGradientMiddleProgram.setUniform4fv("color", mMiddleColor[i], 0, 4);
            mGradientMiddleProgram.setUniformf("resolutionY", middleHeight[i]);

            // Feeds attribute location 0 four floats per corner (x, y, u, v) straight from the
            // direct buffer; stride 0 means the floats are tightly packed.
            GLES20.glEnableVertexAttribArray(0);
            GLES20.glVertexAttribPointer(0, 4, GLES20.GL_FLOAT, false, 0, mMiddleVertexBuffer[i]);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

            mGradientMiddleProgram.end();
        }
    }

    /**
     * Runs before both period updates of this frame, so these points see the time left over from
     * the previous frame.
     */
    private void drawBGParticles(float deltaTime) {
        mOvercastProgram.begin();
        mOvercastProgram.setUniformf("time", period);
        mOvercastProgram.setUniformf("maximum", 0.1f);
        mOvercastProgram.setUniformf("timeFactor",
                mOverCastConfig.mTimeFactor * 0.03f * 1.2f);
        mOvercastProgram.setUniformf("u_pointSizeScale", mParticleScale);

        for (int i = 0; i < CLOUD_TEXTURES.length; i++) {
            mOvercastProgram.setUniformi("overcastMap[" + i + "]",
                    mTextureBinder.bind(mCloudTextures[i]));
        }
        mOvercastProgram.setUniformi("noiseMap", mTextureBinder.bind(mNoiseTexture));
        mBGVertices.bind(mOvercastProgram);
        // 24 points, three rows of eight, matching mBGParticles.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 24);
        mBGVertices.unbind(mOvercastProgram);
        mOvercastProgram.end();
    }

    @Override
    protected boolean isNeedBgEffect() {
        // The background effect is requested only during a fade-out.
        return isFadingOut();
    }

    @Override
    public void onLongTouchDown() {
        // Stays set until onLongTouchUp; the update methods and requiredFPS read it every frame.
        mAccelerate = true;
    }

    @Override
    public void onLongTouchUp() {
        mAccelerate = false;
    }
}
