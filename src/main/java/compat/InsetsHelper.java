package compat;

import android.view.WindowInsetsController;

public final class InsetsHelper {

    // Light status and navigation bar appearance: dark icons on a light bar.
    public static void setLightSystemBars(WindowInsetsController controller) {
        int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        controller.setSystemBarsAppearance(light, light);
    }
}
