// Stand-in for the Umeng push SDK (not served here): one push, parsed from its JSON {"title", "text", "after_open": "go_app" | "go_activity", "activity": class name, "extra": {string: string}}.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public String after_open;
    public String activity;
    public Map<String, String> extra;
    private transient JSONObject raw;

    public UMessage(JSONObject json) {
        raw = json;
        title = json.optString("title");
        text = json.optString("text");
        after_open = json.optString("after_open", "go_app");
        activity = json.optString("activity");
        JSONObject ex = json.optJSONObject("extra");
        if (ex != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = ex.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, ex.optString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
