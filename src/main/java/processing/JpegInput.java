/*
 * Pairs an image packet with the JPEG quality to encode it at; nothing here checks the quality's
 * range.
 */
package processing;

import packet.ImagePacket;

public final class JpegInput {
    public final ImagePacket packet;
    public final int jpegQuality;

    public JpegInput(ImagePacket packet, int jpegQuality) {
        this.packet = packet;
        this.jpegQuality = jpegQuality;
    }
}
