/*
 * Single-method contract that builds a result from a settings spec and a JSON object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonAnimationParser {
    SettingsResult3 parseFromJson(SettingsSpec settingsSpec, JSONObject json) throws JSONException;
}
