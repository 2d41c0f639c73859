/*
 * Holds shared sentinel objects, which are compared by reference.
 */
package flowinternal;

public final class Symbols {
    /**
     * Stands for null where a holder cannot store null.
     */
    public static final Object NULL_VALUE = new Object();

    private Symbols() {
    }
}
