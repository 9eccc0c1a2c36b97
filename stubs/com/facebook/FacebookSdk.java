// Plain stand-in for the Facebook SDK (a sign-in and share service, not rebuilt here): only the
// call that the app makes, which does nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	public static void sdkInitialize(Context context) {
	}
}
