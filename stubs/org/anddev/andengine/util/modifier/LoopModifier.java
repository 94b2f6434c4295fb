// Stand-in for AndEngine, the game engine, so that the game runs without it: nothing is drawn.
package org.anddev.andengine.util.modifier;

/** A modifier that runs another one again and again. */
public interface LoopModifier<T> {
}
