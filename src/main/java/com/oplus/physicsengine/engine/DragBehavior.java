/*
 * Declares a behavior subclass that adds nothing to its empty abstract base.
 */
package com.oplus.physicsengine.engine;

public class DragBehavior extends BaseBehavior{
}
