/*
 * Generates a procedural lightning bolt as a tree of line segments, then reveals, animates and
 * draws it as textured quads with a blurred glow pass. setStartAndEnd picks vertical or horizontal
 * mode and the matching tuning, create allocates the GL resources, and genLighting builds the tree
 * by repeated midpoint splitting (splitSeg), which may also sprout side branches, retrying until
 * the trunk passes a shape check. Each render call runs genMesh, which advances a reveal front,
 * updates the opacity and width of each revealed segment and writes one quad per segment. render
 * then draws that mesh twice, once through a two-down, two-up blur chain and once sharp, blending
 * both additively. After the whole bolt has been revealed, a timer starts the fade, and the
 * completion listener fires when the fade time has elapsed.
 */
package com.oplus.weathereffect.thunder;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.valberen.gdxlite.graphics.Mesh;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.camera.OrthographicCamera;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.Color;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

import java.util.Vector;

/**
 * Sprite holding one bolt; per-segment animation state (opacity, width, draw counts) lives on the
 * LineSeg objects in mSegList, while the fields here hold shared geometry, reveal progress, fade
 * timers and GL objects.
 */
public class LightningSprite extends Sprite {

    /**
     * Called from genMesh once the fade has run for mFadeOutTime ms; genMesh then returns without
     * building any quads for that frame.
     */
    public interface OnCompletionListener {
        void onCompletion(LightningSprite sprite);
    }
    /**
     * Maximum sideways midpoint displacement as a fraction of segment length in findMidPoint, and
     * the factor updateNGeneration uses to estimate the displaced length.
     */
    private float mKOffset = 0.18f;
    /**
     * Interleaved vertex data, 8 floats per vertex (x, y, u, v, r, g, b, a) and 4 vertices per
     * segment, sized for mMaxSegCount segments.
     */
    private float[] particles;
    /**
     * Six indices per segment, two triangles per quad; short indices hold the vertex numbers
     * because 4 * mMaxSegCount is 12000.
     */
    private short[] indices;
    /**
     * Every segment to draw, main bolt first and then secondary bolts, in the order genMesh emits
     * them; filled by calculateChildCount.
     */
    private Vector<LineSeg> mSegList;

    private boolean mIsVertical;
    private ShaderProgram mProgram;
    private ShaderProgram mDualBlurProgram;
    private OrthographicCamera mCamera;
    private Texture mTexture;
    private Texture mDualBlurTexture;
    private Mesh mMesh;

    /**
     * Capacity in segments of particles, indices and the mesh.
     */
    private int mMaxSegCount = 3000;
    /**
     * Reveal front: a y value moving down in vertical mode, or an x value moving in the travel
     * direction in horizontal mode; segments whose start it has passed are drawn.
     */
    private float mCurrentEnd;
    /**
     * Distance the reveal front moves per frame, chosen by updateStep from the elapsed time.
     */
    private float mStep;
    /**
     * Probe point and tolerances for checkWhethermainBranchReasonable, set by setStartAndEnd;
     * mThresholdY is read only in horizontal mode.
     */
    private float mFlagPointX = 0f;
    private float mFlagPointY = 0f;
    private float mThreshold = 0f;
    private float mThresholdY = 0;
    private boolean mFindByY = true;
    /**
     * Copies of the bolt's endpoints; in vertical mode the start is the top and y decreases toward
     * the end.
     */
    private Vector2 mStartPoint;
    private Vector2 mEndPoint;

    /**
     * Pause timer after full reveal: mCountDownTime is when every segment was first drawn,
     * mCountTime the ms elapsed since then.
     */
    private long mCountTime;
    /**
     * Segments of the main bolt only, searched by findPoint and findPointByY to snap probe and
     * secondary-bolt points onto the trunk path.
     */
    private Vector<LineSeg> mMainLightningSegList;
    private boolean mFirstFinish;
    private long mCountDownTime;
    /**
     * Number of quads written by the current genMesh call; render draws mNextSeg * 6 indices.
     */
    private int mNextSeg = 0;
    // fade out
    private boolean mFadeOutStartFlag = false;
    /**
     * Fade timing on the mDeltaTime clock; the listener fires once mFadeOutDeltaTime reaches
     * mFadeOutTime. fadeOut() sets 150 ms and a 0.15 opacity step, reset() restores 400 ms and
     * 0.04.
     */
    private float mFadeOutStartTime = 0;
    private float mFadeOutDeltaTime = 0;
    private float mFadeOutTime = 400;
    private float mFadeOutDeltaOpacity = 0.04f;

    private int mWinWidth;
    private int mWinHeight;
    private boolean mIsDaytime;
    /**
     * mStartTime is the wall time of the first genMesh call and mDeltaTime the ms since then; both
     * drive the step speed and the fade timing.
     */
    private long mStartTime;
    private long mDeltaTime;
    private boolean mFirstDraw = false;
    /**
     * Off-screen target for the sharp pass, created lazily in render at window size and nulled in
     * dispose so that it is rebuilt.
     */
    private FrameBuffer mFrameBuffer;
    private ShaderProgram mLightningBaseProgram;
    private TextureBinder mTextureBinder;
    private BackgroundVertices mBackground;
    /**
     * Absolute y thresholds for the daytime width taper in splitSeg: a midpoint at or below 1500
     * is thinned by a factor from 0.98 down to 0.83 as it passes each lower threshold.
     */
    private float mTrickY0 = 1500;
    private float mTrickY1 = 1300;
    private float mTrickY2 = 1150;
    private float mTrickY3 = 1000;
    private float mTrickY4 = 900;

    // for dual blur.
    private FrameBuffer mDualBlurFrameBuffer1;
    /**
     * Ping-pong targets for the blur chain, both at full window size; mDualBlurFrameBuffer2 also
     * receives the first mesh pass in render.
     */
    private FrameBuffer mDualBlurFrameBuffer2;
    private ShaderProgram mUpSampleProgram;
    private ShaderProgram mDownSampleProgram;

    /**
     * Boundary of the top section of the trunk: 130 px below the start in vertical mode, 70 px
     * from the start in horizontal mode; used by checkWhetherSegBelongTop and by the vertical
     * branching cut-off in splitSeg.
     */
    private float mPosition = 0;
    private LightningType mLightningType;
    /**
     * Revealed-segment count, compared with mTotalSegsCount to detect that the whole bolt is
     * visible.
     */
    private int mCurrentSegesCount;
    private int mTotalSegsCount;
    private boolean mIsFromLeft;
    /**
     * Scratch geometry reused for every segment's quad, so its values hold only between
     * calculatePointPosition and the vertex writes that follow it.
     */
    private VertexInfo mVertexInfo;
    /**
     * Split depth of the main bolt, recomputed in setStartAndEnd from the bolt's length.
     */
    private int mNGeneration;

    /**
     * Start/end pair with a precomputed span = end - start; e.g. (2.6, 0.8) gives a span of -1.8.
     * setSegMinOpacityAndSlim reads startValue and span, calculateGlow reads startValue.
     */
    public class ValueInfo {
        public float startValue;
        public float endValue;
        public float span;
        public ValueInfo(float start, float end) {
            startValue = start;
            endValue = end;
            span = endValue - startValue;
        }
    }

    /**
     * Frame-count window for calculateGlow; the third field is the integer midpoint, e.g. (25, 40)
     * gives 32.
     */
    public class GlowDrawCountInfo {
        private int mUpStart;
        private int mUpEnd;
        private int mDownStart;

        public GlowDrawCountInfo(int upStart, int upEnd) {
            mUpStart = upStart;
            mUpEnd = upEnd;
            mDownStart = (mUpStart + mUpEnd) / 2;
        }
    }

    /**
     * P0 and P1 sit at the segment end and P2 and P3 at its start; the texture coordinates map P0
     * to (0,0), P1 to (0,1), P2 to (1,1) and P3 to (1,0), so v runs across the width and u along
     * the length.
     */
    public class VertexInfo {
        public Color mSegColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
        public Vector2 mSegP0 = new Vector2(0, 0);
        public Vector2 mSegP1 = new Vector2(0, 0);
        public Vector2 mSegP2 = new Vector2(0, 0);
        public Vector2 mSegP3 = new Vector2(0, 0);
        public Vector2 mScaleSegP0 = new Vector2(0, 0);
        public Vector2 mScaleSegP1 = new Vector2(0, 0);
        public Vector2 mScaleSegP2 = new Vector2(0, 0);
        public Vector2 mScaleSegP3 = new Vector2(0, 0);
        public Vector2 mMid = new Vector2(0, 0);
        public Vector2 mSegRight = new Vector2(0, 0);
        public Vector2 mSegLeft = new Vector2(0, 0);
        public Vector2 texCoord0 = new Vector2(0, 0);
        public Vector2 texCoord1 = new Vector2(0, 1);
        public Vector2 texCoord2 = new Vector2(1, 1);
        public Vector2 texCoord3 = new Vector2(1, 0);
    }

    /**
     * Loads the vertical tuning first and marks mIsVerticalBefore to match, so setStartAndEnd
     * swaps in the horizontal set only for horizontal types. No GL objects are made here; create()
     * must follow.
     */
    public LightningSprite(Vector2 pointStart, Vector2 pointEnd, int width, int height, LightningType type, boolean isDaytime) {
        mWinWidth = width;
        mWinHeight = height;
        mIsDaytime = isDaytime;

        mLightningType = type;
        mIsVerticalBefore = true;

        initParaForVerticalLightning();
        setStartAndEnd(pointStart, pointEnd);

    }

    /**
     * Floor ranges for the main trunk and for branches, read by setSegMinOpacityAndSlim to set the
     * values calculateGlow decays toward.
     */
    private ValueInfo mBranchMinOpacity;
    private ValueInfo mMainMinOpacity;
    private ValueInfo mMinOpacity;
    private ValueInfo mBranchMinSlim;
    private ValueInfo mMainMinSlim;
    private ValueInfo mMinSlim;

    /**
     * Per-frame glow increments for calculateGlow; start and end are equal, and only startValue is
     * read.
     */
    private ValueInfo mMainGlowOpacity;
    private ValueInfo mBranchGlowOpacity;
    private ValueInfo mMainGlowSlim;
    private ValueInfo mBranchGlowSlim;

    /**
     * Base opacity and width for new segments, before splitSeg applies its position factors.
     */
    private float mStartOpacity;
    private float mStartSlim;

