// Stand-in for the ad SDK's AdConfig (a proprietary SDK that no registry serves). It only holds
// what the callers give it.
package adsdk.core;

public class AdConfig {
    public final String type;
    public final String id;
    public final int timeout;
    public final int retry;
    String appKey;
    String admobAppId;

    public AdConfig(String type, String id, int timeout) {
        this(type, id, timeout, -1);
    }

    public AdConfig(String type, String id, int timeout, int retry) {
        this.type = type;
        this.id = id;
        this.timeout = timeout;
        this.retry = retry;
    }

    public static class Builder {
        private String appKey;
        private String admobAppId;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAdmobAppId(String admobAppId) {
            this.admobAppId = admobAppId;
            return this;
        }

        public AdConfig build() {
            AdConfig config = new AdConfig(null, null, 0);
            config.appKey = appKey;
            config.admobAppId = admobAppId;
            return config;
        }
    }
}
