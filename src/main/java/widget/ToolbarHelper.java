package widget;

import androidx.appcompat.widget.Toolbar;

// Ties a menu view to its toolbar.
public final class ToolbarHelper {
    public final Toolbar toolbar;

    public ToolbarHelper(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}
