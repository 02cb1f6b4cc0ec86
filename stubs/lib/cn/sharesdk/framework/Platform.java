// Stand-in for ShareSDK's Platform. Third-party sign-in services are not rebuilt here: showUser signs
// in at once with an account made on this device for the platform (kept in preferences, so it is the
// same account each time) and answers through the PlatformActionListener.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private static final HashMap<String, String> MEMORY_IDS = new HashMap<>();

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void SSOSetting(boolean disableSSO) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        String id = localUserId();
        db.put("userID", id);
        db.put("token", getName().toLowerCase() + "-token-" + id);
        db.put("nickname", getName() + " user " + id.substring(0, 6));
        fillDb(db, id);
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<>();
            res.put("id", id);
            res.put("nickname", db.get("nickname"));
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    /** Platform-specific account values beyond user id, token and nickname. */
    protected void fillDb(PlatformDb db, String userId) {
    }

    private String localUserId() {
        Context context = MobSDK.getContext();
        String key = "user_id_" + getName();
        if (context == null) {
            if (!MEMORY_IDS.containsKey(key)) {
                MEMORY_IDS.put(key, UUID.randomUUID().toString().replace("-", ""));
            }
            return MEMORY_IDS.get(key);
        }
        SharedPreferences sp = context.getSharedPreferences("sharesdk_local_accounts", Context.MODE_PRIVATE);
        String id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, id).apply();
        }
        return id;
    }
}
