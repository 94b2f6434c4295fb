// Stand-in for AndEngine, the game engine, so that the game runs without it: nothing is drawn.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** Keeps the loaded atlases; with no renderer nothing is sent to a GPU. */
public class TextureManager {
	private final List<BitmapTextureAtlas> mTextures = new ArrayList<BitmapTextureAtlas>();

	public void loadTexture(final BitmapTextureAtlas pTexture) {
		this.mTextures.add(pTexture);
	}
}
