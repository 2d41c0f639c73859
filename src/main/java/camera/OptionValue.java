package camera;

/**
 * The value of a camera option.
 */
public final class OptionValue {
}
