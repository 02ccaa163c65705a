// Stand-in for the StartApp SDK, which no registry serves: init starts nothing and calls no network.
package com.startapp.android.publish;

import android.app.Activity;

public final class StartAppSDK {
	private StartAppSDK() {
	}

	public static void init(Activity activity, String developerId, String appId) {
	}
}
