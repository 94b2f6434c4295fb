// Stand-in for AndEngine, the game engine, so that the game runs without it: nothing is drawn.
package org.anddev.andengine.engine.options.resolutionpolicy;

/** Stretches the camera over the whole view. */
public class FillResolutionPolicy {
}
