// Stand-in for the Umeng update SDK's settings (com.umeng.update.UpdateConfig).
package com.umeng.update;

public class UpdateConfig {
	static boolean debug;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}
}
