/*
 * Keeps a reference to one view, fixed at construction.
 */
package widget;

import android.view.View;

public final class ViewOwner {
    public final View view;

    public ViewOwner(View view) {
        this.view = view;
    }
}
