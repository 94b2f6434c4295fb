/*
 * Signs the player in through one shared Facebook client and hands the returned uid to an
 * AuthHandler, and opens the feed dialog through that same client.
 */
package com.calvaro.game;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.android.Facebook;

/**
 * The game's glue to Facebook: signs the player in and shows Facebook's dialog.
 */
public class FBHelper {

	public interface AuthHandler {
		void onComplete(String fbid);
	}

	private static final Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	public static void authorize(Activity activity, final AuthHandler handler) {
		facebook.authorize(activity, new Facebook.DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				// The handler gets null when the returned bundle has no uid.
				handler.onComplete(values.getString("uid"));
			}
		});
	}

	public static void showDialog(Activity activity) {
		facebook.dialog(activity, "feed");
	}
}
