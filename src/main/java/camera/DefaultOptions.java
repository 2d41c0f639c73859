/*
 * Holds one shared OptionValue that serves as the default option value.
 */
package camera;

public final class DefaultOptions {
    public static final OptionValue DEFAULT_VALUE = new OptionValue();

    private DefaultOptions() {
    }
}
