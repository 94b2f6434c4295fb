// Stand-in for Facebook's sign-in and dialogs, which these machines can't reach: signing in answers
// with a local player id, and the dialog is a plain Android dialog.
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {
	public interface DialogListener {
		void onComplete(Bundle values);
	}

	private final String mAppId;

	public Facebook(String appId) {
		mAppId = appId;
	}

	/** Signs in with this device's player id, made once and kept, and hands it back as "uid". */
	public void authorize(Activity activity, DialogListener listener) {
		SharedPreferences pref = activity.getSharedPreferences("facebook", 0);
		if (!pref.contains("uid")) {
			pref.edit().putString("uid", UUID.randomUUID().toString()).commit();
		}
		Bundle values = new Bundle();
		values.putString("uid", pref.getString("uid", null));
		listener.onComplete(values);
	}

	public void dialog(Activity activity, String action) {
		new AlertDialog.Builder(activity).setTitle("Facebook").setMessage(action).setPositiveButton(android.R.string.ok, null).show();
	}
}
