// Stand-in for the OEM animation library's keyframe animation (not served); EffectiveValueCallback only keeps a
// reference to one.
package com.oplus.anim.animation.keyframe;

public abstract class BaseKeyframeAnimation<K, A> {
}
