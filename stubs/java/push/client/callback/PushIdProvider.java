// Stand-in for the push library's id provider: one random push id per install, kept in preferences.
package push.client.callback;

import android.content.Context;
import android.content.SharedPreferences;

import push.client.session.SessionInfo;

public class PushIdProvider {
    private static final String PREFS = "push_client";

    public String getPushId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String pushId = prefs.getString("pushId", null);
        if (pushId == null) {
            pushId = new SessionInfo().getRandomId();
            prefs.edit().putString("pushId", pushId).apply();
        }
        return pushId;
    }
}
