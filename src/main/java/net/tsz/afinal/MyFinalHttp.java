/*
 * Lazily builds one shared FinalHttp and returns it to every caller.
 */
package net.tsz.afinal;

public class MyFinalHttp {
	private static FinalHttp instance = null;

	public static FinalHttp getInstance() {
		// The class lock stops concurrent first calls from creating two instances.
		synchronized (MyFinalHttp.class) {
			if (instance == null) {
				instance = new FinalHttp();
			}
			return instance;
		}
	}
}
