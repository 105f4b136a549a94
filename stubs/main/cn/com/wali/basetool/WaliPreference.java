package cn.com.wali.basetool;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the Xiaomi (Wali) base tool's preferences (not served): values kept for the process.
 */
public class WaliPreference {
    private static final WaliPreference INSTANCE = new WaliPreference();
    private final Map<String, Integer> ints = new HashMap<String, Integer>();

    public static WaliPreference getInstance() {
        return INSTANCE;
    }

    public synchronized int getInt(String key, int defaultValue) {
        Integer value = ints.get(key);
        return value == null ? defaultValue : value;
    }

    public synchronized void setInt(String key, int value) {
        ints.put(key, value);
    }
}
