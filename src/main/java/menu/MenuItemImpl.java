package menu;

import android.view.View;

// A menu item with an action view that can be expanded in the toolbar.
public final class MenuItemImpl {
    public final View actionView;
    public boolean expanded;

    public MenuItemImpl(View actionView) {
        this.actionView = actionView;
    }

    // Hides the expanded view; false when it was not expanded.
    public boolean collapseActionView() {
        if (!this.expanded) {
            return false;
        }
        this.actionView.setVisibility(View.GONE);
        this.expanded = false;
        return true;
    }
}
