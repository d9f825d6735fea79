/*
 * Keeps the running application in a static field so AdManager can reach the application context.
 */
package com.veltarel.sdk.app;

import com.guoziyx.group.api.TYApplication;

public class XYApplication extends TYApplication {
	private static XYApplication instance;

	public static XYApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
