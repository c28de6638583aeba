/*
 * Stand-in for the DCloud app runtime's io.dcloud.uts.JSON; not the vendor's code.
 * parseObject reads a JSON object text (the SDK's answers) with Gson.
 */
package io.dcloud.uts;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JSON {
    /** The object that text holds, null for the text "null"; text that is no JSON object throws. */
    public static UTSJSONObject parseObject(String text) {
        Map<String, Object> values = new Gson().fromJson(text, new TypeToken<Map<String, Object>>() { }.getType());
        return values == null ? null : new UTSJSONObject(values);
    }
}