    /**
     * Frame windows for calculateGlow: info1 gives the first brightening window (frames 25 to 40),
     * info2 the second (100 to 120); both are stretched by the branch's speed ratio, and info2 is
     * also shrunk by depth.
     */
    private GlowDrawCountInfo mGlowDrawCountInfo1;
    private GlowDrawCountInfo mGlowDrawCountInfo2;


    /**
     * Vertical tuning; daytime lowers the main trunk's floor range. This runs only at construction
     * and when the orientation changes, so a later setIsDaytime does not change mMainMinOpacity by
     * itself.
     */
    private void initParaForVerticalLightning() {
        mBranchMinOpacity = new ValueInfo(1.3f, 0.64f);
        mMainMinOpacity = new ValueInfo(2.6f, 0.8f);
        if (mIsDaytime) {
            mMainMinOpacity = new ValueInfo(2.4f, 0.7f);
        }
        mMinOpacity = new ValueInfo(2.0f, 1.6f);
        mBranchMinSlim = new ValueInfo(8.0f, 4f);
        mMainMinSlim = new ValueInfo(8.0f, 2.0f);
        mMinSlim = new ValueInfo(14.4f, 10.8f);

        mMainGlowOpacity = new ValueInfo(0.052f, 0.052f);
        mBranchGlowOpacity = new ValueInfo(0.045f, 0.045f);
        mMainGlowSlim = new ValueInfo(0.12f, 0.12f);
        mBranchGlowSlim = new ValueInfo(0.06f, 0.06f);

        mStartOpacity = 1.8f;
        mStartSlim = 8.0f;

        mGlowDrawCountInfo1 = new GlowDrawCountInfo(25, 40);
        mGlowDrawCountInfo2 = new GlowDrawCountInfo(100, 120);
    }

    /**
     * Horizontal tuning: the same glow increments and windows as vertical, but with different
     * floor ranges and thinner start widths for the floors.
     */
    private void initParaForHorizentalLightning() {
        mBranchMinOpacity = new ValueInfo(1.3f, 0.64f);
        mMainMinOpacity = new ValueInfo(2.6f, 0.3f);
        mMinOpacity = new ValueInfo(1.8f, 1.6f);
        mBranchMinSlim = new ValueInfo(6.0f, 2f);
        mMainMinSlim = new ValueInfo(6.0f, 4.0f);
        mMinSlim = new ValueInfo(10.0f, 8.0f);

        mMainGlowOpacity = new ValueInfo(0.052f, 0.052f);
        mBranchGlowOpacity = new ValueInfo(0.045f, 0.045f);
        mMainGlowSlim = new ValueInfo(0.12f, 0.12f);
        mBranchGlowSlim = new ValueInfo(0.06f, 0.06f);


        mStartOpacity = 1.8f;
        mStartSlim = 8.0f;

        mGlowDrawCountInfo1 = new GlowDrawCountInfo(25, 40);
        mGlowDrawCountInfo2 = new GlowDrawCountInfo(100, 120);
    }

    /**
     * Rebuilds all GL resources and segment containers, calling dispose() first so that repeated
     * calls release the previous set. It must follow setStartAndEnd (as the constructor does)
     * because initOtherLightnings reads mStartPoint, and genLighting must follow it because it
     * fills the lists created here.
     */
    public void create() {
        dispose();
        initOtherLightnings();
        mCurrentSegesCount = 0;

        mFirstDraw = false;
        // Allocated here so that setSpeedRatio at the end can fill it.
        mSpeedRatio = new float[20];

        // 32 floats and 6 indices per segment; with 3000 segments that is 96000 floats and 18000
        // shorts.
        particles = new float[mMaxSegCount * 4 * 8];
        indices = new short[mMaxSegCount * 6];
        mMesh = new Mesh(Mesh.VertexDataType.VertexBufferObject, true, mMaxSegCount * 4 * 8, mMaxSegCount * 6, new VertexAttribute(2, "a_position"), new VertexAttribute(2, "a_texCoord"), new VertexAttribute(4, "a_color"));
        // Both bolt programs and both textures load the same assets; the passes differ only in the
        // uniforms render sets.
        mProgram = new ShaderProgram("thunder/lightningBolt.vert", "thunder/lightningBolt.frag");
        mDualBlurProgram = new ShaderProgram("thunder/lightningBolt.vert", "thunder/lightningBolt.frag");
        mTexture = new Texture("thunder/lightingSeg.webp");
        mDualBlurTexture = new Texture("thunder/lightingSeg.webp");
        // The camera spans the window with its centre at half the width and height, so the view
        // covers 0..width by 0..height and segment coordinates are window pixels.
        mCamera = new OrthographicCamera(mWinWidth, mWinHeight);
        mCamera.near = -1024;
        mCamera.far = 1024;
        mCamera.position.set(mWinWidth / 2.0f, mWinHeight / 2.0f, 0);
        mCamera.update();

        mLightningBaseProgram = new ShaderProgram("base.vert", "thunder/lightningSprite.frag");
        mTextureBinder = new DefaultTextureBinder(0);
        mBackground = new BackgroundVertices(true, true);

        // for dual blur
        mUpSampleProgram = new ShaderProgram("base.vert", "thunder/upSample.frag");
        mDownSampleProgram = new ShaderProgram("base.vert", "thunder/downSample.frag");
        // it is drawed by all segments for once.
        mSegList = new Vector<>();
        mMainLightningSegList = new Vector<>();
        mVertexInfo = new VertexInfo();
        setSpeedRatio();
    }

    private float[] mSpeedRatio;

    /**
     * Draws one random factor between 1 and 3 for each branch ID 0..19. calculateGlow multiplies
     * its frame windows by the factor and divides its increments by it, so a factor of 2 makes a
     * branch flash half as strongly over twice as many frames.
     */
    private void setSpeedRatio() {
        // base on branch id, we will use 20 ratio parameters.
        for (int i = 0; i < 20; i++) {
            mSpeedRatio[i] = MathUtils.random(1.f, 3f);
        }
    }

    /**
     * Reuses the GL resources for a new bolt: clears reveal and fade state, reapplies the
     * endpoints (which may switch the tuning) and redraws the branch speeds. The segment lists are
     * left as they are; genLighting clears and rebuilds them.
     */
    public void reset(Vector2 pointStart, Vector2 pointEnd, LightningType type) {
        mLightningType = type;
        mCurrentSegesCount = 0;
        mFirstDraw = false;
        mFirstFinish = false;

        // fade out
        mFadeOutStartFlag = false;
        mFadeOutStartTime = 0;
        mFadeOutDeltaTime = 0;
        mFadeOutTime = 400;
        mFadeOutDeltaOpacity = 0.04f;

        setStartAndEnd(pointStart, pointEnd);
        setSpeedRatio();
    }

