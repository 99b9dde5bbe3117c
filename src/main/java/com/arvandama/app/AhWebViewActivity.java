/*
 * Builds the app's single screen in onCreate: a WebView inside the pull-to-refresh
 * OverlayController, covered by a splash layer in the theme color, and then loads the start URL.
 * The WebView's clients, download listener and JavaScript bridge are each handed this activity,
 * and they call back into it through its public fields and methods. Requests from the page wait in
 * fields until the system answers. The file chooser is answered in onActivityResult, and
 * geolocation and media permissions in onRequestPermissionsResult; each field is cleared once it
 * has been answered. A back press closes an open popup first, then goes back in the page history,
 * and finishes the activity only when neither is possible.
 */
package com.arvandama.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.ui.AhChromeClient;
import app.ui.AhDownloadListener;
import app.ui.AhWebViewClient;
import app.ui.PrintBridge;
import app.ui.ProgressPoller;
import app.ui.ResourceHelper;
import app.ui.SystemBarRunnable;

import permission.PermissionRequester;

import refresh.OverlayController;

import java.io.File;
import java.util.Arrays;

/**
 * The app's one screen: a WebView under pull to refresh, with a loading overlay over it until the
 * first page is done. Popup, file-chooser, geolocation and media-permission state lives here.
 */
public class AhWebViewActivity extends Activity {

    // Popup close bar, loading overlay and system bars.
    public static int themeColor;

    /**
     * The popup's WebView and its dialog; closePopup sets both back to null, and navigateBack
     * treats a non-null popupWebView as an open popup.
     */
    public WebView popupWebView;
    public Dialog popupDialog;

    // Answered by onActivityResult for the file chooser (request 4103).
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Where a camera capture is written; onActivityResult checks this file's length to tell
     * whether a picture was actually taken.
     */
    public Uri cameraImageUri;
    public File cameraImageFile;

    // Answered by onRequestPermissionsResult.
    public GeolocationPermissions.Callback geolocationCallback;
    /**
     * The origin that is passed back with the geolocation answer.
     */
    public String geolocationOrigin;
    /**
     * A page's resource request that waits for the MEDIA_REQUEST result; it is then granted in
     * full or denied.
     */
    public PermissionRequest pendingPermissionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view is built, because the splash and the system bars below use it; the
        // field is static, so every instance sees the value read last.
        themeColor = getColor(R.color.theme_color);
        FrameLayout container = new FrameLayout(this);
        OverlayController overlayController = new OverlayController(this);
        WebView webView = new WebView(this);
        applyWebSettings(webView.getSettings());
        webView.setWebChromeClient(new AhChromeClient(this, webView));
        // Kind 1; AhWebViewClient does not read the kind, so both values route URLs the same way.
        webView.setWebViewClient(new AhWebViewClient(this, 1));
        webView.setDownloadListener(new AhDownloadListener(this, 0));
        // Page scripts reach this object under the name AhApp.
        webView.addJavascriptInterface(new PrintBridge(this, webView), "AhApp");
        // Set after the controller is built; setRefreshing skips the call while the listener is
        // still null.
        overlayController.listener = new ResourceHelper(this, webView, overlayController);
        // The WebView is added after the indicator, so the indicator's raised translationZ keeps
        // it drawn on top of the page.
        overlayController.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(overlayController, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The splash overlay covers the page until ProgressPoller fades it out.
        FrameLayout splash = new FrameLayout(this);
        splash.setBackgroundColor(themeColor);
        splash.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Added to the container last, so it draws over the refresh layout until it is removed.
        container.addView(splash, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);
        // The poller gets the container and the splash; a DelayedAction of kind 1 later removes
        // that overlay from this container.
        new ProgressPoller(this, container, 0, splash, 0).run();
        View decorView = getWindow().getDecorView();
        // The boolean is true for a light theme color, meaning a luminance above 0.5.
        new SystemBarRunnable(getWindow(), themeColor, Color.luminance(themeColor) > 0.5f, decorView).run();
        // Loaded last, once every client, the listener and the overlay are in place, so the first
        // page's events reach them.
        webView.loadUrl(getString(R.string.start_url));
    }

