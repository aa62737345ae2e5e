/*
 * Draws a number with an optional unit string, centred horizontally in the view, and can roll each
 * digit up to its new value. setNumberText decides whether to animate. If it does, initNumArr
 * builds a grid of digit rows, and one ValueAnimator per digit writes its scroll offset into
 * heightOffsetArr. onDraw then re-measures, possibly shortening the text with "...", and draws
 * either the static text or the rolling rows. The unit is drawn on the right, or on the left when
 * the layout direction is RTL. Starting a new update cancels every running animator before any
 * shared array is rebuilt.
 */
package com.oplus.phonemanager.cardview.optimize

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.PathInterpolator
import com.oplus.phonemanager.cardview.utils.checkNotNull
import com.oplus.phonemanager.cardview.utils.dipToPx
import com.oplus.phonemanager.cardview.utils.dipToPxFloat
import com.oplus.phonemanager.cardview.utils.getCharIndex
import com.oplus.phonemanager.cardview.utils.roundToInt

/**
 * no animator -> show text directly
 * has animator -> every digit rolls to its new value, the final text is set when the animator of the first digit ends.
 */
class NumberWithUnitFlipView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var textHeight = 0f
    private var currentNumText = ""
    private var viewHeight = 0f
    private var textOffset = 0f

    /**
     * Gap between number and unit; measureUnitText sets it to 3dp when there is a unit and to 0
     * when there is none.
     */
    private var spaceWidth = 10f

    private var numTextWidth = 0f
    private var unitText: String? = null
    private var unitTextWidth = 0f
    private var ellipseWidth = 0f

    /**
     * When true and animArr exists, onDraw draws the rolling rows instead of static text.
     */
    private var refreshNumWithAnimator: Boolean = true
    private val numPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    /**
     * Measured glyph width of each character seen, used to centre a glyph inside its draw slot.
     */
    private val numRealWidthMap by lazy {
        hashMapOf<Char, Float>()
    }
    /**
     * Slot width per character: every digit gets the width of '0', so digits line up while
     * rolling.
     */
    private val charDrawWidthMap by lazy {
        hashMapOf<Char, Float>()
    }
    /**
     * Current upward scroll, in pixels, of each digit column; written by that column's animator.
     */
    private var heightOffsetArr: Array<Float?>? = null
    /**
     * Rows of digit values to roll through, indexed [row][column], with -1 marking the decimal
     * point.
     */
    private var animArr: Array<IntArray>? = null
    private val runningAnimators = mutableListOf<Animator>()

    init {
        initPaint(context)
        initView(context, numPaint)
    }

    private fun initPaint(context: Context) {
        numPaint.color = Color.BLACK
        setTextSize(context)

        numPaint.style = Paint.Style.FILL
        val typeface = Typeface.create("sys-sans-en", Typeface.BOLD)
        numPaint.typeface = typeface
    }

    private fun setTextSize(context: Context) {
        val defaultTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            14f,
            context.resources.displayMetrics
        ).toInt()
        val textSize = defaultTextSize
        numPaint.textSize = textSize.toFloat()
    }

    /**
     * Trims characters with code at most 32 from both ends: first the front, then the back. An
     * all-blank unit such as "  " ends with start 2 and end 1, which gives an empty string.
     */
    private fun measureUnitText(unitText: String) {
        if (unitText.isNotEmpty()) {
            var start = 0
            var end = unitText.length - 1
            var hasRemovedFront = false
            while (start <= end) {
                // 确定要检查的头部和尾部字符
                val targetChar = if (!hasRemovedFront) unitText[start] else unitText[end]

                // 码值不大于 32 的字符视为空白
                val isNotSpace = targetChar > ' '
                if (!hasRemovedFront) {
                    // 为空格则继续切头，否则不删除继续切尾
                    if (!isNotSpace) start++ else hasRemovedFront = true
                } else {
                    // 为空格则继续切尾，否则跳出循环
                    if (!isNotSpace) end-- else break
                }
            }
            this.unitText = unitText.substring(start, end + 1)
            this.spaceWidth = 3.dipToPx(context).toFloat()
        } else {
            this.unitText = null
            this.spaceWidth = 0f
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is always the fixed viewHeight from initView, whatever heightMeasureSpec asks
        // for.
        setMeasuredDimension(widthMeasureSpec, viewHeight.roundToInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        measureNumText()
        measureUnitText()

        // Free horizontal space is split evenly so that number, gap and unit are centred together;
        // it never goes below 0.
        val leftSpace = ((width.toFloat() - numTextWidth - spaceWidth) - unitTextWidth).coerceAtLeast(0f)
        val startLeft = leftSpace / 2
        // Baseline that centres the height of the '0' glyph vertically in the view.
        val startTop = (height + textHeight) / 2.0f
        if (refreshNumWithAnimator && animArr != null) {
            drawAnimatorText(canvas, startLeft, startTop)
        } else {
            drawText(canvas, startLeft, startTop)
        }
    }

    /**
     * May replace currentNumText with an ellipsized version that fits the view width.
     */
    private fun measureNumText() {
        val pair =
            getTextWidthWithMaxWidth(numPaint, currentNumText, width.toFloat(), numTextWidth)
        currentNumText = pair.second
        numTextWidth = pair.third
    }

    /**
     * The unit may only use the width left after the number and the gap.
     */
    private fun measureUnitText() {
        val pair = getTextWidthWithMaxWidth(
            numPaint, unitText, width - numTextWidth - spaceWidth, unitTextWidth
        )
        unitText = pair.second
        unitTextWidth = pair.third
    }

    /**
     * Returns the advance before drawing and the advance after drawing, so the glyph sits centred
     * in its slot. For example, if '1' measures 6 and '0' measures 8, the result is (1, 7), for a
     * total step of 8.
     */
    private fun getSpaces(char: Char): Pair<Float, Float> {
        val cWidth = numRealWidthMap[char] ?: numPaint.measureText(char.toString())
        val drawWidth = charDrawWidthMap[char] ?: (if (char in '0'..'9') {
            numPaint.measureText("0")
        } else cWidth).coerceAtLeast(cWidth)
        val spaceWidth = ((drawWidth - cWidth) / 2).coerceAtLeast(0f)
        return Pair(spaceWidth, drawWidth - spaceWidth)
    }

    /**
     * Returns the total width used, which the caller needs to place a unit drawn to the right.
     */
    private fun drawNumText(canvas: Canvas, startLeft: Float, startTop: Float): Float {
        var currentLeft = 0f
        for (currentChar in currentNumText) {
            val spaces = getSpaces(currentChar)
            currentLeft += spaces.first
            canvas.drawText(
                currentChar.toString(), startLeft + currentLeft, startTop, numPaint
            )
            currentLeft += spaces.second
        }
        return currentLeft
    }

    private fun drawText(canvas: Canvas, startLeft: Float, startTop: Float) {
        if (currentNumText.isEmpty()) {
            Log.w(TAG, "drawText with invalid text, return")
            return
        }

        // In RTL the unit comes first, followed by the gap and then the digits.
        if (isUnitOnLeft()) {
            var newLeft = startLeft
            if (!unitText.isNullOrEmpty()) {
                canvas.drawText(unitText!!, newLeft, startTop, numPaint)
                newLeft += unitTextWidth + spaceWidth
            }
            drawNumText(canvas, newLeft, startTop)
        } else {
            val leftSpace = drawNumText(canvas, startLeft, startTop)
            if (!unitText.isNullOrEmpty()) {
                canvas.drawText(unitText!!, startLeft + leftSpace + spaceWidth, startTop, numPaint)
            }
        }
    }

    private fun drawAnimatorText(canvas: Canvas, startLeft: Float, startTop: Float) {
        // Each row is drawn one viewHeight lower than the previous one and shifted up by its
        // column's offset, so scrolling by k·viewHeight brings row k onto the baseline.
        animArr?.forEachIndexed { indexY, intArray ->
            var currentLeft = 0f
            intArray.forEachIndexed { indexX, char ->
                val offsetHeight: Float
                var numText: String
                if (char == -1) {
                    // -1 代表遍历到小数点
                    offsetHeight = 0f
                    numText = "."
                } else {
                    offsetHeight = heightOffsetArr?.getOrNull(indexX) ?: 0f
                    numText = char.toString()
                }
                // 小数点只在第一行绘制
                if (indexY != 0 && char == -1) {
                    numText = ""
                }

                val curStartLeft =
                    if (isUnitOnLeft()) (startLeft + unitTextWidth + spaceWidth).coerceAtMost(width.toFloat()) else startLeft

                // Maps the row value back to a character only to look up slot spacing; -1 becomes
                // '.'.
                val currentChar = if (char in 0..9) '0' + char else '.'
                val spaces = getSpaces(currentChar)
                currentLeft += spaces.first
                canvas.drawText(
                    numText,
                    curStartLeft + currentLeft,
                    startTop + viewHeight * indexY - offsetHeight,
                    numPaint
                )
                currentLeft += spaces.second
            }
        }

        if (!unitText.isNullOrEmpty()) {
            val unitLeft =
                if (isUnitOnLeft()) startLeft else (startLeft + numTextWidth + spaceWidth)
            canvas.drawText(unitText!!, unitLeft, startTop, numPaint)
        }
    }

    private fun isUnitOnLeft() = layoutDirection == View.LAYOUT_DIRECTION_RTL

    private fun initView(context: Context, paint: Paint) {
        textHeight = measureTextHeight(paint).toFloat()
        viewHeight = 20.dipToPxFloat(context)
        textOffset = 1.dipToPxFloat(context)
    }

    /**
     * 设置文本过程是否播放动画
     *
     * @param newNumber 最终要展示的文本
     * @param oldNumber 之前的文本
     */
    fun setNumberText(newNumber: String, oldNumber: String, unit: String) {
        contentDescription = (newNumber + unit)
        refreshNumWithAnimator = true
        cancelRunningAnimators()

        // Cancelling comes first, so stale update listeners no longer write into the arrays that
        // are about to be rebuilt.
        val newText = checkNotNull(newNumber, "")
        val oldText = checkNotNull(oldNumber, "")
        measureUnitText(unit)
        // Text equal to what is already shown is redrawn statically, with no roll.
        if (newText == currentNumText) {
            refreshNumWithAnimator = false
            measureText(numPaint, newText)
            invalidate()
            return
        }

        refreshNumWithAnimator = shouldDoAnimation(newText, oldText)

        if (refreshNumWithAnimator) {
            measureText(numPaint, newText)
            initNumArr(newText, oldText)
            for (i in newText.indices) {
                val endNum = getNumIntValue(oldText[i])
                val newI = getNumIntValue(newText[i])
                // Digits only roll upward, so a smaller target wraps around through 9. For
                // example, going from 9 to 3 gives 13 − 9 = 4 rows, that is 4·viewHeight of
                // scroll.
                val angleTime = if (newI < endNum) newI + 10 else newI

                val height = (angleTime - endNum) * viewHeight
                startNumHeightAnimationForSingleNum(i, newText, height)
            }
        } else {
            currentNumText = newText
            measureText(numPaint, newText)
            invalidate()
            return
        }
    }

    /**
     * Shows the text immediately and ignores an empty number. Unlike setNumberText,
     * contentDescription here leaves out the unit.
     */
    fun setNumberTextWithoutAnimator(numberText: String, unit: String) {
        if (numberText.isEmpty()) return

        contentDescription = numberText
        cancelRunningAnimators()
        refreshNumWithAnimator = false
        currentNumText = numberText
        measureUnitText(unit)
        measureText(numPaint, currentNumText)
        invalidate()
    }

    private fun measureTextHeight(paint: Paint): Int {
        val rect = Rect()
        paint.getTextBounds("0", 0, 1, rect)
        return rect.height()
    }

    /**
     * Refreshes the width maps and numTextWidth for text. For "1.5" the result is 2 × width('0') +
     * width('.'). The ellipsis width is updated even when text is empty.
     */
    private fun measureText(paint: Paint, text: String?) {
        ellipseWidth = paint.measureText("...")
        if (text.isNullOrEmpty()) return

        val zeroWidth = paint.measureText("0")
        numRealWidthMap['0'] = zeroWidth
        charDrawWidthMap['0'] = zeroWidth
        numTextWidth = 0f
        text.forEach {
            val w = paint.measureText(it.toString())
            if (it in '0'..'9') {
                numRealWidthMap[it] = w
                charDrawWidthMap[it] = zeroWidth
                // 数字统一按 '0' 的宽度计算
                numTextWidth += zeroWidth
            } else {
                charDrawWidthMap[it] = w
                numTextWidth += w
            }
        }
    }

    /**
     * Adds up slot widths until maxWidth is exceeded. When the full width SumWidth is already
     * larger than maxWidth, room for "..." is reserved first. Null or empty text yields an empty
     * string and width 0.
     */
    private fun getTextWidthWithMaxWidth(
        paint: Paint, text: String?, maxWidth: Float, SumWidth: Float,
    ): Triple<Boolean, String, Float> {
        if (text.isNullOrEmpty()) {
            return Triple(true, "", 0f)
        }

        var widthTotal = 0f
        val newMaxWidth = if (SumWidth > 0 && SumWidth > maxWidth) {
            maxWidth - ellipseWidth
        } else {
            maxWidth
        }
        var curText = ""
        var index = 0
        while (index < text.length) {
            val currentChar = text[index]
            val widthTmp = charDrawWidthMap[currentChar] ?: paint.measureText(currentChar.toString())
            if (widthTmp + widthTotal > newMaxWidth) { // 超过最大值，返回省略的文本和宽度
                if (index != 0) {
                    curText = text.substring(0, index - 1) + "..."
                }
                return Triple(false, curText, widthTotal + ellipseWidth)
            }
            widthTotal += widthTmp
            index++
        }
        return Triple(false, text, widthTotal)
    }

    private fun startNumHeightAnimationForSingleNum(
        indexX: Int, numText: String, height: Float,
    ) {
        // Animates the scroll offset from 0 to height for one column.
        val anim = ValueAnimator.ofFloat(0f, height)
        // The rightmost digit starts first and each digit to its left waits 167 ms longer;
        // durations grow by 334 ms per index. Index i therefore ends at (len−1)·167 + 1400 + 167·i
        // ms, so index 0 finishes first.
        anim.startDelay = (numText.length - 1 - indexX) * 167L
        anim.duration = 1400L + indexX * 167L * 2
        anim.interpolator = PathInterpolator(0.66f, 0f, 0.34f, 1f)
        anim.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue
            if (value is Float) {
                heightOffsetArr!![indexX] = value
                invalidate()
            }
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Only the first digit's end commits the final text; its listeners are then
                // dropped so this runs once.
                if (indexX == 0) {
                    currentNumText = numText
                    animation.removeAllListeners()
                }
            }
        })
        runningAnimators.add(anim)
        anim.start()
    }

    /**
     * Listeners are removed before cancel(), because cancelling also fires onAnimationEnd, which
     * would otherwise overwrite currentNumText with the superseded text.
     */
    private fun cancelRunningAnimators() {
        runningAnimators.forEach {
            it.removeAllListeners()
            it.cancel()
        }
        runningAnimators.clear()
    }

    /**
     * 按行生成每一位的滚动数字：第 0 行为旧数字，之后每行加 1（超过 9 回到 0），
     * 小数点所在位为 -1；行数为各位中最大的滚动步数加 1。
     */
    private fun initNumArr(numText: String, lastText: String) {
        // The row count is the largest number of roll steps across all columns, plus one. For
        // example, going from "19" to "23" gives steps 1 and 4 (9 → 13), so there are 5 rows.
        var maxLen = 0
        numText.forEachIndexed { index, ch ->
            var targetNum = getNumIntValue(ch)
            val originNum = getNumIntValue(lastText[index])
            if (targetNum < originNum) targetNum += 10
            maxLen = maxLen.coerceAtLeast(targetNum - originNum)
        }
        animArr = Array(maxLen + 1) { IntArray(numText.length) }
        heightOffsetArr = arrayOfNulls(numText.length)
        // Continuing that example, the rows are [1,9] [2,0] [3,1] [4,2] [5,3]. Column 0 keeps
        // counting past its target, but its animator stops at row 1. The decimal point stays -1 in
        // every row.
        animArr?.forEachIndexed { indexY, intArray ->
            intArray.forEachIndexed { indexX, value ->
                val num = if (indexY == 0) {
                    getNumIntValue(lastText[indexX])
                } else {
                    val lastNum = animArr!![indexY - 1][indexX]
                    if (lastNum == -1) -1 else lastNum + 1
                }
                intArray[indexX] = if (num < 10) num else num - 10
            }
        }
    }

    private fun getNumIntValue(char: Char): Int {
        return getNumIntValue(char.toString())
    }

    /**
     * "." maps to -1. Any other non-number is logged and treated as 0.
     */
    private fun getNumIntValue(text: String): Int {
        if (text == ".") return -1
        return try {
            text.toInt()
        } catch (e: NumberFormatException) {
            Log.e(TAG, "getNumIntValue error: ${e.message}")
            0
        }
    }

    /**
     * 当前动画规则：
     * 1. 新旧文本长度相同且内容不同
     * 2. 都含小数点时小数点位置相同，或都不含小数点
     *
     * @param newNumber 新的数
     * @param lastNumber 之前的数
     */
    private fun shouldDoAnimation(newNumber: String, lastNumber: String): Boolean {
        // Animation needs equal lengths, because setNumberText and initNumArr index both strings
        // by the same position. For example, "1.2" → "3.4" animates, while "12" → "1.2" and "9" →
        // "10" do not.
        if (newNumber.length != lastNumber.length || newNumber == lastNumber) return false

        val newHasDot = newNumber.contains(".")
        val lastHasDot = lastNumber.contains(".")
        return if (newHasDot && lastHasDot) {
            // When both numbers have a dot, it must be at the same position so that the fixed
            // decimal column lines up in every row.
            getCharIndex(newNumber, ".") == getCharIndex(lastNumber, ".")
        } else {
            !newHasDot && !lastHasDot
        }
    }

    companion object {
        private const val TAG = "NumberFlipView"
    }
}
