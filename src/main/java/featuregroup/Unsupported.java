/*
 * A resolution result with no data, kept as one shared instance.
 */
package featuregroup;

public final class Unsupported extends ResolutionResult {
    public static final Unsupported INSTANCE = new Unsupported();

    private Unsupported() {
    }
}
