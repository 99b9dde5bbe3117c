/*
 * Routes a click to one of three targets chosen by the integer kind fixed at construction. Kind 0
 * makes the activity navigate back, kind 1 collapses the toolbar's expanded action view, and any
 * other kind only casts the held view owner and calls getClass on it.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.arvandama.app.AhWebViewActivity;

import menu.MenuItemImpl;
import widget.ExpandedMenuPresenter;
import widget.ViewOwner;

public final class ActionClickListener implements View.OnClickListener {

    // 0: activity action, 1: toolbar collapse, otherwise: view owner
    public final int kind;
    public final Object target;

    /**
     * onClick later casts target to the type that kind selects, so kind 0 needs an
     * AhWebViewActivity and kind 1 a Toolbar, or the click throws ClassCastException.
     */
    public ActionClickListener(KeyEvent.Callback target, int kind) {
        this.kind   = kind;
        this.target = target;
    }

    /**
     * Kind 2 reaches the default branch; reading menuView.view dereferences it here, so a null
     * owner fails at construction rather than on click.
     */
    public ActionClickListener(ViewOwner menuView) {
        this.kind   = 2;
        this.target = menuView;
        menuView.view.getContext();
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ((AhWebViewActivity) target).navigateBack();
                break;
            case 1:
                Toolbar toolbar = (Toolbar) target;
                ExpandedMenuPresenter expandedMenuPresenter = toolbar.mExpandedMenuPresenter;
                // toolbar.mExpandedMenuPresenter may be null. With no current item the click does
                // nothing.
                MenuItemImpl menuItemImpl = expandedMenuPresenter == null ? null
                        : expandedMenuPresenter.currentItem;
                if (menuItemImpl != null) {
                    menuItemImpl.collapseActionView();
                }
                break;
            default:
                ((ViewOwner) target).getClass();
                break;
        }
    }
}
