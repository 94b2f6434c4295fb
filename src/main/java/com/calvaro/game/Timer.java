package com.calvaro.game;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/**
 * Calls onTick() each time another interval of the elapsed time has passed, while registered.
 */
public class Timer implements IUpdateHandler {

	public interface ITimerCallback {
		void onTick();
	}

	private final float interval;
	private final ITimerCallback callback;
	private float elapsed = 0;

	public Timer(float interval, ITimerCallback callback) {
		this.interval = interval;
		this.callback = callback;
	}

	@Override
	public void onUpdate(float secondsElapsed) {
		elapsed += secondsElapsed;
		while (elapsed >= interval) {
			elapsed -= interval;
			callback.onTick();
		}
	}

	@Override
	public void reset() {
		elapsed = 0;
	}
}
