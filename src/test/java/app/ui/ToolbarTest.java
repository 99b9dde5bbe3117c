/*
 * Drives ActionClickListener and DispatchRunnable against Toolbar and ActionMenuView objects whose
 * public fields the test sets directly, with no inflated menu. One test walks a click from no
 * expanded presenter to a collapsed action view. Another shows the overflow popup once the menu
 * view is attached. A third hands a typeface and a result on to their callbacks.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import compat.MenuViewWrapper;

import java.util.ArrayList;
import java.util.List;

import menu.ActionMenuHolder;
import menu.MenuItemImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import widget.ExpandedMenuPresenter;
import widget.FontLoaderCallback;
import widget.MenuPopupHelper;
import widget.ToolbarHelper;
import widget.ToolbarMenuPresenter;

@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Records, in order, what the callbacks in typefaceAndResultAreHandedOn receive.
     */
    final List<Object> answers = new ArrayList<>();

    @Test
    public void clickCollapsesTheExpandedActionView() {
        Toolbar toolbar = new Toolbar(activity);
        // With mExpandedMenuPresenter still null this click must do nothing and not throw; the
        // second click covers a presenter that has no current item.
        new ActionClickListener(toolbar, 1).onClick(toolbar);
        toolbar.mExpandedMenuPresenter = new ExpandedMenuPresenter();
        new ActionClickListener(toolbar, 1).onClick(toolbar);
        View search = new View(activity);
        toolbar.mExpandedMenuPresenter.currentItem = new MenuItemImpl(search);
        toolbar.mExpandedMenuPresenter.currentItem.expanded = true;
        // Only now is there an expanded item, so the click collapses it and hides its action view.
        new ActionClickListener(toolbar, 1).onClick(toolbar);
        assertFalse(toolbar.mExpandedMenuPresenter.currentItem.expanded);
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    public void overflowPopupShowsOnlyWhenTheMenuIsAttached() {
        Toolbar toolbar = new Toolbar(activity);
        ActionMenuView menuView = new ActionMenuView(activity);
        ToolbarMenuPresenter presenter = new ToolbarMenuPresenter();
        toolbar.mMenuView = menuView;
        menuView.mPresenter = presenter;
        menuView.mOnMenuItemClickListener = new ToolbarHelper(toolbar);
        presenter.menu = new ActionMenuHolder();
        presenter.menu.menuCallback = new MenuViewWrapper(menuView);
        presenter.menuView = menuView;
        // The popup's anchor TextView is never attached; what decides the outcome below is whether
        // menuView is in a window.
        MenuPopupHelper popup = new MenuPopupHelper(new TextView(activity), menuView);

        // A no-op placeholder, so the test can see the runnable clear it in both cases.
        presenter.postedOpenRunnable = () -> { };
        new DispatchRunnable(presenter, popup, 1).run();
        // menuView has no window yet, so nothing shows, but the pending runnable is still dropped.
        assertFalse(popup.isShowing());
        assertNull(presenter.postedOpenRunnable);

        activity.setContentView(menuView);
        presenter.postedOpenRunnable = () -> { };
        new DispatchRunnable(presenter, popup, 1).run();
        assertTrue(popup.isShowing());
        // Once it is shown, the popup is kept on the presenter as overflowPopup.
        assertSame(popup, presenter.overflowPopup);
        assertNull(presenter.postedOpenRunnable);
    }

    @Test
    public void typefaceAndResultAreHandedOn() {
        FontLoaderCallback callback = new FontLoaderCallback() {
            @Override public void onTypefaceLoaded(Typeface typeface) { answers.add(typeface); }
            @Override public void onFailed() { answers.add("failed"); }
        };
        // The same runnable class hands its first argument on: with 2, a typeface goes to the
        // wrapped FontLoaderCallback's onTypefaceLoaded; with 3, a result goes to a
        // ResultCallback.
        new DispatchRunnable(Typeface.MONOSPACE, new MenuViewWrapper(callback), 2).run();
        new DispatchRunnable("done", (callbacks.ResultCallback) answers::add, 3).run();
        assertEquals(List.of(Typeface.MONOSPACE, "done"), answers);
    }
}
