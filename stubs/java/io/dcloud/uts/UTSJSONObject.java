/*
 * Stand-in for the DCloud app runtime's io.dcloud.uts.UTSJSONObject (a script object literal);
 * not the vendor's code. It holds the values it was built with (by _uO, JSON.parseObject or a
 * host) and prints as JSON.
 */
package io.dcloud.uts;

import com.google.gson.Gson;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class UTSJSONObject {

    private final Map<String, Object> values;

    public UTSJSONObject(Map<String, ?> values) {
        this.values = new LinkedHashMap<>(values);
    }

    /** The value under key when it is a string, else null. */
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** The value under key as an array when it is one (any collection), else null. */
    @SuppressWarnings("unchecked")
    public <T> UTSArray<T> getArray(String key) {
        Object value = values.get(key);
        if (value instanceof UTSArray) {
            return (UTSArray<T>) value;
        }
        return value instanceof Collection ? new UTSArray<>((Collection<T>) value) : null;
    }

    @Override
    public String toString() {
        return new Gson().toJson(values);
    }
}
