package widget;

import android.view.View;

import menu.ActionMenuHolder;
import menu.PopupCallback;

// Presents a toolbar's menu and its overflow popup.
public final class ToolbarMenuPresenter {
    public ActionMenuHolder menu;
    public View menuView;
    public PopupCallback overflowPopup;
    // The runnable posted to open the overflow popup, until it has run
    public Runnable postedOpenRunnable;
}
