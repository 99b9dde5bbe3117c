package permission;

import android.app.Activity;

/**
 * Runtime permission requests, one request code each; the activity's onRequestPermissionsResult
 * answers them.
 */
public final class PermissionRequester {
    public static final int LOCATION_REQUEST = 4101;
    public static final int MEDIA_REQUEST = 4102;

    public static void requestLocationPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, LOCATION_REQUEST);
    }

    public static void requestMediaPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, MEDIA_REQUEST);
    }
}
