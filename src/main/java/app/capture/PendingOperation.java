/*
 * One step that can either finish at once or suspend and resume its caller later.
 */
package app.capture;

import cont.Resumable;

/**
 * Returns its value, or COROUTINE_SUSPENDED and later resumes the given Resumable.
 */
public interface PendingOperation {
    Object execute(Resumable continuation);
}
