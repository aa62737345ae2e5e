/*
 * Supplies a per-frame value to a keyframe animation: getValueInternal packs the frame range,
 * endpoint values and progress figures into one info object and hands it to getValue, which
 * subclasses may override and which by default returns the stored value.
 */
package com.oplus.anim.value;

import com.oplus.anim.animation.keyframe.BaseKeyframeAnimation;

public class EffectiveValueCallback<T> {

  /**
   * Created once per callback and passed through set on every getValueInternal call, so no new
   * info object is allocated per frame.
   */
  private final EffectiveFrameInfo<T> frameInfo = new EffectiveFrameInfo<>();

  protected T value =  null;

  private BaseKeyframeAnimation<?, ?> animation;

  public EffectiveValueCallback() {
  }

  public EffectiveValueCallback(T value) {
    this.value = value;
  }

  public T getValue(EffectiveFrameInfo<T> frameInfo) {
    return value;
  }

  public final T getValueInternal(float startFrame, float endFrame, T startValue, T endValue,
      float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
    return getValue(frameInfo.set(startFrame, endFrame, startValue, endValue,
        linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
  }

  public final void setAnimation(BaseKeyframeAnimation<?, ?> animation) {
    this.animation = animation;
  }
}
