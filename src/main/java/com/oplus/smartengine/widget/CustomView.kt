/*
 * Draws a list of shape commands, held as a JSON array, onto the view's canvas. onDraw walks the
 * array and hands each object to a handler chosen by its type. Most handlers resolve coordinates
 * through parsePosition, reset the shared Paint, set its color through ResourceParser and its
 * style through handlePaintStyle, then make one Canvas call. Bitmaps and path data are loaded on a
 * background coroutine into maps keyed by string, and postInvalidate then triggers a second draw
 * that finds them cached.
 */
package com.oplus.smartengine.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.view.View
import androidx.core.graphics.PathParser
import androidx.core.graphics.drawable.toBitmap
import com.oplus.smartengine.ResourceParser
import com.oplus.smartengine.utils.Utils
import com.oplus.smartengine.utils.getFloatValue
import com.oplus.smartsdk.SmartApiInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class CustomView(context: Context) : View(context) {

    /**
     * Passed with context and mSmartInfo to every ResourceParser call that resolves colors and
     * drawables.
     */
    var mAppContext: Context? = null
    var mSmartInfo: SmartApiInfo? = null
    /**
     * Commands are drawn in array order, so later entries paint over earlier ones; assigning this
     * property does not itself trigger a redraw.
     */
    var mDrawDSL: JSONArray? = null

    /**
     * Shared by all drawing handlers; each one that uses it calls reset first, so the color, style
     * and stroke width of an earlier command do not carry over.
     */
    private val mPaint = Paint()
    /**
     * Keyed by the command's bitmap string; written from background coroutines and read in onDraw,
     * which is why every access is wrapped in a synchronized block.
     */
    private val mCacheBitmap = HashMap<String, Bitmap>()
    /**
     * Keyed by the command's name, not by its path data, so two commands with the same name share
     * one cached Path.
     */
    private val mCachePath = HashMap<String, Path>()

    /**
     * Values matched against the type, style and field keys of each command object.
     */
    companion object {
        private const val VIEW_TYPE_BITMAP = "bitmap"
        private const val VIEW_TYPE_CIRCLE = "circle"
        private const val VIEW_TYPE_ROUND_RECT = "roundRect"
        private const val VIEW_TYPE_PATH = "path"
        private const val VIEW_TYPE_ARC = "arc"
        private const val VIEW_TYPE_LINE = "line"
        private const val VIEW_TYPE_OVAl = "oval"
        private const val VIEW_TYPE_RECT = "rect"
        private const val VIEW_TYPE_TEXT = "text"
        private const val VIEW_TYPE_COLOR = "color"
        private const val VIEW_TYPE_POINT = "point"

        private const val PAINT_STYLE_FILL = "fill"
        private const val PAINT_STYLE_STROKE = "stroke"
        private const val PAINT_STYLE_FILL_AND_STROKE = "fill_and_stroke"

        private const val KEY_TYPE = "type"

        private const val KEY_X = "x"
        private const val KEY_Y = "y"
        private const val KEY_LEFT = "left"
        private const val KEY_RIGHT = "right"
        private const val KEY_TOP = "top"
        private const val KEY_BOTTOM = "bottom"
        private const val KEY_RX = "rx"
        private const val KEY_RY = "ry"
        private const val KEY_RADIUS = "radius"
        private const val KEY_START_X = "startX"
        private const val KEY_START_Y = "startY"
        private const val KEY_END_X = "endX"
        private const val KEY_END_Y = "endY"
        private const val KEY_START_ANGLE = "startAngle"
        private const val KEY_SWEEP_ANGLE = "sweepAngle"
        private const val KEY_USE_CENTER = "useCenter"
        private const val KEY_COLOR = "color"
        private const val KEY_TEXT = "text"
        private const val KEY_TEXT_SIZE = "textSize"
        private const val KEY_BITMAP = "bitmap"
        private const val KEY_STYLE = "style"
        private const val KEY_STROKE_WIDTH = "strokeWidth"
        private const val KEY_PATH = "path"
        private const val KEY_NAME = "name"
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A null array draws nothing; entries that are not objects, or whose type matches no case,
        // are skipped.
        mDrawDSL?.let { dsl ->
            for (i in 0 until dsl.length()) {
                dsl.optJSONObject(i)?.let {
                    when (it.optString(KEY_TYPE)) {
                        VIEW_TYPE_TEXT -> handleText(canvas, it)
                        VIEW_TYPE_RECT -> handleRect(canvas, it)
                        VIEW_TYPE_ROUND_RECT -> handleRoundRect(canvas, it)
                        VIEW_TYPE_CIRCLE -> handleCircle(canvas, it)
                        VIEW_TYPE_COLOR -> handleColor(canvas, it)
                        VIEW_TYPE_LINE -> handleLine(canvas, it)
                        VIEW_TYPE_OVAl -> handleOval(canvas, it)
                        VIEW_TYPE_ARC -> handleArc(canvas, it)
                        VIEW_TYPE_BITMAP -> handleBitmap(canvas, it)
                        VIEW_TYPE_POINT -> handlePoint(canvas, it)
                        VIEW_TYPE_PATH -> handlePath(canvas, it)
                    }
                }
            }
        }
    }

    /**
     * Resolves a coordinate string. A leading w or h makes the rest a fraction of the view's
     * current width or height, so "w0.5" on a 200-pixel-wide view yields 100; before layout both
     * sizes are 0. Any other value is parsed as a number and passed through Utils.px2dpF. A
     * missing key gives an empty string, and toFloat then throws NumberFormatException, as it does
     * for "w" alone or any non-numeric text.
     */
    private fun parsePosition(jsonObject: JSONObject, key: String): Float {
        val position = jsonObject.optString(key)

        if (position.startsWith("w")) {
            val isDone = position.substring(1)
            val scale = isDone.toFloat()
            return width * scale
        }

        if (position.startsWith("h")) {
            val isDone = position.substring(1)
            val scale = isDone.toFloat()
            return height * scale
        }

        var t = Utils.px2dpF(context, position.toFloat())
        return t
    }

    /**
     * y is the text baseline, as Canvas.drawText expects; textSize is read as an integer and used
     * directly as the Paint size, defaulting to 0 when absent.
     */
    private fun handleText(canvas: Canvas?, jsonObject: JSONObject) {
        val text = jsonObject.optString(KEY_TEXT)
        val x = parsePosition(jsonObject, KEY_X)
        val y = parsePosition(jsonObject, KEY_Y)
        val color = jsonObject.optString(KEY_COLOR)
        val textSize = jsonObject.optInt(KEY_TEXT_SIZE)

        mPaint.reset()
        // A color that ResourceParser cannot resolve falls back to 0, which is fully transparent,
        // so the shape is drawn invisibly rather than failing.
        mPaint.color =
            ResourceParser.parseColor(context, mAppContext, mSmartInfo, color)?.defaultColor ?: 0
        mPaint.textSize = textSize.toFloat()
        // Must come after reset, since reset would otherwise discard the style and stroke width it
        // sets.
        handlePaintStyle(jsonObject)

        canvas?.drawText(text, x, y, mPaint)
    }

    /**
     * Each edge goes through parsePosition, so one rectangle can mix fractions of the view size
     * with fixed numbers, such as left 16 and right w1.0.
     */
    private fun handleRect(canvas: Canvas?, jsonObject: JSONObject) {
        val left = parsePosition(jsonObject, KEY_LEFT)
        val right = parsePosition(jsonObject, KEY_RIGHT)
        val top = parsePosition(jsonObject, KEY_TOP)
        val bottom = parsePosition(jsonObject, KEY_BOTTOM)
        val color = jsonObject.optString(KEY_COLOR)

        mPaint.reset()
        mPaint.color =
            ResourceParser.parseColor(context, mAppContext, mSmartInfo, color)?.defaultColor ?: 0
        handlePaintStyle(jsonObject)

        canvas?.drawRect(left, top, right, bottom, mPaint)
    }

    /**
     * rx and ry are resolved like the edges, so a corner radius can be a fraction of the view
     * size, for example ry h0.5 for half the view height.
     */
    private fun handleRoundRect(canvas: Canvas?, jsonObject: JSONObject) {
        val left = parsePosition(jsonObject, KEY_LEFT)
        val right = parsePosition(jsonObject, KEY_RIGHT)
        val top = parsePosition(jsonObject, KEY_TOP)
        val bottom = parsePosition(jsonObject, KEY_BOTTOM)
        val rx = parsePosition(jsonObject, KEY_RX)
        val ry = parsePosition(jsonObject, KEY_RY)
        val color = jsonObject.optString(KEY_COLOR)

        mPaint.reset()
        mPaint.color =
            ResourceParser.parseColor(context, mAppContext, mSmartInfo, color)?.defaultColor ?: 0
        handlePaintStyle(jsonObject)

        canvas?.drawRoundRect(left, top, right, bottom, rx, ry, mPaint)
    }

    /**
     * The radius is a coordinate string like the center, so w0.25 on a 200-pixel-wide view gives a
     * radius of 50.
     */
    private fun handleCircle(canvas: Canvas?, jsonObject: JSONObject) {
        val x = parsePosition(jsonObject, KEY_X)
        val y = parsePosition(jsonObject, KEY_Y)
        val radius = parsePosition(jsonObject, KEY_RADIUS)
        val color = jsonObject.optString(KEY_COLOR)

        mPaint.reset()
        mPaint.color =
            ResourceParser.parseColor(context, mAppContext, mSmartInfo, color)?.defaultColor ?: 0
        handlePaintStyle(jsonObject)

        canvas?.drawCircle(x, y, radius, mPaint)
    }

    /**
     * Fills the whole clip with the resolved color without touching mPaint; an unresolved color
     * draws 0, which in the default blend mode leaves the canvas unchanged.
     */
    private fun handleColor(canvas: Canvas?, jsonObject: JSONObject) {
        val color = jsonObject.optString(KEY_COLOR)

        canvas?.drawColor(
            ResourceParser.parseColor(context, mAppContext, mSmartInfo, color)?.defaultColor ?: 0
        )
    }

    /**
     * Line thickness comes only from strokeWidth under a stroke or fill_and_stroke style; with the
     * style missing or set to fill, the reset paint's width of 0 gives a hairline.
     */
    private fun handleLine(canvas: Canvas?, jsonObject: JSONObject) {
        val startX = parsePosition(jsonObject, KEY_START_X)
        val startY = parsePosition(jsonObject, KEY_START_Y)
        val endX = parsePosition(jsonObject, KEY_END_X)
        val endY = parsePosition(jsonObject, KEY_END_Y)
        val color = jsonObject.optString(KEY_COLOR)

        mPaint.reset()
        mPaint.color =
            ResourceParser.parseColor(context, mAppContext, mSmartInfo, color)?.defaultColor ?: 0
        handlePaintStyle(jsonObject)

        canvas?.drawLine(startX, startY, endX, endY, mPaint)
    }

    /**
     * Draws the oval inscribed in the rectangle given by the four edges.
     */
    private fun handleOval(canvas: Canvas?, jsonObject: JSONObject) {
        val left = parsePosition(jsonObject, KEY_LEFT)
        val right = parsePosition(jsonObject, KEY_RIGHT)
        val top = parsePosition(jsonObject, KEY_TOP)
        val bottom = parsePosition(jsonObject, KEY_BOTTOM)
        val color = jsonObject.optString(KEY_COLOR)

        mPaint.reset()
        mPaint.color =
            ResourceParser.parseColor(context, mAppContext, mSmartInfo, color)?.defaultColor ?: 0

        handlePaintStyle(jsonObject)

        canvas?.drawOval(left, top, right, bottom, mPaint)
    }

    /**
     * Angles are plain degrees read through getFloatValue with a default of 0, not through
     * parsePosition, so w and h prefixes do not apply to them; useCenter is false when absent.
     */
    private fun handleArc(canvas: Canvas?, jsonObject: JSONObject) {
        val left = parsePosition(jsonObject, KEY_LEFT)
        val right = parsePosition(jsonObject, KEY_RIGHT)
        val top = parsePosition(jsonObject, KEY_TOP)
        val bottom = parsePosition(jsonObject, KEY_BOTTOM)
        val startAngle = jsonObject.getFloatValue(KEY_START_ANGLE, 0f)
        val sweepAngle = jsonObject.getFloatValue(KEY_SWEEP_ANGLE, 0f)
        val useCenter = jsonObject.optBoolean(KEY_USE_CENTER)
        val color = jsonObject.optString(KEY_COLOR)

        mPaint.reset()
        mPaint.color =
            ResourceParser.parseColor(context, mAppContext, mSmartInfo, color)?.defaultColor ?: 0
        handlePaintStyle(jsonObject)

        canvas?.drawArc(left, top, right, bottom, startAngle!!, sweepAngle!!, useCenter, mPaint)
    }

    /**
     * On a cache hit the bitmap is drawn at left and top at its own pixel size with no Paint; on a
     * miss nothing is drawn this frame and a load is started.
     */
    private fun handleBitmap(canvas: Canvas?, jsonObject: JSONObject) {
        val left = parsePosition(jsonObject, KEY_LEFT)
        val top = parsePosition(jsonObject, KEY_TOP)
        val bitmapStr = jsonObject.optString(KEY_BITMAP)
        val bitmap = synchronized(mCacheBitmap) { mCacheBitmap[bitmapStr] }

        if (bitmap != null) {
            canvas?.drawBitmap(bitmap, left, top, null)
        } else if (bitmapStr.isNotEmpty()) {
            // Load the drawable off the main thread and redraw once it is cached
            CoroutineScope(Dispatchers.Default).launch {
                // A null result or a drawable of any other type matches no branch and is not
                // cached, so the command stays undrawn.
                when (val dr =
                    ResourceParser.parseDrawable(
                        null,
                        context,
                        mAppContext,
                        mSmartInfo,
                        bitmapStr
                    )) {
                    is BitmapDrawable -> {
                        synchronized(mCacheBitmap) { mCacheBitmap[bitmapStr] = dr.bitmap }
                        // postInvalidate may be called from a non-UI thread; it schedules the
                        // onDraw that finds the cached entry.
                        postInvalidate()
                    }
                    is VectorDrawable -> {
                        // Rasterized at its intrinsic size, so the vector appears at that size
                        // rather than scaled to any box.
                        val rendered = dr.toBitmap(dr.intrinsicWidth, dr.intrinsicHeight)
                        synchronized(mCacheBitmap) { mCacheBitmap[bitmapStr] = rendered }
                        postInvalidate()
                    }
                }
            }
        }
    }

    /**
     * A missing or unrecognized style leaves the reset paint's FILL style. strokeWidth is read
     * with optInt, so 2.5 becomes 2 and a missing width gives 0, a hairline.
     */
    private fun handlePaintStyle(jsonObject: JSONObject) {
        when (jsonObject.optString(KEY_STYLE)) {
            PAINT_STYLE_FILL -> mPaint.style = Paint.Style.FILL
            PAINT_STYLE_STROKE -> {
                mPaint.style = Paint.Style.STROKE
                mPaint.strokeWidth = jsonObject.optInt(KEY_STROKE_WIDTH).toFloat()
            }
            PAINT_STYLE_FILL_AND_STROKE -> {
                mPaint.style = Paint.Style.FILL_AND_STROKE
                mPaint.strokeWidth = jsonObject.optInt(KEY_STROKE_WIDTH).toFloat()
            }
        }
    }

    /**
     * Point size follows the stroke width, so a dot larger than a hairline needs a stroke style
     * with a strokeWidth.
     */
    private fun handlePoint(canvas: Canvas?, jsonObject: JSONObject) {
        val x = parsePosition(jsonObject, KEY_X)
        val y = parsePosition(jsonObject, KEY_Y)
        val color = jsonObject.optString(KEY_COLOR)

        mPaint.reset()
        mPaint.color =
            ResourceParser.parseColor(context, mAppContext, mSmartInfo, color)?.defaultColor ?: 0
        handlePaintStyle(jsonObject)

        canvas?.drawPoint(x, y, mPaint)
    }

    private fun handlePath(canvas: Canvas?, jsonObject: JSONObject) {
        val name = jsonObject.optString(KEY_NAME)
        val color = jsonObject.optString(KEY_COLOR)

        mPaint.reset()
        mPaint.color =
            ResourceParser.parseColor(context, mAppContext, mSmartInfo, color)?.defaultColor ?: 0
        handlePaintStyle(jsonObject)

        // The name, not the path data, selects the cache entry; a miss draws nothing this frame.
        val path = synchronized(mCachePath) { mCachePath[name] }
        if (path != null) {
            canvas?.drawPath(path, mPaint)
        } else {
            // Parse the path data off the main thread and redraw once it is cached
            CoroutineScope(Dispatchers.Default).launch {
                // Path data is read inside the coroutine, and an empty string caches nothing, so a
                // command without path data is never drawn.
                val pathStr = jsonObject.optString(KEY_PATH)
                if (pathStr.isNotEmpty()) {
                    // Coordinates inside the SVG-style path data are used as raw canvas units and
                    // are not resolved through parsePosition.
                    val parsed = PathParser.createPathFromPathData(pathStr)
                    synchronized(mCachePath) { mCachePath[name] = parsed }
                    postInvalidate()
                }
            }
        }
    }
}
