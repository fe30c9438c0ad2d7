/*
 * Supplies an ad loader with per-slot ad settings read from remote config. loadCategory answers
 * from the owning BrowserApp's isPreferencesReady() flag. onCategory turns the slot's config
 * string into AdConfig objects, one per well-formed entry, in config order. Malformed entries are
 * skipped and bad numbers fall back to defaults, so bad config gives a shorter list instead of an
 * exception.
 */
package polaris.downloader;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import adsdk.core.AdConfig;
import adsdk.core.AdLoader;

import polaris.downloader.utils.RemoteConfigHelper;

public final class AdConfigProvider implements AdLoader.Provider {

    /**
     * Rejects a null slot with an exception; the result does not depend on which slot is asked
     * for.
     */
    public boolean loadCategory(String slot) {
        Intrinsics.checkParameterIsNotNull(slot, "slot");
        return app.isPreferencesReady();
    }

    // the remote config of a slot reads "type:id[:timeout[:retry]]" entries separated by ';'
    public List<AdConfig> onCategory(String slot) {
        Intrinsics.checkParameterIsNotNull(slot, "slot");

        String config = RemoteConfigHelper.getStringConfig(slot);
        List<AdConfig> list;
        AdConfig adConfig;
        // A missing or empty config yields an empty list, not null.
        if (TextUtils.isEmpty(config)) {
            list = new ArrayList();
        } else {
            StringBuilder placementLog = new StringBuilder();
            placementLog.append("placement: ");
            placementLog.append(slot);
            placementLog.toString();
            StringBuilder configLog = new StringBuilder();
            configLog.append("config: ");
            configLog.append(config);
            configLog.toString();
            int index = 0;
            String[] entries;
            int entryCount;
            // String.split drops trailing empty strings, so a trailing ';' adds no entry; an empty
            // entry from ';;' splits to a single part and is skipped below.
            for(entries = config.split(";"),
                    list = new ArrayList(), index = 0, entryCount = entries.length;
                index < entryCount; ++index) {
                String entry = entries[index];
                String[] parts = entry.split(":");
                if (parts != null && parts.length >= 2) {
                    int timeout = 0;
                    if (parts.length >= 3) {
                        try {
                            timeout = Integer.valueOf(parts[2]);
                        } catch (Exception e) {
                            StringBuilder timeoutError = new StringBuilder();
                            timeoutError.append("Wrong config: ");
                            timeoutError.append(config);
                            timeoutError.toString();
                        }
                    }

                    // A missing, unparsable, zero or negative timeout becomes 3600; e.g. "ab:42:0"
                    // gives AdConfig("ab", "42", 3600).
                    if (timeout <= 0) {
                        timeout = 3600;
                    }

                    int retry = -1;
                    // Retry is read only when there are exactly four parts, so "a:b:60:2:x" keeps
                    // timeout 60 but ignores the retry field entirely.
                    if (parts.length == 4) {
                        try {
                            retry = Integer.valueOf(parts[3]);
                        } catch (Exception e) {
                            StringBuilder retryError = new StringBuilder();
                            retryError.append("Wrong config: ");
                            retryError.append(config);
                            retryError.toString();
                        }
                    }

                    // -1 stands for no retry given, so an explicit retry of -1 also takes the
                    // three-argument constructor; "mp:7:60:2" gives AdConfig("mp", "7", 60, 2).
                    if (retry == -1) {
                        adConfig = new AdConfig(parts[0], parts[1], timeout);
                        list.add(adConfig);
                    } else {
                        adConfig = new AdConfig(parts[0], parts[1], timeout, retry);
                        list.add(adConfig);
                    }
                } else {
                    StringBuilder entryError = new StringBuilder();
                    entryError.append("Wrong config: ");
                    entryError.append(entry);
                    entryError.toString();
                }
            }
        }

        Intrinsics.checkExpressionValueIsNotNull(list, "RemoteConfig.getAdConfigList(slot)");
        return list;
    }

    /**
     * The app is kept only for loadCategory's readiness check.
     */
    AdConfigProvider(BrowserApp app) {
        this.app = app;
    }

    final BrowserApp app;

}
