// Stand-in for the JPush alias/tag result callback (cn.jpush.android.api.TagAliasCallback).
// code 0 means success; 6002 is the SDK's timeout code.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
