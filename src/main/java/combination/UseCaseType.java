/*
 * The kinds of use case that a BaseUseCase can be tagged with.
 */
package combination;

public enum UseCaseType {
    PREVIEW,
    VIDEO_CAPTURE,
    IMAGE_CAPTURE
}
