/*
 * Builds an android.graphics.Path outlining a rectangle whose chosen corners are rounded with
 * three cubic Bézier curves each, instead of circular arcs. Every overload forwards to the
 * nine-argument version, which traces clockwise from the top edge's midpoint through the
 * top-right, bottom-right, bottom-left and top-left corners and then closes the path. The single
 * instance from getInstance holds one Path that each call resets and returns. A caller must
 * therefore finish with or copy the result before the next call, and calls from several threads
 * share that one object.
 */
package com.oplus.smartengine.utils;

import android.graphics.Path;
import android.graphics.RectF;

public class OplusRoundRectUtil {

  private Path mPath = new Path();

  private OplusRoundRectUtil() {}

  /**
   * The nested holder creates the instance the first time getInstance reads it, and class
   * initialization runs only once.
   */
  private static class Holder {
    static OplusRoundRectUtil INSTANCE = new OplusRoundRectUtil();
  }

  public static synchronized OplusRoundRectUtil getInstance() {
    return Holder.INSTANCE;
  }

  public Path getPath(RectF rectF, float cornerRadius) {
    return getPath(rectF.left, rectF.top, rectF.right, rectF.bottom, cornerRadius);
  }

  public Path getPath(
      RectF rectF,
      float cornerRadius,
      boolean topLeft,
      boolean topRight,
      boolean bottomLeft,
      boolean bottomRight) {
    return getPath(
        rectF.left,
        rectF.top,
        rectF.right,
        rectF.bottom,
        cornerRadius,
        topLeft,
        topRight,
        bottomLeft,
        bottomRight);
  }

  public Path getPath(float left, float top, float right, float bottom, float cornerRadius) {
    return getPath(left, top, right, bottom, cornerRadius, true, true, true, true);
  }

