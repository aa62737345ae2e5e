/*
 * Declares an empty abstract base type for behavior classes to extend.
 */
package com.oplus.physicsengine.engine;

public abstract class BaseBehavior {
}
