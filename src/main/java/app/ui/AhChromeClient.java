/*
 * Handles browser-level requests for a WebView owned by AhWebViewActivity: popup windows,
 * geolocation and media permissions, fullscreen custom views, file choosing and the print hook.
 * Much of the state lives in activity fields (popupWebView, popupDialog, geolocationCallback,
 * pendingPermissionRequest, filePathCallback and the camera fields), which later activity code
 * completes. Fullscreen state is kept per instance, and each popup WebView gets its own instance,
 * so its fullscreen state is separate from the main view's.
 */
package app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import permission.PermissionRequester;

import com.arvandama.app.AhWebViewActivity;

import java.io.File;

public final class AhChromeClient extends WebChromeClient {
    public final AhWebViewActivity mActivity;
    /**
     * Non-null only while a fullscreen view is attached to the decor view.
     */
    public View mCustomView;
    public WebChromeClient.CustomViewCallback mCustomViewCallback;
    public final WebView mWebView;
    public int mOriginalOrientation;

    public AhChromeClient(AhWebViewActivity ahWebViewActivity, WebView webView) {
        this.mActivity = ahWebViewActivity;
        this.mWebView = webView;
    }

    @Override // android.webkit.WebChromeClient
    public final void onCloseWindow(WebView webView) {
        AhWebViewActivity ahWebViewActivity = this.mActivity;
        // A close request from the main WebView is ignored; only the popup, or an unknown window,
        // closes the popup.
        if (webView == null || webView == ahWebViewActivity.popupWebView) {
            ahWebViewActivity.closePopup();
        }
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        AhWebViewActivity ahWebViewActivity = this.mActivity;
        ahWebViewActivity.getClass();
        // Without a WebViewTransport the new WebView cannot be handed back, so false reports that
        // no window was made.
        if (message == null || !(message.obj instanceof WebView.WebViewTransport)) {
            return false;
        }
        // Only one popup exists at a time; any earlier one is closed first.
        ahWebViewActivity.closePopup();
        WebView popupWebView = new WebView(ahWebViewActivity);
        AhWebViewActivity.applyWebSettings(popupWebView.getSettings());
        // Uses the same "AhApp" name that the print script in onProgressChanged looks for, so
        // printing also works inside the popup.
        popupWebView.addJavascriptInterface(new PrintBridge(ahWebViewActivity, popupWebView), "AhApp");
        popupWebView.setWebChromeClient(new AhChromeClient(ahWebViewActivity, popupWebView));
        popupWebView.setWebViewClient(new AhWebViewClient(ahWebViewActivity, 0));
        popupWebView.setDownloadListener(new AhDownloadListener(ahWebViewActivity, 1));
        LinearLayout linearLayout = new LinearLayout(ahWebViewActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        TextView textView = new TextView(ahWebViewActivity);
        textView.setText("بستن  ✕");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15.0f);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(AhWebViewActivity.themeColor);
        // Padding is 12 dp in pixels, so a density of 2.0 gives 24 px on each side.
        int padding = (int) (ahWebViewActivity.getResources().getDisplayMetrics().density * 12.0f);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(new ActionClickListener(ahWebViewActivity, 0));
        linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 gives the popup WebView all the height left below the close
        // bar.
        linearLayout.addView(popupWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        Dialog dialog = new Dialog(ahWebViewActivity, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(linearLayout);
        dialog.setCanceledOnTouchOutside(false);
        // The back key cancels the dialog: it goes through navigateBack like the close bar.
        dialog.setOnCancelListener(d -> ahWebViewActivity.navigateBack());
        dialog.show();
        // Stored so that onCloseWindow can recognise the popup and closePopup can dismiss it.
        ahWebViewActivity.popupDialog = dialog;
        ahWebViewActivity.popupWebView = popupWebView;
        ((WebView.WebViewTransport) message.obj).setWebView(popupWebView);
        // Setting the WebView on the transport and sending the message completes the handoff; true
        // tells WebView the window was created.
        message.sendToTarget();
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public final void onGeolocationPermissionsHidePrompt() {
        AhWebViewActivity ahWebViewActivity = this.mActivity;
        GeolocationPermissions.Callback callback = ahWebViewActivity.geolocationCallback;
        if (callback != null) {
            // Any pending prompt is denied and not retained, since WebView withdrew it.
            callback.invoke(ahWebViewActivity.geolocationOrigin, false, false);
        }
        ahWebViewActivity.geolocationCallback = null;
        ahWebViewActivity.geolocationOrigin = null;
    }

    @Override // android.webkit.WebChromeClient
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        AhWebViewActivity ahWebViewActivity = this.mActivity;
        // With no callback there is nothing to answer.
        if (callback == null) {
            ahWebViewActivity.getClass();
            return;
        }
        // If either location permission is already held, access is granted and retained for the
        // origin.
        if (!ahWebViewActivity.hasPermission("android.permission.ACCESS_FINE_LOCATION") && !ahWebViewActivity.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            // Below Android 6 there is no runtime request to make, so the prompt is denied.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                callback.invoke(origin, false, false);
                return;
            }
            // Origin and callback are kept for the permission result;
            // onGeolocationPermissionsHidePrompt denies and clears them if WebView cancels first.
            ahWebViewActivity.geolocationOrigin = origin;
            ahWebViewActivity.geolocationCallback = callback;
            PermissionRequester.requestLocationPermissions(ahWebViewActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
            return;
        }
        callback.invoke(origin, true, true);
    }

    @Override // android.webkit.WebChromeClient
    public final void onHideCustomView() {
        // Nothing is shown, so there is nothing to undo.
        if (this.mCustomView == null) {
            return;
        }
        AhWebViewActivity ahWebViewActivity = this.mActivity;
        ((ViewGroup) ahWebViewActivity.getWindow().getDecorView()).removeView(this.mCustomView);
        this.mCustomView = null;
        WebView webView = this.mWebView;
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        WebChromeClient.CustomViewCallback customViewCallback = this.mCustomViewCallback;
        if (customViewCallback != null) {
            // Tells WebView the fullscreen view is gone so it can leave fullscreen mode.
            customViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }
        ahWebViewActivity.setRequestedOrientation(this.mOriginalOrientation);
    }

    @Override // android.webkit.WebChromeClient
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        AhWebViewActivity ahWebViewActivity = this.mActivity;
        ahWebViewActivity.getClass();
        if (permissionRequest == null) {
            return;
        }
        // The request is handled on the UI thread by DispatchRunnable case 0, which maps resources
        // to runtime permissions.
        ahWebViewActivity.runOnUiThread(new DispatchRunnable(ahWebViewActivity, permissionRequest, 0));
    }

    @Override // android.webkit.WebChromeClient
    public final void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        AhWebViewActivity ahWebViewActivity = this.mActivity;
        // Only the matching request is cleared, so a newer pending request is kept.
        if (ahWebViewActivity.pendingPermissionRequest == permissionRequest) {
            ahWebViewActivity.pendingPermissionRequest = null;
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // This runs on every progress step above 0, so the print override is set again on each new
        // page. The script does nothing when the AhApp bridge is missing and catches its own
        // errors.
        if (newProgress > 0) {
            this.mActivity.getClass();
            if (webView == null) {
                return;
            }
            try {
                // Route window.print() to the native print bridge
                webView.evaluateJavascript("(function(){try{if(window.AhApp&&window.AhApp.print){window.print=function(){window.AhApp.print();};}}catch(e){}})();", null);
            } catch (Exception unused) {
            }
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // A second fullscreen request while one is showing is refused at once through its own
        // callback.
        if (this.mCustomView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        this.mCustomView = view;
        this.mCustomViewCallback = customViewCallback;
        AhWebViewActivity ahWebViewActivity = this.mActivity;
        // Saved before forcing sensor landscape, so onHideCustomView can restore it.
        this.mOriginalOrientation = ahWebViewActivity.getRequestedOrientation();
        WebView webView = this.mWebView;
        if (webView != null) {
            // The WebView is hidden while the custom view covers the decor view.
            webView.setVisibility(View.GONE);
        }
        ((ViewGroup) ahWebViewActivity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ahWebViewActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        boolean launched = false;
        AhWebViewActivity ahWebViewActivity = this.mActivity;
        // An unanswered earlier chooser is finished with null before the new callback replaces it.
        ValueCallback previousCallback = ahWebViewActivity.filePathCallback;
        if (previousCallback != null) {
            previousCallback.onReceiveValue(null);
        }
        ahWebViewActivity.filePathCallback = valueCallback;
        ahWebViewActivity.cameraImageUri = null;
        ahWebViewActivity.cameraImageFile = null;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        // The camera is offered only when no types are given or images are accepted
        boolean acceptsImages = acceptTypes == null || acceptTypes.length == 0;
        if (!acceptsImages) {
            for (String str : acceptTypes) {
                if (str != null && !str.trim().isEmpty()) {
                    String lowerCase = str.trim().toLowerCase();
                    // For example, ".PNG" is lowercased and trimmed to ".png" and matches, while
                    // "application/pdf" does not.
                    if (lowerCase.startsWith("image/") || lowerCase.equals("*/*") || lowerCase.endsWith(".jpg") || lowerCase.endsWith(".jpeg") || lowerCase.endsWith(".png")) {
                        acceptsImages = true;
                        break;
                    }
                }
            }
        }
        Intent captureIntent = null;
        if (acceptsImages) {
            try {
                File file = new File(ahWebViewActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ah_captures");
                if (file.exists() || file.mkdirs()) {
                    // The file is named cap_ plus the current milliseconds in the app's
                    // Pictures/ah_captures folder, so each capture gets a new name.
                    File imageFile = new File(file, "cap_" + System.currentTimeMillis() + ".jpg");
                    // FileProvider.getUriForFile throws if the authority or path is not
                    // configured, and the catch below then drops the camera option.
                    Uri uri = FileProvider.getUriForFile(ahWebViewActivity, ahWebViewActivity.getPackageName() + ".fileprovider", imageFile);
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra("output", uri);
                    // Read and write access to the URI, so the camera app can write the image.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The camera fields are set only when a camera activity resolves, so they stay
                    // null whenever no capture intent is offered.
                    if (intent.resolveActivity(ahWebViewActivity.getPackageManager()) != null) {
                        ahWebViewActivity.cameraImageUri = uri;
                        ahWebViewActivity.cameraImageFile = imageFile;
                        captureIntent = intent;
                    }
                }
            } catch (Exception unused) {
                captureIntent = null;
            }
        }
        Intent createIntent = fileChooserParams.createIntent();
        // If capture is enabled and a camera intent exists, the camera is launched directly.
        // Otherwise a chooser wraps the page's picker intent and adds the camera, if there is one,
        // as an extra choice.
        if (captureIntent == null || !fileChooserParams.isCaptureEnabled()) {
            Intent intent = new Intent("android.intent.action.CHOOSER");
            intent.putExtra("android.intent.extra.INTENT", createIntent);
            intent.putExtra("android.intent.extra.TITLE", "انتخاب فایل");
            if (captureIntent != null) {
                intent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{captureIntent});
            }
            captureIntent = intent;
        }
        try {
            // Request code 4103 is what the activity's result for this chooser arrives with; true
            // tells WebView the callback will be answered later.
            ahWebViewActivity.startActivityForResult(captureIntent, 4103);
            launched = true;
        } catch (ActivityNotFoundException unused2) {
            // On failure the stored callback and camera fields are dropped and false is returned.
            ahWebViewActivity.filePathCallback = null;
            ahWebViewActivity.cameraImageUri = null;
            ahWebViewActivity.cameraImageFile = null;
            ahWebViewActivity.showMessage("برنامه‌ای برای انتخاب فایل پیدا نشد");
        }
        return launched;
    }
}
