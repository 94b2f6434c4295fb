// Stand-in for AndEngine, the game engine, so that the game runs without it: nothing is drawn.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureRegion {
	protected final BitmapTextureAtlas mAtlas;
	protected int mTexturePositionX, mTexturePositionY;
	protected int mWidth, mHeight;

	public TextureRegion(final BitmapTextureAtlas pAtlas, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		this.mAtlas = pAtlas;
		this.mTexturePositionX = pTexturePositionX;
		this.mTexturePositionY = pTexturePositionY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	/**
	 * These setters only store values, unlike AndEngine, whose region also updates its texture
	 * coordinates.
	 */
	public void setWidth(final int pWidth) {
		this.mWidth = pWidth;
	}

	public void setTexturePosition(final int pX, final int pY) {
		this.mTexturePositionX = pX;
		this.mTexturePositionY = pY;
	}
}
