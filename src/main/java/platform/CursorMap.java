/*
 * HashMap from cursor name to icon id, created with a chosen initial capacity.
 */
package platform;

import java.util.HashMap;

/**
 * Maps a cursor name to its system pointer icon id.
 */
public final class CursorMap extends HashMap<String, Integer> {
    public CursorMap(int initialCapacity) {
        super(initialCapacity);
    }
}
