/*
 * Keys an option by its string id, so options with equal ids match in sets and maps.
 */
package camerabase;

/**
 * An option identified by its id: equal ids are equal options.
 */
public final class ConfigOption {
    public final String id;

    public ConfigOption(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        // A null id throws NullPointerException here and in hashCode.
        return other instanceof ConfigOption && id.equals(((ConfigOption) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
