/*
 * Stand-in for a class of androidx.appcompat, which no registry here serves: only the fields the
 * app reads.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import widget.ToolbarHelper;
import widget.ToolbarMenuPresenter;

public class ActionMenuView extends LinearLayout {
    public ToolbarMenuPresenter mPresenter;
    public ToolbarHelper mOnMenuItemClickListener;

    public ActionMenuView(Context context) {
        super(context);
    }
}
