package widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import menu.PopupCallback;

// Shows a menu's content in a popup below its anchor.
public final class MenuPopupHelper implements PopupCallback {
    public final PopupWindow popup;
    public View anchorView;

    public MenuPopupHelper(View content, View anchorView) {
        this.popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchorView = anchorView;
    }

    @Override
    public boolean isShowing() {
        return this.popup.isShowing();
    }

    // Drops down from the anchor, moved by x and y when useOffsets is set.
    public void showPopup(int x, int y, boolean useOffsets, boolean showTitle) {
        if (useOffsets) {
            this.popup.showAsDropDown(this.anchorView, x, y);
        } else {
            this.popup.showAsDropDown(this.anchorView);
        }
    }
}
