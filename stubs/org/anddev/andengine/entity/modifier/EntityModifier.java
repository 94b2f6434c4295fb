// Stand-in for AndEngine, the game engine, so that the game runs without it: nothing is drawn.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/** Changes a value of its entity over a duration, then is finished. */
public abstract class EntityModifier {
	private final float mDuration;
	private float mSecondsElapsed;

	protected EntityModifier(final float pDuration) {
		this.mDuration = pDuration;
	}

	public void onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		this.mSecondsElapsed = Math.min(this.mSecondsElapsed + pSecondsElapsed, this.mDuration);
		this.onSetValue(pEntity, this.mDuration == 0 ? 1 : this.mSecondsElapsed / this.mDuration);
	}

	public boolean isFinished() {
		return this.mSecondsElapsed >= this.mDuration;
	}

	public void reset() {
		this.mSecondsElapsed = 0;
	}

	protected abstract void onSetValue(IEntity pEntity, float pPercentageDone);
}
