// Stand-in for the JPush SDK (a push service): the answer to an alias request (0 = set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
