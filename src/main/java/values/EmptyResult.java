/*
 * A single-constant enum, so the no-value result is one instance that callers compare by identity.
 */
package values;

/**
 * The "no value" result of a call that did not suspend.
 */
public enum EmptyResult {
    INSTANCE
}
