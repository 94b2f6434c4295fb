// Stand-in for AndEngine's Box2D extension, on libGDX's real Box2D.
package org.andengine.extension.physics.box2d.util;

import com.badlogic.gdx.math.Vector2;

public class Vector2Pool {
	/** Box2D copies the vectors it is given, so a fresh one serves. */
	public static Vector2 obtain(final float pX, final float pY) {
		return new Vector2(pX, pY);
	}
}