  public Path getPath(
      float left,
      float top,
      float right,
      float bottom,
      float cornerRadius,
      boolean topLeft,
      boolean topRight,
      boolean bottomLeft,
      boolean bottomRight) {
    if (mPath != null) {
      mPath.reset();
    }
    // A negative radius is clamped to 0, which makes every offset 0, so each corner collapses onto
    // its vertex.
    if (cornerRadius < 0) {
      cornerRadius = 0;
    }
    float width = right - left;
    float height = bottom - top;
    float halfWidth = width / 2;
    float halfHeight = height / 2;
    float s1 = 1f;
    float s3 = 1f;
    // When the radius exceeds half of the shorter half-side, s1 shrinks the corner length by up to
    // about 13.9%, reached at ratio 0.9; above ratio 0.6, s3 pushes the outermost control points
    // out by up to about 4.2%. For a 100 by 100 rectangle with radius 35 the ratio is 0.7, so s1 =
    // 1 − 0.1388 × 0.5 ≈ 0.931 and s3 = 1 + 0.0425 × 0.333 ≈ 1.014. If a side is zero, a positive
    // radius gives an infinite ratio and both factors take their limits; a zero radius gives NaN
    // and both stay 1.
    if (cornerRadius / Math.min(halfWidth, halfHeight) > 0.5) {
      s1 =
          1
              - 0.13877845f * (Math.min(1f, (cornerRadius / Math.min(halfWidth, halfHeight) - 0.5f) / 0.4f));
    }
    if (cornerRadius / Math.min(halfWidth, halfHeight) > 0.6f) {
      s3 =
          1
              + 0.042454004f * (Math.min(1f, (cornerRadius / Math.min(halfWidth, halfHeight) - 0.6f) / 0.3f));
    }
    if (mPath == null) {
      return new Path();
    }
    // Starting at the top midpoint pairs with the halfWidth and halfHeight clamps, so neighbouring
    // corners meet at most at the middle of a side.
    mPath.moveTo(left + halfWidth, top);
    // A false flag makes that corner a sharp vertex reached by one lineTo; the other three corners
    // follow the same pattern, each mirroring these offsets.
    if (!topRight) {
      mPath.lineTo(left + width, top);
    } else {
      // cornerLength is how far a corner reaches along each edge, 1.2819 × radius × s1, so the
      // example above gives 0.35 × 128.19 × 0.931 ≈ 41.8. The other offsets scale one fixed shape
      // by radius/100, and only the outermost control points carry s3.
      float scale = cornerRadius / 100f;
      float cornerLength = scale * 128.19f * s1;
      mPath.lineTo(Math.max(halfWidth, width - cornerLength) + left, top);
      float edgeX = left + width;
      float c8362 = scale * 83.62f * s3;
      float c6745 = scale * 67.45f;
      float c0464 = scale * 4.64f;
      float c5116 = scale * 51.16f;
      float c1336 = scale * 13.36f;
      mPath.cubicTo(
          edgeX - c8362,
          top,
          edgeX - c6745,
          top + c0464,
          edgeX - c5116,
          top + c1336);
      float c3486 = scale * 34.86f;
      float c2207 = scale * 22.07f;
      // The middle curve is symmetric about the corner's diagonal, because the 34.86 and 22.07
      // offsets swap between its two control points.
      mPath.cubicTo(
          edgeX - c3486,
          top + c2207,
          edgeX - c2207,
          top + c3486,
          edgeX - c1336,
          top + c5116);
      // The end point is clamped to halfHeight, so on a short rectangle the curve stops at the
      // middle of the side.
      mPath.cubicTo(
          edgeX - c0464,
          top + c6745,
          edgeX,
          top + c8362,
          edgeX,
          top + Math.min(halfHeight, cornerLength));
    }
    if (!bottomRight) {
      mPath.lineTo(left + width, top + height);
    } else {
      float edgeX = left + width;
      float scale = cornerRadius / 100f;
      float cornerLength = scale * 128.19f * s1;
      mPath.lineTo(edgeX, Math.max(halfHeight, height - cornerLength) + top);
      float edgeY = top + height;
      float c8362 = scale * 83.62f * s3;
      float c0464 = scale * 4.64f;
      float c6745 = scale * 67.45f;
      float c1336 = scale * 13.36f;
      float c5116 = scale * 51.16f;
      mPath.cubicTo(
          edgeX,
          edgeY - c8362,
          edgeX - c0464,
          edgeY - c6745,
          edgeX - c1336,
          edgeY - c5116);
      float c2207 = scale * 22.07f;
      float c3486 = scale * 34.86f;
      mPath.cubicTo(
          edgeX - c2207,
          edgeY - c3486,
          edgeX - c3486,
          edgeY - c2207,
          edgeX - c5116,
          edgeY - c1336);
      mPath.cubicTo(
          edgeX - c6745,
          edgeY - c0464,
          edgeX - c8362,
          edgeY,
          left + Math.max(halfWidth, width - cornerLength),
          edgeY);
    }
    if (!bottomLeft) {
      mPath.lineTo(left, top + height);
    } else {
      float scale = cornerRadius / 100f;
      float cornerLength = scale * 128.19f * s1;
      float startX = Math.min(halfWidth, cornerLength) + left;
      float edgeY = top + height;
      mPath.lineTo(startX, edgeY);
      float c8362 = scale * 83.62f * s3;
      float c6745 = scale * 67.45f;
      float c0464 = scale * 4.64f;
      float c5116 = scale * 51.16f;
      float c1336 = scale * 13.36f;
      mPath.cubicTo(
          left + c8362,
          edgeY,
          left + c6745,
          edgeY - c0464,
          left + c5116,
          edgeY - c1336);
      float c3486 = scale * 34.86f;
      float c2207 = scale * 22.07f;
      mPath.cubicTo(
          left + c3486,
          edgeY - c2207,
          left + c2207,
          edgeY - c3486,
          left + c1336,
          edgeY - c5116);
      mPath.cubicTo(
          left + c0464,
          edgeY - c6745,
          left,
          edgeY - c8362,
          left,
          top + Math.max(halfHeight, height - cornerLength));
    }
    if (!topLeft) {
      mPath.lineTo(left, top);
    } else {
      float scale = cornerRadius / 100f;
      float cornerLength = 128.19f * scale * s1;
      mPath.lineTo(left, Math.min(halfHeight, cornerLength) + top);
      float c8362 = 83.62f * scale * s3;
      float c0464 = 4.64f * scale;
      float c6745 = 67.45f * scale;
      float c1336 = 13.36f * scale;
      float c5116 = 51.16f * scale;
      mPath.cubicTo(
          left,
          top + c8362,
          left + c0464,
          top + c6745,
          left + c1336,
          top + c5116);
      float c2207 = 22.07f * scale;
      float c3486 = scale * 34.86f;
      mPath.cubicTo(
          left + c2207,
          top + c3486,
          left + c3486,
          top + c2207,
          left + c5116,
          top + c1336);
      mPath.cubicTo(
          left + c6745,
          top + c0464,
          left + c8362,
          top,
          Math.min(halfWidth, cornerLength) + left,
          top);
    }
    // 闭合路径
    mPath.close();
    // The caller receives the shared field itself, which the next getPath call resets.
    return mPath;
  }
}
