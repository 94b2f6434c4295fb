// Stand-in for AndEngine, the game engine, so that the game runs without it: nothing is drawn.
package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** Copies the asset to the cache, where the pool loads it by path; throws IOException when it is missing. */
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		final File file = new File(pContext.getCacheDir(), sAssetBasePath + pAssetPath);
		file.getParentFile().mkdirs();
		try (InputStream in = pContext.getAssets().open(sAssetBasePath + pAssetPath)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return new Sound(pSoundManager.getSoundPool(), pSoundManager.getSoundPool().load(file.getPath(), 1));
	}
}
