/*
 * Wraps one double value that cannot be changed.
 */
package camera;

public final class ValueHolder {
    public final double value;

    public ValueHolder(double value) {
        this.value = value;
    }
}
