/*
 * Base class for use cases; each one is tagged with a UseCaseType that never changes.
 */
package cameracore;

import combination.UseCaseType;

public class BaseUseCase {
    public final UseCaseType type;

    public BaseUseCase(UseCaseType type) {
        this.type = type;
    }
}
