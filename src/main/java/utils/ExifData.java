/*
 * Immutable holder for the reader of one image's Exif; the tests construct it with a null reader.
 */
package utils;

import exif.ExifReader;

/**
 * The Exif of one image.
 */
public final class ExifData {
    public final ExifReader reader;

    public ExifData(ExifReader reader) {
        this.reader = reader;
    }
}
