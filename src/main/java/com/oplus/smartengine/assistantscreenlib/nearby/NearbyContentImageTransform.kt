/*
 * Glide bitmap transformation that center-crops an image to the target size, rounds its corners
 * with a fixed radius, and darkens it with a vertical gradient. The disk cache key combines the
 * class name and the radius, so the same image with different radii is cached separately.
 * circleCrop can also be called on its own. It returns the input bitmap unchanged when that bitmap
 * is recycled, when the radius is negative, or when drawing throws.
 */
package com.oplus.smartengine.assistantscreenlib.nearby

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.oplus.smartengine.assistantscreenlib.utils.LogUtil
import java.security.MessageDigest

class NearbyContentImageTransform(
    private val mRadius: Float
) : BitmapTransformation() {
    private val mID: String = NearbyContentImageTransform::class.java.name

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(mID.toByteArray(Key.CHARSET))
        messageDigest.update(mRadius.toString().toByteArray(Key.CHARSET))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Center-crop runs first, so the corner radius and gradient apply to the final outWidth by
        // outHeight size.
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight).run {
            circleCrop(this, mRadius)
        }
    }

    companion object {
        fun circleCrop(source: Bitmap, radius: Float): Bitmap {
            try {
                if (source.isRecycled) {
                    return source
                }
                if (radius < 0) {
                    return source
                }
                val width = source.width
                val height = source.height
                LogUtil.d(TAG, "circleCrop: width = $width, height = $height")
                // An ARGB_8888 bitmap keeps an alpha channel, so the corners outside the rounded
                // rectangle can stay transparent.
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val paint = Paint()
                val frame = Rect(0, 0, width, height)
                val frameF = RectF(frame)
                paint.isAntiAlias = true
                paint.isDither = true
                canvas.drawARGB(0, 0, 0, 0)
                // The rounded rectangle is drawn first as a mask. SRC_IN then keeps source pixels
                // only where the mask is opaque, which cuts the corners.
                canvas.drawRoundRect(RectF(frame), radius, radius, paint)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                canvas.drawBitmap(source, frame, frame, paint)
                // The gradient runs from transparent at the top to semi-transparent black at the
                // bottom, darkening the lower part of the image.
                val linearGradient = LinearGradient(
                    0f,
                    0f,
                    0f,
                    height.toFloat(),
                    Color.parseColor("#00000000"),
                    Color.parseColor("#4D000000"),
                    Shader.TileMode.CLAMP
                )
                paint.shader = linearGradient
                // SRC_OVER blends the gradient on top of the photo inside the same rounded shape,
                // so the corners stay clear.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
                canvas.drawRoundRect(frameF, radius, radius, paint)
                return bitmap
            } catch (th: Throwable) {
                LogUtil.e(TAG, "getRoundCornerBitmap, Error$th")
            }
            return source
        }

        private const val TAG = "CircleBorderTransform"
    }
}
