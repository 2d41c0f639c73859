/*
 * An Android View that is also a HostContext and a PointerIconTarget; View's own setPointerIcon
 * satisfies the interface method.
 */
package platform;

import android.content.Context;
import android.view.View;

import host.HostContext;
import view.PointerIconTarget;

/**
 * The view that hosts the rendering; View.setPointerIcon sets its pointer icon.
 */
public class RenderView extends View implements HostContext, PointerIconTarget {
    public RenderView(Context context) {
        super(context);
    }
}
