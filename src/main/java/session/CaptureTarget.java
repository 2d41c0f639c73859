/*
 * A capture target that owns one OptionStore, created with the target and never replaced.
 */
package session;

public final class CaptureTarget {
    public final OptionStore optionStore = new OptionStore();
}
