// Stand-in written for this project for the Umeng update library, which can't be had: the listener of an update check.
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus 1 means there is no update. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
