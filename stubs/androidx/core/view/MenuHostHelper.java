/*
 * Stand-in for a class of androidx.core, which no registry here serves: only the field the app
 * reads.
 */
package androidx.core.view;

import java.util.concurrent.CopyOnWriteArrayList;

public class MenuHostHelper {
    // The menu providers
    public final CopyOnWriteArrayList<Object> mMenuProviders = new CopyOnWriteArrayList<>();
}
