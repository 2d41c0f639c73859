/*
 * An ExifInterface built from a stream, so JPEG bytes can be read without a file.
 */
package exif;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the Exif of JPEG bytes.
 */
public final class ExifReader extends ExifInterface {
    public ExifReader(InputStream in) throws IOException {
        super(in);
    }
}
