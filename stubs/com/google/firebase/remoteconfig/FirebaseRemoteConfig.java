// Stand-in for Firebase Remote Config (no remote config service here): serves the app's in-app defaults
// from the XML resource given to setDefaultsAsync; a fetch finds nothing new.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.valtavo.android.code.EventBus;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Reads a {@code <defaultsMap><entry><key/><value/></entry>...</defaultsMap>} XML resource.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        // Parses on the calling thread and gives a task that has already finished; Firebase's
        // stores the defaults in the background, and its task completes later.
        Map<String, String> parsed = new HashMap<>();
        String key = null;
        String value = null;
        try (XmlResourceParser parser = EventBus.getContext().getResources().getXml(resourceId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName())) {
                        key = parser.nextText();
                    } else if ("value".equals(parser.getName())) {
                        value = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null && value != null) {
                        parsed.put(key, value);
                    }
                    key = null;
                    value = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            return Tasks.forException(e);
        }
        defaults.clear();
        defaults.putAll(parsed);
        return Tasks.forResult(null);
    }

    /**
     * There is no server to fetch from: nothing new is activated, so the result is false.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /**
     * 0 when the key is missing or its value is not a number.
     */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * "" when the key is missing.
     */
    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }
}