    /**
     * Enabling multiple windows together with script-opened windows lets window.open ask the
     * chrome client for a new window.
     */
    public static void applyWebSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
    }

    // The first WebView in the tree, depth first, or null.
    public static WebView findWebView(ViewGroup viewGroup) {
        // Children are checked in order, and a nested group is searched fully before its later
        // siblings; a tree with no WebView gives null.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            if (child instanceof ViewGroup) {
                WebView found = findWebView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog and the WebView are handled separately, so either one may already be null; after
     * the call both fields are null.
     */
    public void closePopup() {
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
        if (popupWebView != null) {
            popupWebView.destroy();
        }
        popupDialog = null;
        popupWebView = null;
    }

    // An open popup closes first; then the page's history; then the app.
    public void navigateBack() {
        // A popup takes the whole back press; history and finishing wait for the next press.
        if (popupWebView != null) {
            closePopup();
            return;
        }
        // The main WebView is looked up in the content tree rather than kept in a field; a popup
        // lives in its dialog's own window, so this search does not find it.
        WebView webView = findWebView((ViewGroup) findViewById(android.R.id.content));
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    public void startDownload(String url, String userAgent, String contentDisposition, String mimeType) {
        try {
            // The name is guessed from the URL, the Content-Disposition header and the MIME type;
            // it is used both as the title and as the file name in Downloads.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            // Throws IllegalArgumentException for a URL that is not http or https.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimeType);
            request.addRequestHeader("User-Agent", userAgent);
            // The WebView's cookies for this URL go along with the request, so the download
            // carries the page's session.
            request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
            request.setTitle(fileName);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
            showMessage("در حال دانلود " + fileName);
        } catch (RuntimeException e) {
            // Any runtime failure, including a URL that is not http or https, ends in this message
            // instead of a crash.
            showMessage("دانلود این فایل ممکن نیست");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results that arrive with no waiting callback, are ignored; 4103
        // is the file chooser's code.
        if (requestCode != 4103 || filePathCallback == null) {
            return;
        }
        // The picked file or files, read as FileChooserParams.parseResult does without asking
        // the system WebView.
        Uri[] results = null;
        // A cancelled pick leaves results null, which the callback takes as no file chosen.
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            // A multiple selection arrives as ClipData; a single pick arrives in getData.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        // The camera writes to its output URI and returns no data.
        if (results == null && resultCode == RESULT_OK && cameraImageFile != null && cameraImageFile.length() > 0) {
            results = new Uri[]{cameraImageUri};
        }
        // The callback is answered and then cleared together with the camera fields, so a later
        // result cannot answer it a second time.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
        cameraImageUri = null;
        cameraImageFile = null;
    }

    public boolean hasPermission(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Whether the manifest asks for the permission.
    public boolean isPermissionDeclared(String permission) {
        try {
            // GET_PERMISSIONS fills requestedPermissions; the array is null when the app declares
            // no permissions.
            String[] requested = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && Arrays.asList(requested).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the permission counts as not declared.
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean anyGranted = false;
        // An empty result array, as given for an interrupted request, leaves both flags false.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            anyGranted |= result == PackageManager.PERMISSION_GRANTED;
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // The request code picks which pending request is answered; a code with nothing pending is
        // ignored.
        if (requestCode == PermissionRequester.LOCATION_REQUEST && geolocationCallback != null) {
            // Fine or coarse location is enough for the page.
            geolocationCallback.invoke(geolocationOrigin, anyGranted, false);
            geolocationCallback = null;
            geolocationOrigin = null;
        } else if (requestCode == PermissionRequester.MEDIA_REQUEST && pendingPermissionRequest != null) {
            // Media needs every permission; a single denial denies the whole request.
            if (allGranted) {
                pendingPermissionRequest.grant(pendingPermissionRequest.getResources());
            } else {
                pendingPermissionRequest.deny();
            }
            pendingPermissionRequest = null;
        }
    }
}
