/*
 * Stand-in for a class of androidx.appcompat, which no registry here serves: only the fields the
 * app reads, under the names it reads them by.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import widget.ToolbarHelper;
import widget.ToolbarMenuPresenter;

public class ActionMenuView extends LinearLayout {
    public ToolbarMenuPresenter s;
    public ToolbarHelper t;

    public ActionMenuView(Context context) {
        super(context);
    }
}
