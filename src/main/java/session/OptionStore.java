/*
 * Map from ConfigOption to value, with a fallback on lookup; nothing here synchronizes access.
 */
package session;

import java.util.HashMap;
import java.util.Map;

import camerabase.ConfigOption;

/**
 * The options set on a capture target.
 */
public final class OptionStore {
    private final Map<ConfigOption, Object> options = new HashMap<>();

    public void insertOption(ConfigOption option, Object value) {
        options.put(option, value);
    }

    /**
     * getOrDefault returns a stored null as null, so the default is used only when the option was
     * never inserted.
     */
    public Object retrieveOption(ConfigOption option, Object defaultValue) {
        return options.getOrDefault(option, defaultValue);
    }
}
