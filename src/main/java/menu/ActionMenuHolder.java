package menu;

import compat.MenuViewWrapper;

public final class ActionMenuHolder {
    // Wraps the menu view that the menu calls back.
    public MenuViewWrapper menuCallback;
}
