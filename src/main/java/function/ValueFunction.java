/*
 * A function from one object to one object.
 */
package function;

public interface ValueFunction {
    Object apply(Object value);
}
