/*
 * Stand-in for a class of androidx.appcompat, which no registry here serves: only the fields the
 * app reads.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.core.view.MenuHostHelper;

import widget.ExpandedMenuPresenter;

public class Toolbar extends FrameLayout {
    // Presents the expanded action view
    public ExpandedMenuPresenter mExpandedMenuPresenter;
    public ActionMenuView mMenuView;
    public final MenuHostHelper mMenuHostHelper = new MenuHostHelper();

    public Toolbar(Context context) {
        super(context);
    }
}
