// Stand-in for AndEngine, the game engine, so that the game runs without it: nothing is drawn.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.LoopModifier;

/** Runs its modifier again each time it finishes, for ever, telling its listener. */
public class LoopEntityModifier extends EntityModifier implements LoopModifier<IEntity> {
	public static final int LOOP_CONTINUOUS = -1;

	public interface ILoopEntityModifierListener {
		void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount);

		void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount);
	}

	private final EntityModifier mEntityModifier;
	private ILoopEntityModifierListener mLoopModifierListener;
	private int mLoop;

	public LoopEntityModifier(final EntityModifier pEntityModifier) {
		super(Float.POSITIVE_INFINITY);
		this.mEntityModifier = pEntityModifier;
	}

	public void setLoopModifierListener(final ILoopEntityModifierListener pLoopModifierListener) {
		this.mLoopModifierListener = pLoopModifierListener;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		this.mEntityModifier.onUpdate(pSecondsElapsed, pEntity);
		// onLoopStarted is never called here, unlike AndEngine, which calls it as each loop
		// starts.
		if (this.mEntityModifier.isFinished()) {
			if (this.mLoopModifierListener != null) {
				this.mLoopModifierListener.onLoopFinished(this, this.mLoop, LOOP_CONTINUOUS);
			}
			this.mLoop++;
			this.mEntityModifier.reset();
		}
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	protected void onSetValue(final IEntity pEntity, final float pPercentageDone) {
	}
}
