// Stand-in for the Umeng update SDK's result callback (com.umeng.update.UmengUpdateListener).
// updateStatus uses the SDK's numbers: 0 update available, 1 no update, 3 timeout, 4 downloading.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
