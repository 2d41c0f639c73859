package utils;

/**
 * Thrown for a value that no branch takes.
 */
public class MissingBranchException extends RuntimeException {
}
