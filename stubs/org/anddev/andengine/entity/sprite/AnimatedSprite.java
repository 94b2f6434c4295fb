// Stand-in for AndEngine, the game engine, so that the game runs without it: nothing is drawn.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** Steps through the tiles of its region while animated. */
public class AnimatedSprite extends Sprite {
	private long mFrameDuration;
	private boolean mLoop;
	private boolean mAnimationRunning;
	private float mAnimationProgress;
	private int mCurrentTileIndex;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		this.mFrameDuration = pFrameDurationEach;
		this.mLoop = pLoop;
		this.mAnimationProgress = 0;
		this.mAnimationRunning = true;
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mAnimationRunning) {
			this.mAnimationProgress += pSecondsElapsed * 1000;
			final int tileCount = ((TiledTextureRegion) this.mTextureRegion).getTileCount();
			final int frame = (int) (this.mAnimationProgress / this.mFrameDuration);
			if (!this.mLoop && frame >= tileCount) {
				this.mCurrentTileIndex = tileCount - 1;
				this.mAnimationRunning = false;
			} else {
				// The chosen tile is only stored here and nothing reads it, whereas AndEngine's
				// AnimatedSprite draws that tile.
				this.mCurrentTileIndex = frame % tileCount;
			}
		}
		super.onUpdate(pSecondsElapsed);
	}
}
