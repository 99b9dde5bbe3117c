package widget;

import menu.MenuItemImpl;

// Keeps the toolbar's item whose action view is expanded.
public final class ExpandedMenuPresenter {
    public MenuItemImpl currentItem;
}
