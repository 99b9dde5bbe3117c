/*
 * Stand-in for a class of androidx.appcompat, which no registry here serves: only the fields the
 * app reads, under the names it reads them by.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

import widget.ExpandedMenuPresenter;

public class Toolbar extends FrameLayout {
    // Presents the expanded action view
    public ExpandedMenuPresenter J;
    // The menu view
    public ActionMenuView a;
    // The menu providers
    public final MenuHost G = new MenuHost();

    public Toolbar(Context context) {
        super(context);
    }

    public static final class MenuHost {
        public final CopyOnWriteArrayList<Object> a = new CopyOnWriteArrayList<>();
    }
}
