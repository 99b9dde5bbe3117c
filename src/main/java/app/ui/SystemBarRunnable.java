/*
 * Gives the status bar and navigation bar one color and, when light bars are requested, turns on
 * dark icons through the decor view's UI flags. On Android 11 and later it also goes through the
 * window's insets controller. When mLightBars is false the flags are left as they are and nothing
 * is cleared.
 */
package app.ui;

import compat.InsetsHelper;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class SystemBarRunnable implements Runnable {
    public final View mDecorView;
    public final boolean mLightBars;
    public final Window mWindow;

    public SystemBarRunnable(Window window, int color, boolean lightBars, View view) {
        this.mWindow = window;
        this.mColor = color;
        this.mLightBars = lightBars;
        this.mDecorView = view;
    }

    /**
     * The single color used for both the status bar and the navigation bar.
     */
    public final int mColor;

    @Override // java.lang.Runnable
    public final void run() {
        Window window = this.mWindow;
        window.setStatusBarColor(this.mColor);
        window.setNavigationBarColor(this.mColor);
        if (this.mLightBars) {
            View view = this.mDecorView;
            // Light status bar and light navigation bar flags
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            // The insets controller path is used only on Android 11 (R) and later, and only when
            // the window returns a controller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && window.getInsetsController() != null) {
                InsetsHelper.setLightSystemBars(window.getInsetsController());
            }
        }
    }
}
