// Stand-in for the ad SDK's AdViewBinder (a proprietary SDK that no registry serves): the layout
// and the view ids an ad would be bound to. The callers spell the setters in several ways.
package adsdk.core;

import java.util.HashMap;
import java.util.Map;

public class AdViewBinder {
    public final int layoutId;
    public final Map<String, Integer> ids;

    AdViewBinder(int layoutId, Map<String, Integer> ids) {
        this.layoutId = layoutId;
        this.ids = ids;
    }

    public static class Builder {
        private final int layoutId;
        private final Map<String, Integer> ids = new HashMap<>();

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        private Builder put(String name, int id) {
            ids.put(name, id);
            return this;
        }

        public Builder titleId(int id) { return put("title", id); }
        public Builder textId(int id) { return put("text", id); }
        public Builder iconImageId(int id) { return put("icon", id); }
        public Builder clickTextId(int id) { return put("click", id); }
        public Builder clickButtonId(int id) { return put("click", id); }
        public Builder mainMediaId(int id) { return put("media", id); }
        public Builder callToActionId(int id) { return put("callToAction", id); }
        public Builder nameId(int id) { return put("name", id); }
        public Builder descriptionId(int id) { return put("description", id); }
        public Builder iconId(int id) { return put("icon", id); }
        public Builder mediaId(int id) { return put("media", id); }

        public AdViewBinder build() {
            return new AdViewBinder(layoutId, ids);
        }
    }
}
