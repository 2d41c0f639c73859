/*
 * Anything whose pointer icon can be set; View's method of the same signature satisfies it.
 */
package view;

import android.view.PointerIcon;

public interface PointerIconTarget {
    void setPointerIcon(PointerIcon pointerIcon);
}
