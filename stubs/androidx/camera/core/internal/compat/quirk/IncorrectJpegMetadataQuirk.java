// Stand-in for the camera library's IncorrectJpegMetadataQuirk, which no registry here serves:
// the marker of a device whose JPEG frames may carry data past their end.
package androidx.camera.core.internal.compat.quirk;

/**
 * An empty class here, unlike CameraX's class, which implements the Quirk interface.
 */
public class IncorrectJpegMetadataQuirk {
}
