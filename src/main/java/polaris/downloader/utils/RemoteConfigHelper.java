/*
 * Wraps Firebase Remote Config for the app. initRemoteConfig sets up the shared instance with
 * defaults from an XML resource and starts a fetch. The getters read from that instance and return
 * "" or 0 while it is null, for example before initialization. getBlockedRedirect turns one string
 * setting into a map from substring to redirect, cached in a static field after the first
 * non-empty read.
 */
package polaris.downloader.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Set;

import nova.all.video.downloader.R;

public class RemoteConfigHelper {

    public static void initRemoteConfig() {
        // Any exception is swallowed. If it comes after getInstance, the field is already set and
        // the getters read from it.
        try {
            sRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            sRemoteConfig.setConfigSettings(configSettings);
            sRemoteConfig.setDefaults(R.xml.a);

            // The argument is the cache expiration in seconds. Values fetched within the last 7200
            // seconds are reused instead of making a new request.
            sRemoteConfig.fetch(7200/*cacheExpiration*/)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            ErrorLog.logError("RemoteConfig", "Fetch Succeeded");
                            // Once the config is successfully fetched it must be activated before newly fetched
                            // values are returned.
                            sRemoteConfig.activateFetched();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e("RemoteConfig", "Fetch failed" + e);
                        }
                    });

            // This runs right after the fetch starts, without waiting for it, so it activates
            // values from an earlier completed fetch. The values from this fetch are activated in
            // the success listener.
            sRemoteConfig.activateFetched();
        } catch (Exception e) {

        }

    }

    public static String getStringConfig(String id) {
        FirebaseRemoteConfig remoteConfig = sRemoteConfig;
        if (remoteConfig == null) {
            return "";
        }
        return remoteConfig.getString(id);
    }

    public static long getLongConfig(String id) {
        FirebaseRemoteConfig remoteConfig = sRemoteConfig;
        if (remoteConfig == null) {
            return 0;
        }
        return remoteConfig.getLong(id);
    }

    public static String getBlockedRedirect(String target) {
        HashMap<String, String> map = sBlockedUrlMap;
        if (map == null) {
            // The setting holds rules separated by ";", each of the form "key:redirect". For
            // example, "foo:bar;baz:qux" maps "foo" to "bar" and "baz" to "qux". A rule that does
            // not split into exactly two parts on ":" is skipped, which includes any rule whose
            // key or value contains a colon.
            String patterns = getStringConfig("conf_blocked_url");
            map = new HashMap<String, String>();
            if (!TextUtils.isEmpty(patterns)) {
                String[] rules = patterns.split(";");
                for (String rule : rules) {
                    String[] pairs = rule.split(":");
                    if (pairs != null && pairs.length == 2) {
                        map.put(pairs[0], pairs[1]);
                        String message = "Blocked " + pairs[0] + " : " + pairs[1];
                    } else {
                        String message = "Wrong config: " + rule;
                    }
                }
                // Only a non-empty setting is cached. An empty one leaves the field null, so the
                // setting is read again on the next call.
                sBlockedUrlMap = map;
                map = sBlockedUrlMap;
            }
        }
        if (map != null && map.size() != 0) {
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                // A key matches when it occurs anywhere in target. HashMap iteration order is
                // unspecified, so when several keys match, which redirect comes back is not fixed.
                // Returns null for a null target or when nothing matches.
                if (target != null && target.contains(key)) {
                    return map.get(key);
                }
            }
        }
        return null;
    }

    private static HashMap<String, String> sBlockedUrlMap;
    private static FirebaseRemoteConfig sRemoteConfig;

}