    public void render(float deltaTime, TextureBinder textureBinder) {
        GLES20.glGetError();  //need clear error.
        // Builds this frame's quads first; if the completion listener fired, mNextSeg stays 0 and
        // both mesh passes below draw nothing.
        genMesh();

        mTextureBinder.begin();
        // Created lazily at window size; dispose() nulls it so that it is rebuilt on the next
        // render.
        if (mDualBlurFrameBuffer2 == null) {
            mDualBlurFrameBuffer2 = new FrameBuffer(PixelFormat.RGBA_8888, mWinWidth, mWinHeight, false);
        }
        mDualBlurFrameBuffer2.begin();
        // clear mDualBlurFrameBuffer2
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Additive blending (source alpha, one), so overlapping segment quads add up their
        // brightness instead of covering one another.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        mDualBlurProgram.begin();
        if (mDualBlurTexture != null) {
            int texNum = textureBinder.bind(mDualBlurTexture);
            mDualBlurProgram.setUniformi("CC_Texture0", texNum);
        }
        mDualBlurProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
        // Exponent passed to both bolt shaders: 1.2 by day, 1.5 at night.
        float ratio = 1.2f;
        if (!mIsDaytime) {
            ratio = 1.5f;
        }
        mDualBlurProgram.setUniformf("u_opacity", 0.9f);
        mDualBlurProgram.setUniformf("u_pow", ratio);
        // Draws only the quads written this frame, six indices per revealed segment.
        mMesh.render(mDualBlurProgram, GLES20.GL_TRIANGLES, 0, mNextSeg * 6);
        mDualBlurProgram.end();
        mDualBlurFrameBuffer2.end(0, 0, mWinWidth, mWinHeight);
        // Blurs the first pass and draws the result to the current target before the sharp pass is
        // composited over it.
        dualBlur(mDualBlurFrameBuffer2);
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer(PixelFormat.RGBA_8888, mWinWidth, mWinHeight, false);
        }
        mFrameBuffer.begin();
        // clear mFrameBuffer
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        mProgram.begin();
        if (mTexture != null) {
            int texNum = textureBinder.bind(mTexture);
            mProgram.setUniformi("CC_Texture0", texNum);
        }
        mProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
        // The sharp pass uses opacity 0.65, against 0.9 for the blur input.
        mProgram.setUniformf("u_opacity", 0.65f);
        mProgram.setUniformf("u_pow", ratio);
        mMesh.render(mProgram, GLES20.GL_TRIANGLES, 0, mNextSeg * 6);
        mProgram.end();
        mFrameBuffer.end(0, 0, mWinWidth, mWinHeight);
        // Composites the sharp pass over what is already on the current target; the blend function
        // set for the passes above is still additive here.
        mLightningBaseProgram.begin();
        GLES20.glEnable(GLES20.GL_BLEND);
        mLightningBaseProgram.setUniformi("u_tex0", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mBackground.draw(mLightningBaseProgram);
        mLightningBaseProgram.end();
        mTextureBinder.end();
        //return before status.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Runs two downsample passes and then two upsample passes, alternating between
     * mDualBlurFrameBuffer1 and mDualBlurFrameBuffer2, and finally draws the last buffer to the
     * current target. Every buffer and every u_resolution uses the full window size. render passes
     * in mDualBlurFrameBuffer2 itself, so the second pass overwrites the input after the first
     * pass has read it.
     */
    private void dualBlur(FrameBuffer mDualBlurFrameBuffer) {
        if (mDualBlurFrameBuffer1 == null) {
            mDualBlurFrameBuffer1 = new FrameBuffer(PixelFormat.RGBA_8888, mWinWidth, mWinHeight, false);
        }
        // These null checks let dualBlur create its buffers on its own; when called from render,
        // mDualBlurFrameBuffer2 already exists.
        if (mDualBlurFrameBuffer2 == null) {
            mDualBlurFrameBuffer2 = new FrameBuffer(PixelFormat.RGBA_8888, mWinWidth, mWinHeight, false);
        }
        mDualBlurFrameBuffer1.begin();
        // clear mDualBlurFrameBuffer1
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mDownSampleProgram.begin();
        GLES20.glEnable(GLES20.GL_BLEND);
        mDownSampleProgram.setUniformi("CC_Texture0", mTextureBinder.bind(mDualBlurFrameBuffer.getColorBufferTexture()));
        mDownSampleProgram.setUniformf("u_resolution", mWinWidth, mWinHeight);
        mBackground.draw(mDownSampleProgram);
        mDownSampleProgram.end();
        mDualBlurFrameBuffer1.end(0, 0, mWinWidth, mWinHeight);
        // The second downsample reads the first result and overwrites the input buffer, which is
        // no longer needed.
        mDualBlurFrameBuffer2.begin();
        // clear mDualBlurFrameBuffer2
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mDownSampleProgram.begin();
        GLES20.glEnable(GLES20.GL_BLEND);
        mDownSampleProgram.setUniformi("CC_Texture0", mTextureBinder.bind(mDualBlurFrameBuffer1.getColorBufferTexture()));
        mDownSampleProgram.setUniformf("u_resolution", mWinWidth, mWinHeight);
        mBackground.draw(mDownSampleProgram);
        mDownSampleProgram.end();
        mDualBlurFrameBuffer2.end(0, 0, mWinWidth, mWinHeight);
        // 上采样
        mDualBlurFrameBuffer1.begin();
        // clear mDualBlurFrameBuffer1
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The first upsample reads the twice-downsampled image from buffer 2.
        mUpSampleProgram.begin();
        GLES20.glEnable(GLES20.GL_BLEND);
        mUpSampleProgram.setUniformi("CC_Texture0", mTextureBinder.bind(mDualBlurFrameBuffer2.getColorBufferTexture()));
        mUpSampleProgram.setUniformf("u_resolution", mWinWidth, mWinHeight);
        mBackground.draw(mUpSampleProgram);
        mUpSampleProgram.end();
        mDualBlurFrameBuffer1.end(0, 0, mWinWidth, mWinHeight);
        mDualBlurFrameBuffer2.begin();
        // clear mDualBlurFrameBuffer2
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mUpSampleProgram.begin();
        GLES20.glEnable(GLES20.GL_BLEND);
        mUpSampleProgram.setUniformi("CC_Texture0", mTextureBinder.bind(mDualBlurFrameBuffer1.getColorBufferTexture()));
        mUpSampleProgram.setUniformf("u_resolution", mWinWidth, mWinHeight);
        mBackground.draw(mUpSampleProgram);
        mUpSampleProgram.end();
        mDualBlurFrameBuffer2.end(0, 0, mWinWidth, mWinHeight);
        // 总共下采样2次，上采样2次
        mLightningBaseProgram.begin();
        GLES20.glEnable(GLES20.GL_BLEND);
        mLightningBaseProgram.setUniformi("u_tex0", mTextureBinder.bind(mDualBlurFrameBuffer2.getColorBufferTexture()));
        mBackground.draw(mLightningBaseProgram);
        mLightningBaseProgram.end();
    }

    /**
     * Returns how many halvings bring a segment's pieces to at most 8 px. The displaced length is
     * estimated as 2 * L * sqrt(0.25 + k^2), about 1.063 * L for k = 0.18; e.g. L = 1000 gives
     * 1062.8, which is 8.3 after 7 halvings and 4.15 after 8, so the result is 8. Lengths up to
     * about 7.5 px return 0.
     */
    public int updateNGeneration(Vector2 pointStart, Vector2 pointEnd) {
        float length = new Vector2(pointEnd).sub(pointStart).len();
        float segLength = 2.0f * length * (float) Math.sqrt((0.5f * 0.5f + mKOffset * mKOffset));
        int nGeneration = 0;
        float threshold = 8.0f;
        while (segLength > threshold) {
            segLength = segLength / 2;
            nGeneration++;
        }
        return nGeneration;
    }

    /**
     * Applies nGeneration rounds of splitSeg to each segment of the current list, passing
     * generation IDs upward from the root's branchStartGenerationID + 1 and allowing both random
     * midpoints and new branches. Each round replaces the list with the split results, in the
     * order first half, new branch if any, second half. For nGeneration <= 0 the result is an
     * empty list, not even holding the root.
     */
    Vector<LineSeg> genSegesFromBranchSeg(LineSeg segRoot, int nGeneration) {
        if (nGeneration <= 0) {
            return new Vector<>();
        }
        Vector<LineSeg> lineSegList = new Vector<>();
        lineSegList.add(segRoot);
        int segRootGenerationID = segRoot.branchStartGenerationID;
        for (int i = segRootGenerationID + 1; i < segRootGenerationID + nGeneration + 1; i++) {
            Vector<LineSeg> lineSegListOld = lineSegList;
            lineSegList = new Vector<>();
            for (int j = 0; j < lineSegListOld.size(); j++) {
                Vector<LineSeg> lineSubSegList = splitSeg(lineSegListOld.elementAt(j), i, true, true);
                for (int k = 0; k < lineSubSegList.size(); k++) {
                    lineSegList.add(lineSubSegList.elementAt(k));
                }
            }
            // Clears only the old container; its segments live on as parents and children in the
            // new tree.
            lineSegListOld.clear();
        }
        return lineSegList;
    }

    /**
     * Must run after create(), which allocates the lists that genSeges fills.
     */
    public void genLighting() {
        genSeges();
    }

    /**
     * Per secondary bolt i: a flag that skips it, its start and end, and a fade flag.
     * mOpacityAndSlimRatio is indexed by lightning ID, so entry 0 (1.0) is the main bolt and entry
     * i + 1 scales secondary bolt i. mIsVerticalBefore records which orientation's tuning is
     * loaded.
     */
    private Vector<Boolean> mFindStarts;

    private boolean mIsVerticalBefore;
    private Vector<Vector2> mStartPoints;
    private Vector<Vector2> mEndPoints;
    private Vector<Boolean> mFadeOutFlag;
    private Vector<Float> mOpacityAndSlimRatio;

    /**
     * Sets up one secondary bolt: not skipped, fading, and drawn at 0.8 of the main bolt's width
     * and opacity.
     */
    private void initOtherLightnings() {
        mFindStarts = new Vector<>();
        mFindStarts.add(false);
        mStartPoints = new Vector<>();
        mEndPoints = new Vector<>();
        initStartEndPoints();
        mFadeOutFlag = new Vector<>();
        mFadeOutFlag.add(true);
        mOpacityAndSlimRatio = new Vector<>();
        mOpacityAndSlimRatio.add(1.0f);
        mOpacityAndSlimRatio.add(0.8f);
    }

    /**
     * Places the secondary bolt relative to the main start: it begins at x = 0, 180 px below the
     * start, and ends 100 px left of and 500 px below it. genSegesForOtherLightning snaps these
     * points in place, so they are rebuilt on every pass.
     */
    private void initStartEndPoints() {
        mStartPoints.clear();
        mEndPoints.clear();
        mStartPoints.add(new Vector2(0, mStartPoint.y - 180));
        mEndPoints.add(new Vector2(mStartPoint.x - 100, mStartPoint.y - 500));
    }

    /**
     * Snaps a probe point onto the trunk and tests the trunk's shape there. Vertical: the probe is
     * 200 px below the start, and the trunk must pass within 30 px of the start x at that height.
     * Horizontal: the probe is 100 px in from the start, and the trunk must lie 30 to 100 px below
     * the start y there. Returns false when no trunk segment starts within 16 px of the probe.
     */
    private boolean checkWhethermainBranchReasonable(float xStartPoint, float yStartPoint, float thresHold, boolean vetical) {
        Vector2 pointStart = new Vector2(xStartPoint, yStartPoint);
        if (findPoint(pointStart, vetical)) {
            if (vetical) {
                if (Math.abs(pointStart.x - xStartPoint) < thresHold) {
                    return true;
                }
            } else {
                if (pointStart.y < yStartPoint && Math.abs(pointStart.y - yStartPoint) > thresHold && (Math.abs(pointStart.y - yStartPoint) < mThresholdY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a segment with all tree and style fields set; length is the signed end.y - start.y in
     * vertical mode (negative for a downward segment) and the absolute x extent in horizontal
     * mode.
     */
    private LineSeg createLineSeg(Vector2 pointStart, Vector2 pointEnd, int branchID, int branchStartGenerationID,
                                  int generationID, Vector2 startPoint2, boolean isHead, float slim, float opacity, boolean fadeOut,
                                  int index, float startSlim, float startOpacity, boolean reset) {
        LineSeg segChild = new LineSeg(pointStart, pointEnd);
        segChild.branchID = branchID;
        segChild.branchStartGenerationID = branchStartGenerationID;
        segChild.generationID = generationID;
        segChild.branchEndPoint = new Vector2(startPoint2);
        segChild.mIsBranchHead = isHead;
        segChild.mSlim = slim;
        segChild.mOpacity = opacity;
        segChild.mFadeOut = fadeOut;
        segChild.mLightningID = index;
        segChild.mStartOpacity = startOpacity;
        segChild.mStartSlim = startSlim;
        segChild.mResetFlag = reset;
        if (mIsVertical) {
            segChild.length = segChild.endPoint.y - segChild.startPoint.y;
        } else {
            segChild.length = Math.abs(segChild.endPoint.x - segChild.startPoint.x);
        }
        return segChild;
    }

    /**
     * Finds the first trunk segment whose start lies within 16 px of point along y (vertical) or x
     * (horizontal) and overwrites point with that start; otherwise returns false and leaves point
     * unchanged.
     */
    private boolean findPoint(Vector2 point, boolean vetical) {
        LineSeg seg = null;
        boolean find = false;
        for (int i = 0; i < mMainLightningSegList.size(); i++) {
            seg = mMainLightningSegList.elementAt(i);
            //main logic, we find the reasonable main branch position.
            if (vetical) {
                if (Math.abs(seg.startPoint.y - point.y) < 16) {
                    find = true;
                    break;
                }
            } else {
                if (Math.abs(seg.startPoint.x - point.x) < 16) {
                    find = true;
                    break;
                }
            }
        }
        if (seg != null && find) {
            point.x = seg.startPoint.x;
            point.y = seg.startPoint.y;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Splits the full start-to-end segment mNGeneration times. With at least one generation, the
     * result replaces mMainLightningSegList and is appended to mSegList with child counts; with
     * zero generations only mMainLightningSegList receives the single segment.
     */
    private void genSegesForMainLightning() {
        // 2 points, top is the start
        LineSeg mainSeg = createLineSeg(mStartPoint, mEndPoint, 0, 0, 0, mEndPoint, true, mStartSlim, mStartOpacity, false, 0, mStartSlim, mStartOpacity, false);
        int nGeneration = mNGeneration;
        if (nGeneration == 0) {
            mMainLightningSegList.add(mainSeg);
        } else {
            mMainLightningSegList = genSegesFromBranchSeg(mainSeg, nGeneration);
            calculateChildCount(mMainLightningSegList);
        }
    }

    /**
     * Vertical-only form of findPoint: snaps point to the first trunk segment whose start is
     * within 16 px in y; always false in horizontal mode.
     */
    private boolean findPointByY(Vector2 point) {
        if (mIsVertical) {
            for (int i = 0; i < mMainLightningSegList.size(); i++) {
                LineSeg seg = mMainLightningSegList.elementAt(i);
                if (Math.abs(seg.startPoint.y - point.y) < 16) {
                    point.x = seg.startPoint.x;
                    point.y = seg.startPoint.y;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends each segment to mSegList and, for each branch head, counts how many segments follow
     * it along the same branch through findChildren. setSegMinOpacityAndSlim spreads floor values
     * over that count; e.g. a trunk split 3 times has 8 trunk segments, so its head gets
     * branchChildCount 7.
     */
    private void calculateChildCount(Vector<LineSeg> lineSegListOld) {
        for (int i = 0; i < lineSegListOld.size(); i++) {
            LineSeg seg = lineSegListOld.elementAt(i);
            mSegList.add(seg);
            if (seg.mIsBranchHead) {
                LineSeg mainSeg = findChildren(seg);
                while (mainSeg != null) {
                    seg.branchChildCount++;
                    mainSeg = findChildren(mainSeg);
                }
            }
        }
    }

    /**
     * Builds each secondary bolt, attached to the main trunk. Its start is snapped onto the trunk
     * at that height, or the bolt is skipped if no trunk segment is found. If the trunk at the
     * end's height is more than 90 px from the requested end x, the end moves to 90 px from the
     * trunk: to its left when the trunk lies right of the main start x, to its right otherwise.
     * The bolt is then split to a depth set by its own length, with lightning ID i + 1 and
     * fade-out set.
     */
    private void genSegesForOtherLightning() {
        // step 1 init start point and end point
        initStartEndPoints();
        // step 2 find the start point, and adjust the start & end position.

        Vector<Vector2> endPointRandom = new Vector<>();
        for (int i = 0; i < mEndPoints.size(); i++) {
            boolean fadeout = mFadeOutFlag.elementAt(i);
            // A true mFindStarts entry leaves bolt i without segments.
            if (mFindStarts.elementAt(i)) {
            } else {
                if (findPointByY(mStartPoints.elementAt(i))) {
                    Vector2 point = new Vector2(mEndPoints.elementAt(i));
                    if (findPointByY(point)) {
                        if (Math.abs(point.x - mEndPoints.elementAt(i).x) > 90) {
                            if (point.x > mStartPoint.x) {
                                mEndPoints.elementAt(i).x = point.x - 90;
                            } else {
                                mEndPoints.elementAt(i).x = point.x + 90;
                            }
                        }
                    }
                } else {
                    continue;
                }
                // step 3, generate segs
                float slim = mStartSlim * mOpacityAndSlimRatio.elementAt(i + 1);
                float opacity = mStartOpacity * mOpacityAndSlimRatio.elementAt(i + 1);
                LineSeg mainSegsTemp = createLineSeg(mStartPoints.elementAt(i), mEndPoints.elementAt(i), 0, 0, 0, mEndPoints.elementAt(i), true, slim, opacity, true, i + 1, slim, opacity, false);
                int nGeneration = updateNGeneration(mainSegsTemp.startPoint, mainSegsTemp.endPoint);
                if (nGeneration == 0) {
                    mSegList.add(mainSegsTemp);
                } else {
                    Vector<LineSeg> branchSegesFinal = genSegesFromBranchSeg(mainSegsTemp, nGeneration);
                    //for draw
                    calculateChildCount(branchSegesFinal);
                }
            }
        }
    }

    /**
     * Rebuilds every segment. The main bolt is regenerated until checkWhethermainBranchReasonable
     * accepts it, with both lists cleared after each rejected attempt; then secondary bolts are
     * added in vertical mode and floor values are assigned. The loop repeats until a random trunk
     * passes.
     */
    public void genSeges() {
        mSegList.clear();
        mMainLightningSegList.clear();
        mTotalSegsCount = 0;
        boolean reasonable = false;
        do {
            genSegesForMainLightning();
            if (!checkWhethermainBranchReasonable(mFlagPointX, mFlagPointY, mThreshold, mFindByY)) {
                reasonable = false;
            } else {
                reasonable = true;
            }
            if (!reasonable) {
                mMainLightningSegList.clear();
                mSegList.clear();
            }
        } while (!reasonable);
        if (mIsVertical) {
            genSegesForOtherLightning();
        }
        // Fixes the count that genMesh compares against to tell that the whole bolt is revealed.
        mTotalSegsCount = mSegList.size();
        setSegMinOpacityAndSlim();
    }

    /**
     * Assigns decay floors along the main bolt's trunk (branch 0) and first-level branches (branch
     * 1) whose heads have more than one following segment. The head gets the start value; the k-th
     * follower gets start + span * k / count for width and start + span * k / (8 * count) for
     * opacity, clamped at 0. E.g. a night vertical trunk with 255 followers has width floors
     * falling from 8.0 to 2.0, but opacity floors only from 2.6 to about 2.38.
     */
    private void setSegMinOpacityAndSlim() {
        for (int i = 0; i < mTotalSegsCount; i++) {
            LineSeg seg = mSegList.elementAt(i);
            if (seg.mIsBranchHead && seg.branchChildCount > 1 && (seg.branchID == 0 || seg.branchID == 1) && seg.mLightningID == 0) {
                float actdis = 1;
                float startOpacity = 0;
                float startSlim = 0;
                float opacityIdea = 0;
                float slimIdea = 0;
                float ratio = 1;
                // Branch floors shrink with depth: ratio = 1.2 * sqrt(1 - d), where d is the
                // head's fraction of the way down; a head halfway down gives 1.2 * 0.707 = 0.85.
                // The trunk does not use this ratio.
                if (mIsVertical) {
                    float segY0 = mStartPoint.y - seg.startPoint.y;
                    float segY1 = mStartPoint.y - mEndPoint.y;
                    ratio = (float) Math.sqrt(1 - segY0 / segY1);
                    ratio = 1.2f * ratio;
                }
                // Fading segments get zero floors, so decay can take them down to nothing.
                if (seg.mFadeOut) {
                    seg.mMinOpacity = 0;
                    seg.mMinSlim = 0;
                } else if (seg.branchID == 0) {
                    opacityIdea = mMainMinOpacity.startValue;
                    slimIdea = mMainMinSlim.startValue;
                    startOpacity = mMainMinOpacity.span;
                    startSlim = mMainMinSlim.span;
                    actdis = seg.branchChildCount;
                    seg.mMinOpacity = opacityIdea;
                    seg.mMinSlim = slimIdea;
                } else {
                    opacityIdea = mBranchMinOpacity.startValue;
                    slimIdea = mBranchMinSlim.startValue;
                    startOpacity = mBranchMinOpacity.span;
                    startOpacity = startOpacity * ratio;
                    startSlim = mBranchMinSlim.span;
                    startSlim = startSlim * ratio;
                    actdis = seg.branchChildCount;
                    seg.mMinOpacity = opacityIdea * ratio;
                    seg.mMinSlim = slimIdea * ratio;
                    opacityIdea = opacityIdea * ratio;
                    slimIdea = slimIdea * ratio;

                }
                startOpacity = startOpacity / actdis;
                startSlim = startSlim / actdis;
                LineSeg segChild = findChildren(seg);
                int index = 0;
                while (segChild != null) {
                    index++;
                    // set child min opacity and slim
                    if (segChild.mFadeOut) {
                        segChild.mMinOpacity = 0;
                        segChild.mMinSlim = 0;
                    } else {
                        segChild.mMinOpacity = calculateOpacity(opacityIdea, startOpacity, index);
                        segChild.mMinSlim = calculateSlim(slimIdea, startSlim, index);
                    }
                    segChild = findChildren(segChild);
                }
            }

        }
    }

    /**
     * Linear opacity floor along a branch; dividing the span by 8 makes opacity floors change far
     * less than width floors. Negative results clamp to 0.
     */
    private float calculateOpacity(float idea, float span, int index) {
        float opacity = idea + span * index / 8.0f;
        if (opacity < 0.0f) {
            opacity = 0.0f;
        }
        return opacity;
    }

    /**
     * Linear width floor, idea + span * index, clamped at 0.
     */
    private float calculateSlim(float idea, float span, int index) {
        float slim = idea + span * index;
        if (slim < 0.0f) {
            slim = 0.0f;
        }
        return slim;
    }

    /**
     * True for trunk segments (branch 0) whose end lies inside the top section bounded by
     * mPosition: above it when vertical, left of it when travelling from the left, right of it
     * otherwise. Secondary bolts' trunks also have branch 0 and are tested the same way.
     */
    private boolean checkWhetherSegBelongTop(LineSeg seg) {
        if (seg.branchID == 0) {
            if (mIsVertical) {
                if (seg.endPoint.y > mPosition) {
                    return true;
                }
            } else {
                if (mIsFromLeft) {
                    if (seg.endPoint.x < mPosition) {
                        return true;
                    }
                } else {
                    if (seg.endPoint.x > mPosition) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first child that continues the parent's branch, i.e. the next segment along the
     * same chain, or null when the parent has no children.
     */
    private LineSeg findChildren(LineSeg parent) {
        int index = 0;
        LineSeg segChild = null;
        Vector<LineSeg> segChildrenList = parent.childList;
        if (segChildrenList.size() == 0) {
            return null;
        }
        // the child in the same branch continues it
        for (index = 0; index < segChildrenList.size(); index++) {
            if (parent.branchID == segChildrenList.elementAt(index).branchID) {
                break;
            }
        }
        segChild = segChildrenList.elementAt(index);
        return segChild;
    }

    /**
     * Moves the segment midpoint sideways along its right normal by a random offset of up to
     * length * mKOffset * ratio; e.g. a 100 px segment with ratio 1 gives up to 18 px either way.
     * The limit is divided by 1.2 on the top trunk and by 1.5 on fading secondary bolts, making
     * those paths straighter.
     */
    private Vector2 findMidPoint(LineSeg segOrigin, int generationID, float ratio) {
        float segLength = segOrigin.getLen();
        float maxOffset = segLength * mKOffset * ratio;
        if (checkWhetherSegBelongTop(segOrigin)) {
            maxOffset = maxOffset / 1.2f;
        }
        if (segOrigin.mFadeOut && segOrigin.mLightningID > 0) {
            maxOffset = maxOffset / 1.5f;
        }
        float offset = MathUtils.random(-maxOffset, maxOffset);
        Vector2 midPoint = segOrigin.getMidPoint();
        Vector2 rightNorm = segOrigin.getRightNormal();
        return midPoint.add(rightNorm.scl(offset));
    }

    /**
     * Retries random midpoints until both halves are more than limitAngle away from vertical and
     * the point is below the window top. The allowed offset widens with attempts: ratio 1 for
     * tries 1 to 10, 1.5 for 11 to 25 and 3 for 26 to 50. After that, or as soon as a rejected
     * candidate leaves either half within 5 degrees of vertical, it returns the plain midpoint.
     */
    private Vector2 findReasonableMidPoint(LineSeg segOrigin, int generationID, float limitAngle) {
        int count = 0;
        Vector2 mid = findMidPoint(segOrigin, generationID, 1);
        do {
            count++;
            if (mid.y < mWinHeight) {
                // we check whether mid.y is reasonable, if not, it will be skipped.
                if (checkWhetherSplitReasonable(segOrigin.startPoint, mid, segOrigin.endPoint, limitAngle)) {
                    return mid;
                }
            }

            // Angles of both halves from the x axis, folded into 0..180 by the absolute value and
            // then measured from vertical.
            float angle0 = (float) Math.abs(Math.atan2((mid.y - segOrigin.startPoint.y), (mid.x - segOrigin.startPoint.x)) * 180.0 / 3.1415927f);
            float angle1 = (float) Math.abs(Math.atan2((segOrigin.endPoint.y - mid.y), (segOrigin.endPoint.x - mid.x)) * 180.0 / 3.1415927f);
            angle0 = angle0 - 90;
            angle1 = angle1 - 90;
            float negAngle0 = Math.abs(angle0);
            float negAngle1 = Math.abs(angle1);
            if (negAngle0 <= 5 || negAngle1 <= 5) {
                return segOrigin.getMidPoint();
            }
            if (0 < count && count <= 10) {
                mid = findMidPoint(segOrigin, generationID, 1);
            } else if (10 < count && count <= 25) {
                mid = findMidPoint(segOrigin, generationID, 1.5f);
            } else if (25 < count && count <= 50) {
                mid = findMidPoint(segOrigin, generationID, 3f);
            } else {
                return segOrigin.getMidPoint();
            }
        } while (true);
    }

    /**
     * Branch end = mid + the segment vector rotated by a random -3 to 3 and scaled by 0.8 *
     * 1.2^branchID; branch 0 gives 0.8 and branch 2 gives 1.152, so deeper branches reach farther
     * relative to their parent segment.
     */
    private Vector2 findSplitEnd(LineSeg segOrigin, Vector2 mid, int generationID) {
        float angle = MathUtils.random(-3f, 3f);
        float ratio = (float) Math.pow(1.2f, segOrigin.branchID);
        ratio = 0.8f * ratio;
        Vector2 midEndPoint = segOrigin.getVec();
        midEndPoint = midEndPoint.rotate(angle);
        midEndPoint.scl(ratio);
        return midEndPoint.add(mid);
    }

    /**
     * If the branch direction is within 15 degrees of vertical, turns it to a fixed slant: 60 or
     * -60 degrees for bolts from the left, 120 or -120 from the right, keeping the side of its
     * current angle. Directions outside those quadrants are kept as they are.
     */
    private Vector2 findReasonableSplitEnd(LineSeg segOrigin, Vector2 mid, int generationID) {
        Vector2 midEndPoint = findSplitEnd(segOrigin, mid, generationID);
        if (!checkWhetherSeg2Reasonable(mid, midEndPoint, 15f)) {
            float angle = (float) Math.atan2(midEndPoint.y - mid.y, midEndPoint.x - mid.x);
            angle = angle * 180.0f / 3.1415927f;
            // The rotation must be about mid, so the vector is made relative to mid first and
            // shifted back afterwards.
            midEndPoint.sub(mid);
            if (mIsFromLeft) {
                if (0 < angle && angle < 90) {
                    midEndPoint = midEndPoint.rotate(60 - angle);
                } else if (-90 < angle && angle < 0) {
                    midEndPoint = midEndPoint.rotate(-60 - angle);
                }
            } else {
                if (-180 < angle && angle < -90) {
                    midEndPoint = midEndPoint.rotate(-120 - angle);
                } else if (90 < angle && angle < 180) {
                    midEndPoint = midEndPoint.rotate(120 - angle);
                }
            }
            midEndPoint.add(mid);
        }
        return midEndPoint;
    }

    /**
     * Replaces segOrigin by two halves, seg1 (start to mid) and seg2 (mid to end), and may add a
     * new branch seg3 from mid; returns them as seg1, seg3, seg2. The tree is relinked in place:
     * seg1 takes the origin's place under its father, seg2 hangs under seg1 and takes over the
     * origin's children, and seg3 becomes a second child of seg1 with a branch ID one higher.
     * Width and opacity come from the position along the bolt, not from the origin's current
     * values.
     */
    Vector<LineSeg> splitSeg(LineSeg segOrigin, int generationID, boolean check2ChildSeg, boolean findMid) {
        Vector2 mid = null;
        Vector<LineSeg> lineSegList = new Vector<>();
        if (findMid) {
            // Vertical bolts and horizontal pieces under 30 px use one random midpoint; longer
            // horizontal pieces must pass an angle check that is stricter the longer the piece
            // (45, 30 or 20 degrees).
            if (mIsVertical || segOrigin.getLen() < 30) {
                mid = findMidPoint(segOrigin, generationID, 1);
                if (mIsVertical) {
                    while (true) {
                        // The main bolt's trunk must keep its midpoints strictly inside the window
                        // width; the loop redraws until it does.
                        if (!(segOrigin.mLightningID == 0 && segOrigin.branchID == 0) || (mid.x > 0 && mid.x < mWinWidth)) {
                            break;
                        }
                        mid = findMidPoint(segOrigin, generationID, 1);
                    }
                }
            } else {
                if (segOrigin.getLen() > 300) {
                    mid = findReasonableMidPoint(segOrigin, generationID, 45);
                } else if (segOrigin.getLen() > 150) {
                    mid = findReasonableMidPoint(segOrigin, generationID, 30);
                } else {
                    mid = findReasonableMidPoint(segOrigin, generationID, 20);
                }
            }
        } else {
            mid = segOrigin.getMidPoint();
        }
        //daytime standard
        float slim0 = 1;
        float slim1 = 1;
        // Daytime taper in vertical mode: width factor sqrt(y / startY), so a point halfway down
        // gives 0.707; in either mode the banded factor below is then applied.
        if (mIsDaytime) {
            double trick = 0;
            if (mIsVertical) {
                slim0 = (float) Math.sqrt(segOrigin.startPoint.y / mStartPoint.y);
                trick = Math.sqrt(mid.y / mStartPoint.y);
            } else {
                // ((endX - x) / (endX - startX))^0.09 is the remaining fraction toward the end, so
                // halfway gives 0.5^0.09 = 0.94.
                slim0 = (float) Math.pow((mEndPoint.x - segOrigin.startPoint.x) / (mEndPoint.x - mStartPoint.x), 0.09f);
                trick = Math.pow((mEndPoint.x - mid.x) / (mEndPoint.x - mStartPoint.x), 0.09f);
            }
            slim1 = (float) trick;
            // These are absolute screen heights: a midpoint above mTrickY0 keeps its factors, and
            // lower ones are multiplied by 0.98 down to 0.83 band by band; mid.y picks the factor
            // for both halves.
            if (!(mid.y > mTrickY0)) {
                float trickRatio;
                if (mid.y > mTrickY1) {
                    trickRatio = 0.98f;
                } else if (mid.y > mTrickY2) {
                    trickRatio = 0.93f;
                } else if (mid.y > mTrickY3) {
                    trickRatio = 0.9f;
                } else if (mid.y > mTrickY4) {
                    trickRatio = 0.85f;
                } else {
                    trickRatio = 0.83f;
                }
                slim0 *= trickRatio;
                slim1 *= trickRatio;
            }
        } else {
            // The night taper is much flatter: (y / startY)^0.05, so halfway down gives about
            // 0.966.
            double trick = 0;
            if (mIsVertical) {
                slim0 = (float) Math.pow(segOrigin.startPoint.y / mStartPoint.y, 0.05f);
                trick = Math.pow(mid.y / mStartPoint.y, 0.05f);
            } else {
                slim0 = (float) Math.pow((mEndPoint.x - segOrigin.startPoint.x) / (mEndPoint.x - mStartPoint.x), 0.09f);
                trick = Math.pow((mEndPoint.x - mid.x) / (mEndPoint.x - mStartPoint.x), 0.09f);
            }
            slim1 = (float) trick;
        }

        // seg1
        float parentStartSlim = mStartSlim;
        float parentStartOpacity = mStartOpacity;
        if (mIsVertical) {
            // Vertical mode scales by the bolt's entry in mOpacityAndSlimRatio, 1.0 for the main
            // bolt and 0.8 for the secondary one; horizontal mode uses the base values.
            parentStartSlim = mOpacityAndSlimRatio.elementAt(segOrigin.mLightningID).floatValue() * mStartSlim;
            parentStartOpacity = mOpacityAndSlimRatio.elementAt(segOrigin.mLightningID).floatValue() * mStartOpacity;
        }
        LineSeg seg1 = createLineSeg(segOrigin.startPoint, mid, segOrigin.branchID, segOrigin.branchStartGenerationID,
                segOrigin.generationID + 1, segOrigin.branchEndPoint, false, parentStartSlim * slim0, parentStartOpacity * slim0, segOrigin.mFadeOut, segOrigin.mLightningID, parentStartSlim * slim0, parentStartOpacity * slim0, false);
        LineSeg seg2 = createLineSeg(mid, segOrigin.endPoint, segOrigin.branchID, segOrigin.branchStartGenerationID,
                segOrigin.generationID + 1, segOrigin.branchEndPoint, false, parentStartSlim * slim1, parentStartOpacity * slim1, segOrigin.mFadeOut, segOrigin.mLightningID, parentStartSlim * slim1, parentStartOpacity * slim1, false);
        // Only the first half inherits the branch-head flag and the origin's recorded length,
        // which keeps the head flag on the branch's first segment.
        if (segOrigin.mIsBranchHead) {
            seg1.mIsBranchHead = true;
            seg1.length = segOrigin.length;
        } else {
            seg1.mIsBranchHead = false;
        }
        // seg1 replaces segOrigin in its father's child list, and the origin's children move under
        // seg2; seg2's child list is the origin's list object itself.
        seg1.father = segOrigin.father;
        seg1.addChild(seg2);

        seg2.father = seg1;
        seg2.childList = segOrigin.childList;
        if (segOrigin.father != null) {
            segOrigin.father.addChild(seg1);
            segOrigin.father.removeChild(segOrigin);
        }
        for (int i = 0; i < segOrigin.childList.size(); i++) {
            segOrigin.childList.elementAt(i).father = seg2;
        }
        lineSegList.add(seg1);
        //check whether need create another seg
        if (!check2ChildSeg || !checkWhetherSplitSeg2(segOrigin, generationID)) {
            lineSegList.add(seg2);
            return lineSegList;
        }
        // Vertical bolts branch only from midpoints more than 100 px below mPosition, i.e. more
        // than 230 px below the start.
        if (mIsVertical) {
            if (!(mid.y < (mPosition - 100))) {
                lineSegList.add(seg2);
                return lineSegList;
            }
        }

        // Vertical branch direction: seg1's vector (half the origin) rotated by -3 to 3 and scaled
        // by 0.8 * 1.2^branchID, placed at mid; horizontal bolts replace it with
        // findReasonableSplitEnd, which adds the vertical-angle correction.
        float angle = MathUtils.random(-3f, 3f);
        float ratio = (float) Math.pow(1.2f, segOrigin.branchID);
        ratio = 0.8f * ratio;
        Vector2 midEndPoint = seg1.getVec();
        midEndPoint = midEndPoint.rotate(angle);
        midEndPoint.scl(ratio).add(mid);
        if (!mIsVertical) {
            midEndPoint = findReasonableSplitEnd(seg1, mid, generationID);
        }
        // begin a new branch
        LineSeg seg3 = createLineSeg(mid, midEndPoint, segOrigin.branchID + 1, generationID,
                segOrigin.generationID + 1, midEndPoint, true, mStartSlim * slim1, mStartOpacity * slim1, segOrigin.mFadeOut, segOrigin.mLightningID, mStartSlim * slim1, mStartOpacity * slim1, false);
        // seg3 uses the base width and opacity times slim1 without the bolt's ratio; its
        // branchEndPoint is its own end, which checkWhetherSplitSeg2 measures distances against.
        seg3.father = seg1;
        seg1.addChild(seg3);
        if (mIsVertical) {
            seg3.length = seg3.endPoint.y - seg3.startPoint.y;
        } else {
            seg3.length = Math.abs(seg3.endPoint.x - seg3.startPoint.x);
        }
        // seg3 sits between the halves in the returned list, right after the segment it grows
        // from.
        lineSegList.add(seg3);
        lineSegList.add(seg2);
        return lineSegList;
    }

    /**
     * True when both the pre-to-mid and the mid-to-next directions are more than limitAngle from
     * vertical. |atan2| in degrees folds a direction into 0..180, and |90 - that| is its deviation
     * from vertical; e.g. a half rising at 30 degrees gives |90 - 30| = 60, which passes a limit
     * of 45.
     */
    private boolean checkWhetherSplitReasonable(Vector2 pre, Vector2 mid, Vector2 next, float limitAngle) {
        float angle0 = (float) Math.atan2(mid.y - pre.y, mid.x - pre.x);
        angle0 = angle0 * 180.0f / 3.1415927f;
        angle0 = Math.abs(angle0);
        float angle1 = (float) Math.atan2(next.y - mid.y, next.x - mid.x);
        angle1 = angle1 * 180.0f / 3.1415927f;
        angle1 = Math.abs(angle1);
        float angleTemp = 90 - angle0;
        angle0 = Math.abs(angleTemp);
        angleTemp = 90 - angle1;
        angle1 = Math.abs(angleTemp);
        if (angle0 > limitAngle && angle1 > limitAngle) {
            return true;
        }
        return false;
    }

    /**
     * The same vertical-deviation test for the single direction from pre to mid.
     */
    private boolean checkWhetherSeg2Reasonable(Vector2 pre, Vector2 mid, float limitAngle) {
        Vector2 preMid = new Vector2(mid);
        preMid = preMid.sub(pre);
        float angle0 = (float) Math.atan2(preMid.y, preMid.x);
        angle0 = angle0 * 180.0f / 3.1415927f;
        angle0 = Math.abs(angle0);
        float angleTemp = 90 - angle0;
        angle0 = Math.abs(angleTemp);
        if (angle0 > limitAngle) {
            return true;
        }
        return false;
    }

    /**
     * True when MathUtils.random() returns a value below probability.
     */
    private boolean catchProbability(float probability) {
        float rand = MathUtils.random();
        if (rand < probability) {
            return true;
        } else {
            return false;
        }
    }

    // if true, we create seg2,
    boolean checkWhetherSplitSeg2(LineSeg segOrigin, int generationCount) {
        // Branch probability in round g as passed by genSegesFromBranchSeg. Fading or
        // secondary-bolt segments branch only in round 1, where 0.8^0 = 1. Main-bolt segments at
        // least 150 px long whose start is more than 160 px from their branch's end use 0.7^(g -
        // 1): 1 in round 1, 0.7 in round 2, 0.49 in round 3. Every other case gets 0.
        float probability = 0.0f;
        if (segOrigin.mFadeOut || segOrigin.mLightningID > 0) {
            if (generationCount < 2) {
                probability = (float) Math.pow(0.8f, generationCount - 1);
            }
        } else {
            if (!(segOrigin.getLen() < 150)) {
                if (segOrigin.branchEndPoint != null) {
                    float distance = mIsVertical ? Math.abs(segOrigin.startPoint.y - segOrigin.branchEndPoint.y) :  Math.abs(segOrigin.startPoint.x - segOrigin.branchEndPoint.x);
                    if (distance > 160) {
                        probability = (float) Math.pow(0.7f, generationCount - 1);
                    }
                }
            }
        }

        if (catchProbability(probability)) {
            return true;
        }
        return false;
    }

    /**
     * Per-frame update: tracks reveal completion and fade timing, advances the reveal front, and
     * then, for each segment the front has passed, updates its opacity and width and writes one
     * quad into particles and indices, uploading only those quads to mMesh. The order of mSegList
     * sets the quad order.
     */
    public void genMesh() {
        // Default step for an elapsed time of zero, which updateStep leaves unchanged, so the
        // first frame moves the front by 0.5.
        mStep = 0.5f;
        mNextSeg = 0;
        // start fading out 2400 ms after all segments are drawn.
        if (mCurrentSegesCount == mTotalSegsCount) {
            // The first fully revealed frame records the time; later ones start the fade once 2400
            // ms have passed. The fade start is taken from mDeltaTime before it is refreshed
            // below.
            if (mFirstFinish) {
                mCountTime = SystemClock.elapsedRealtime() - mCountDownTime;
                if (mCountTime > 2400) {
                    if (!mFadeOutStartFlag) {
                        mFadeOutStartTime = mDeltaTime;
                        mFadeOutStartFlag = true;
                    }
                }
            } else {
                mCountDownTime = SystemClock.elapsedRealtime();
                mFirstFinish = true;
            }
        } else {
            // Otherwise the count restarts and the loop below counts the revealed segments again.
            mCurrentSegesCount = 0;
        }
        // When the fade has run its full time, the listener is told and nothing is built this
        // frame; without a listener the update carries on.
        if (mFadeOutDeltaTime >= mFadeOutTime) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(this);
                return;
            }
        }
        // Elapsed time is measured from the first genMesh call after create or reset, not from
        // construction.
        if (!mFirstDraw) {
            mStartTime = SystemClock.elapsedRealtime();
            mDeltaTime = 0;
            mFirstDraw = true;
        } else {
            mDeltaTime = SystemClock.elapsedRealtime() - mStartTime;
        }

        updateStep();
        // The front stops once fading begins, so no new segments appear during the fade.
        if (!mFadeOutStartFlag) {
            if (mIsVertical) {
                mCurrentEnd -= mStep;
            } else {
                if (mIsFromLeft) {
                    mCurrentEnd += mStep;
                } else {
                    mCurrentEnd -= mStep;
                }
            }
        }

        int size = mSegList.size();
        for (int i = 0; i < size; i++) {
            LineSeg seg = mSegList.elementAt(i);
            // Skips segments whose start the front has not reached yet: in vertical mode those
            // below mCurrentEnd, in horizontal mode those beyond it in the travel direction.
            if (mIsVertical) {
                if (seg.startPoint.y < mCurrentEnd) {
                    continue;
                }
            } else {
                if (mIsFromLeft) {
                    if (seg.startPoint.x > mCurrentEnd) {
                        continue;
                    }
                } else {
                    if (seg.startPoint.x < mCurrentEnd) {
                        continue;
                    }
                }
            }
            mCurrentSegesCount++;
            calculateOpacityAndSlim(seg);
            calculatePointPosition(seg);
            Color segColor = mVertexInfo.mSegColor;
            // Vertex alpha is 35% of the segment opacity, e.g. opacity 2.0 gives 0.7; rgb stays
            // white.
            float alpha = seg.mOpacity * 0.35f;
            segColor.a = alpha;
            // Slot p of the buffers: 32 floats from p * 32 and 6 indices from p * 6, with init
            // counting vertex numbers p * 4 to p * 4 + 3. E.g. p = 2 writes floats 64..95 and the
            // indices 8, 9, 10, 8, 10, 11.
            int p = mNextSeg;
            int offset = p * 4 * 8;
            int segInd = p * 6;
            short init = (short) (p * 4);

            particles[offset++] = mVertexInfo.mSegP0.x;
            particles[offset++] = mVertexInfo.mSegP0.y;
            particles[offset++] = mVertexInfo.texCoord0.x;
            particles[offset++] = mVertexInfo.texCoord0.y;
            particles[offset++] = segColor.r;
            particles[offset++] = segColor.g;
            particles[offset++] = segColor.b;
            particles[offset++] = alpha;
            init++;

            particles[offset++] = mVertexInfo.mSegP1.x;
            particles[offset++] = mVertexInfo.mSegP1.y;
            particles[offset++] = mVertexInfo.texCoord1.x;
            particles[offset++] = mVertexInfo.texCoord1.y;
            particles[offset++] = segColor.r;
            particles[offset++] = segColor.g;
            particles[offset++] = segColor.b;
            particles[offset++] = alpha;
            init++;

            particles[offset++] = mVertexInfo.mSegP2.x;
            particles[offset++] = mVertexInfo.mSegP2.y;
            particles[offset++] = mVertexInfo.texCoord2.x;
            particles[offset++] = mVertexInfo.texCoord2.y;
            particles[offset++] = segColor.r;
            particles[offset++] = segColor.g;
            particles[offset++] = segColor.b;
            particles[offset++] = alpha;
            init++;

            particles[offset++] = mVertexInfo.mSegP3.x;
            particles[offset++] = mVertexInfo.mSegP3.y;
            particles[offset++] = mVertexInfo.texCoord3.x;
            particles[offset++] = mVertexInfo.texCoord3.y;
            particles[offset++] = segColor.r;
            particles[offset++] = segColor.g;
            particles[offset++] = segColor.b;
            particles[offset++] = alpha;
            init++;

            // Two triangles, (P0, P1, P2) and (P0, P2, P3), cover the quad.
            indices[segInd++] = (short) (init - 4);
            indices[segInd++] = (short) (init - 3);
            indices[segInd++] = (short) (init - 2);
            indices[segInd++] = (short) (init - 4);
            indices[segInd++] = (short) (init - 2);
            indices[segInd++] = (short) (init - 1);

            mNextSeg++;
        }
        // Uploads only the filled prefix; render also limits the index count to mNextSeg * 6, so
        // data past it is not drawn.
        mMesh.setVertices(particles, 0, mNextSeg * 4 * 8);
        mMesh.setIndices(indices, 0, mNextSeg * 6);
    }

    /**
     * Step per frame by elapsed ms: 2.5 up to 500, 2 up to 1000, 1.5 up to 2000, then faster again
     * with 2.8 up to 3500, 4 up to 5000, 6 up to 5500 and 7 after that. The step is per frame, not
     * per ms, so the reveal speed in pixels per second follows the frame rate. At 0 ms no range
     * matches and the 0.5 set by genMesh stays.
     */
    private void updateStep() {
        if (0 < mDeltaTime && mDeltaTime <= 500) {
            mStep = 2.5f;
        } else if (500 < mDeltaTime && mDeltaTime <= 1000) {
            mStep = 2f;
        } else if (1000 < mDeltaTime && mDeltaTime <= 2000) {
            mStep = 1.5f;
        } else if (2000 < mDeltaTime && mDeltaTime <= 3500) {
            mStep = 2.8f;
        } else if (3500 < mDeltaTime && mDeltaTime <= 5000) {
            mStep = 4.0f;
        } else if (5000 < mDeltaTime && mDeltaTime <= 5500) {
            mStep = 6.0f;
        } else if (5500 < mDeltaTime) {
            mStep = 7f;
        }
    }

    // if need fade out.
    private void calculateFadeOut(LineSeg seg) {
        // Refreshes the fade timer from the elapsed clock; this runs only for emitted segments
        // with positive opacity and width, so the timer, and with it the completion check,
        // advances only on frames that draw such a segment.
        mFadeOutDeltaTime = mDeltaTime - mFadeOutStartTime;
        // Segments at 0.8 or dimmer keep their opacity and width for the rest of the fade.
        if (seg.mOpacity <= 0.8f) {
            return;
        }
        // Within the first second, opacity eases toward 0.3 by mFadeOutDeltaOpacity per frame and
        // width toward 0 by 0.05; outside that window, including exactly 0 ms, steps of 1 and 0.5
        // bring both down quickly.
        if (0 < mFadeOutDeltaTime && mFadeOutDeltaTime < 1000) {
            seg.mOpacity = calculateValue(seg.mOpacity, 0.3f, mFadeOutDeltaOpacity);
            seg.mSlim = calculateValue(seg.mSlim, 0, 0.05f);
        } else {
            seg.mOpacity = calculateValue(seg.mOpacity, 0, 1);
            seg.mSlim = calculateValue(seg.mSlim, 0, 0.5f);
        }
    }

    /**
     * Starts an immediate, quicker fade: 150 ms instead of 400 and opacity steps of 0.15 instead
     * of 0.04; it also stops the reveal front in genMesh.
     */
    public void fadeOut() {
        mFadeOutStartFlag = true;
        mFadeOutStartTime = mDeltaTime;
        mFadeOutTime = 150;
        mFadeOutDeltaOpacity = 0.15f;
    }

    /**
     * Fading replaces the glow animation entirely; segments with zero opacity or zero width are
     * left as they are.
     */
    private void calculateOpacityAndSlim(LineSeg seg) {
        if (mFadeOutStartFlag) {
            if (seg.mOpacity > 0 && seg.mSlim > 0) {
                calculateFadeOut(seg);
            }
        } else {
            calculateGlow(seg);
        }

    }

    /**
     * Per-frame brightness animation driven by draw_count, the number of frames since the segment
     * was first revealed (1 on that frame, when nothing else changes). Top-trunk segments get a
     * flash at frames 6 to 8 and a slight rise at 9 to 11. Other segments get two brightening
     * windows, the second one starting with a reset to the creation values. Between and after the
     * windows, values decay toward the floors from setSegMinOpacityAndSlim.
     */
    private void calculateGlow(LineSeg seg) {
        if (seg.isDrawedBefore) {
            seg.draw_count++;
            boolean aboveTemp = checkWhetherSegBelongTop(seg);
            if (aboveTemp) {
                // Adds 0.25 opacity and 1.5 width on each of frames 6, 7 and 8.
                if (seg.draw_count > 5 && seg.draw_count <= 8) {
                    seg.mOpacity += 0.25f;
                    seg.mSlim += 1.5f;
                } else if (seg.draw_count > 8 && seg.draw_count < 12) {
                    seg.mOpacity += 0.005f;
                    seg.mSlim += 0.05f;
                }
            }

            // try fractal core drawing
            float distOpacity = 0;
            float distSlim = 0;
            // Per-frame increments: 0.052 opacity and 0.12 width for the main bolt's trunk;
            // main-bolt branches get 0.9, and secondary bolts 0.6, of the branch values 0.045 and
            // 0.06.
            if (seg.branchID == 0 && seg.mLightningID == 0) {
                // lightning core segs
                distOpacity = mMainGlowOpacity.startValue;
                distSlim = mMainGlowSlim.startValue;
            } else if (seg.mLightningID > 0) {
                // other lightning 显示的亮度更小一些, ratio  小
                distOpacity = mBranchGlowOpacity.startValue * 0.6f;
                distSlim = mBranchGlowSlim.startValue * 0.6f;
            } else {
                // 大枝 ratio大一些
                distOpacity = mBranchGlowOpacity.startValue * 0.9f;
                distSlim = mBranchGlowSlim.startValue * 0.9f;
            }
            // ratio，vetical垂直lightning 从上到下 1 -> 0
            float ratio = 0;
            // Position factor: 1 at the start of the bolt falling to 0 at its end, so increments
            // die away along the bolt; e.g. a segment starting three quarters of the way along
            // gets 0.25 of them.
            if (mIsVertical) {
                ratio = (mStartPoint.y - seg.startPoint.y) / (mStartPoint.y - mEndPoint.y);
                ratio = 1 - ratio;
            } else {
                ratio = (mEndPoint.x - seg.startPoint.x) / (mEndPoint.x - mStartPoint.x);
            }
            distOpacity *= ratio;
            distSlim *= ratio;

            float depthMax;
            float depthMin;
            // depth1f = 1 + the fraction of the way to the segment's end, so it lies between 1 and
            // 2; the second window's bounds are divided by it, so deeper segments brighten again
            // sooner.
            if (mIsVertical) {
                depthMax = (seg.endPoint.y - mStartPoint.y) / (mEndPoint.y - mStartPoint.y);
            } else {
                depthMax = (seg.endPoint.x - mStartPoint.x) / (mEndPoint.x - mStartPoint.x);
            }
            depthMin = 1;
            float depth1f = depthMax + depthMin;
            // E.g. with speed ratio 2 and depth1f 1.5, the first window covers frames 51 to 80;
            // the second uses (int)(100 / 1.5) = 66 and 80, scaled to 132 and 160, so frames 133
            // to 160; breakTime is 65 and breakLight 146.
            int upStart = (int) (mGlowDrawCountInfo1.mUpStart);
            int upEnd = (int) (mGlowDrawCountInfo1.mUpEnd);
            int downStart = (int) (mGlowDrawCountInfo2.mUpStart / depth1f);
            int downEnd = (int) (mGlowDrawCountInfo2.mUpEnd / depth1f);

            float ratioTemp = 0.0f;
            // Branch IDs of 20 and above share the ratio of branch 0.
            if (seg.branchID < 20) {
                ratioTemp = mSpeedRatio[seg.branchID];
            } else {
                ratioTemp = mSpeedRatio[0];
            }
            upStart = (int) (upStart * ratioTemp);
            upEnd = (int) (upEnd * ratioTemp);
            downStart = (int) (downStart * ratioTemp);
            downEnd = (int) (downEnd * ratioTemp);

            int breakTime = (upStart + upEnd) / 2;
            int breakLight = (downStart + downEnd) / 2;
            // Increments are divided by the speed ratio while the window is stretched by it, so a
            // slower window adds about the same total.
            if (!aboveTemp) {
                if (seg.draw_count > upStart && seg.draw_count <= upEnd) {
                    // 亮度锐化
                    seg.mOpacity += distOpacity / ratioTemp;
                    seg.mSlim += distSlim / ratioTemp;
                }
            }
            if (!aboveTemp) {
                if (seg.draw_count > downStart && seg.draw_count <= downEnd) {
                    // On the first frame of the second window the segment jumps back to its
                    // creation values and is flagged; later frames in the window add depth1f times
                    // the increment.
                    if (seg.mResetFlag) {
                        seg.mOpacity += depth1f * distOpacity / ratioTemp;
                        seg.mSlim += depth1f * distSlim / ratioTemp;
                    } else {
                        // 恢复seg亮度及slim，恢复最开始的亮度，再逐渐变亮
                        seg.mOpacity = seg.mStartOpacity;
                        seg.mSlim = seg.mStartSlim;
                        seg.mResetFlag = true;
                    }
                }
            }

            // Decay runs from just after breakTime (the middle of the first window) until the
            // second window starts, and again after the middle of the second. Opacity steps by 0.1
            // per frame (0.03 on the top trunk) and width by 0.05, width only while above its
            // floor; calculateValue also lifts an opacity that is below its floor up to it.
            float segDelta = 0.1f;
            if (aboveTemp) {
                segDelta = 0.03f;
            }
            if ((seg.draw_count > breakTime && seg.draw_count < downStart) || (seg.draw_count > breakLight)) {
                seg.mOpacity = calculateValue(seg.mOpacity, seg.mMinOpacity, segDelta);
                float segDeltaSlim = 0.05f;
                if (seg.mSlim > seg.mMinSlim) {
                    seg.mSlim = calculateValue(seg.mSlim, seg.mMinSlim, segDeltaSlim);
                }

            }
        } else {
            seg.isDrawedBefore = true;
            seg.draw_count = 1;
        }
    }

    /**
     * Steps value down toward minValue by delta, or by delta / 2 or delta / 4 when closer, and
     * snaps to minValue once within delta / 4; a value at or below minValue is returned as
     * minValue. E.g. min 0 and delta 0.5 take 1.0 to 0.5, 0.25, 0.125 and then 0.
     */
    private float calculateValue(float value, float minValue, float calculateDelta) {
        if (value > minValue + calculateDelta) {
            return value - calculateDelta;
        } else if (value > minValue + calculateDelta / 2) {
            return value - calculateDelta / 2;
        } else if (value > minValue + calculateDelta / 4) {
            return value - calculateDelta / 4;
        } else {
            return minValue;
        }
    }

    //mid, segRight, segLeft.
    private void calculatePointPosition(LineSeg seg) {
        // Builds the quad with half-width slim / 2 along the normal (uY, -uX), which points right
        // of the travel direction when y is up; P0 and P1 are at the end, P2 and P3 at the start.
        float dx = seg.endPoint.x - seg.startPoint.x;
        float dy = seg.endPoint.y - seg.startPoint.y;
        float len = (float) Math.sqrt((double) (dx * dx + dy * dy));
        float uX = dx / len;
        float uY = dy / len;
        float vX = uY;
        float vY = -uX;
        VertexInfo vinfo = mVertexInfo;
        vinfo.mSegLeft.x = -seg.mSlim / 2.0f * vX;
        vinfo.mSegLeft.y = -seg.mSlim / 2.0f * vY;
        vinfo.mSegRight.x = seg.mSlim / 2.0f * vX;
        vinfo.mSegRight.y = seg.mSlim / 2.0f * vY;
        vinfo.mSegP0.x = seg.endPoint.x + vinfo.mSegRight.x;
        vinfo.mSegP0.y = seg.endPoint.y + vinfo.mSegRight.y;
        vinfo.mSegP1.x = seg.endPoint.x + vinfo.mSegLeft.x;
        vinfo.mSegP1.y = seg.endPoint.y + vinfo.mSegLeft.y;
        vinfo.mSegP2.x = seg.startPoint.x + vinfo.mSegLeft.x;
        vinfo.mSegP2.y = seg.startPoint.y + vinfo.mSegLeft.y;
        vinfo.mSegP3.x = seg.startPoint.x + vinfo.mSegRight.x;
        vinfo.mSegP3.y = seg.startPoint.y + vinfo.mSegRight.y;
        vinfo.mMid.x = (seg.startPoint.x + seg.endPoint.x) / 2;
        vinfo.mMid.y = (seg.startPoint.y + seg.endPoint.y) / 2;
        // 扩大10倍
        vinfo.mScaleSegP0.x = (vinfo.mSegP0.x - vinfo.mMid.x) * 10;
        vinfo.mScaleSegP0.y = (vinfo.mSegP0.y - vinfo.mMid.y) * 10;
        vinfo.mScaleSegP1.x = (vinfo.mSegP1.x - vinfo.mMid.x) * 10;
        vinfo.mScaleSegP1.y = (vinfo.mSegP1.y - vinfo.mMid.y) * 10;

        vinfo.mScaleSegP2.x = (vinfo.mSegP2.x - vinfo.mMid.x) * 10;
        vinfo.mScaleSegP2.y = (vinfo.mSegP2.y - vinfo.mMid.y) * 10;
        vinfo.mScaleSegP3.x = (vinfo.mSegP3.x - vinfo.mMid.x) * 10;
        vinfo.mScaleSegP3.y = (vinfo.mSegP3.y - vinfo.mMid.y) * 10;

        // Each corner's offset from the midpoint is multiplied by 10, so the quad is ten times the
        // segment's length and ten times slim wide. E.g. a segment from (0,0) to (0,10) with slim
        // 2 has corners at x = ±1 and y = 0 or 10 before scaling, and at x = ±10 and y = -45 or 55
        // after.
        vinfo.mSegP0.x = vinfo.mMid.x + vinfo.mScaleSegP0.x;
        vinfo.mSegP0.y = vinfo.mMid.y + vinfo.mScaleSegP0.y;
        vinfo.mSegP1.x = vinfo.mMid.x + vinfo.mScaleSegP1.x;
        vinfo.mSegP1.y = vinfo.mMid.y + vinfo.mScaleSegP1.y;
        vinfo.mSegP2.x = vinfo.mMid.x + vinfo.mScaleSegP2.x;
        vinfo.mSegP2.y = vinfo.mMid.y + vinfo.mScaleSegP2.y;
        vinfo.mSegP3.x = vinfo.mMid.x + vinfo.mScaleSegP3.x;
        vinfo.mSegP3.y = vinfo.mMid.y + vinfo.mScaleSegP3.y;

    }

    /**
     * Copies the endpoints and sets the orientation, the reveal front's start, mPosition and the
     * probe for the trunk check: vertical types probe 200 px below the start, horizontal types 100
     * px along x in the travel direction. Tuning is reloaded only when the orientation differs
     * from the one loaded last, and the main bolt's split depth is recomputed.
     */
    public void setStartAndEnd(Vector2 pointStart, Vector2 pointEnd) {
        mStartPoint = new Vector2(pointStart);
        mEndPoint = new Vector2(pointEnd);

        if (mLightningType == LightningType.LeftVertical || mLightningType == LightningType.RightVertical) {
            mIsVertical = true;
            mCurrentEnd = mStartPoint.y;
            mPosition = mCurrentEnd - 130f;
            mThreshold = 30;
            mFlagPointX = mStartPoint.x;
            mFlagPointY = mStartPoint.y - 200;
            mFindByY = true;
        } else {
            mIsVertical = false;
            mCurrentEnd = mStartPoint.x;
            mThreshold = 30;
            mThresholdY = 100;
            mFlagPointY = mStartPoint.y;
            mFindByY = false;
            // LeftHorizontal and TopLeftHorizontal travel toward larger x; every other horizontal
            // type travels toward smaller x.
            if (mLightningType == LightningType.LeftHorizontal || mLightningType == LightningType.TopLeftHorizontal) {
                mIsFromLeft = true;
                mFlagPointX = mStartPoint.x + 100;
                mPosition = mCurrentEnd + 70f;
            } else {
                mIsFromLeft = false;
                mFlagPointX = mStartPoint.x - 100;
                mPosition = mCurrentEnd - 70f;
            }
        }
        if (mIsVertical != mIsVerticalBefore) {
            mIsVerticalBefore = mIsVertical;
            if (mIsVertical) {
                initParaForVerticalLightning();
            } else {
                initParaForHorizentalLightning();
            }
        }
        mNGeneration = updateNGeneration(mStartPoint, mEndPoint);
    }

    /**
     * Takes effect in splitSeg's taper and render's exponent from their next use; the daytime
     * trunk floor range is picked only when the vertical tuning is loaded.
     */
    public void setIsDaytime(boolean isDaytime) {
        mIsDaytime = isDaytime;
    }

    /**
     * Releases the programs, textures, mesh, background quad and framebuffers and drops the
     * segment lists; the framebuffers are nulled so render creates them again, and create()
     * rebuilds the rest.
     */
    @Override
    public void dispose() {
        Dispose.dispose(mProgram);
        Dispose.dispose(mLightningBaseProgram);
        Dispose.dispose(mDualBlurProgram);
        Dispose.dispose(mUpSampleProgram);
        Dispose.dispose(mDownSampleProgram);
        Dispose.dispose(mTexture);
        Dispose.dispose(mDualBlurTexture);
        Dispose.dispose(mMesh);
        Dispose.dispose(mBackground);
        Dispose.dispose(mFrameBuffer);
        mFrameBuffer = null;
        Dispose.dispose(mDualBlurFrameBuffer1);
        mDualBlurFrameBuffer1 = null;
        Dispose.dispose(mDualBlurFrameBuffer2);
        mDualBlurFrameBuffer2 = null;

        if (mSegList != null) {
            mSegList.clear();
            mSegList = null;
        }

        if (mMainLightningSegList != null) {
            mMainLightningSegList.clear();
            mMainLightningSegList = null;
        }

    }

    private OnCompletionListener mOnCompletionListener;

    /**
     * Holds a single listener, which genMesh calls when the fade completes.
     */
    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }
}
