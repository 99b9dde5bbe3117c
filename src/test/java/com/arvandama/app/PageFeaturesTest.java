/*
 * Exercises AhWebViewActivity's page features through the clients and listeners it installs on its
 * web view, calling them the way WebView would. The features covered are popups and the back key,
 * downloads, the file chooser with a camera option, location and media permissions, printing
 * through the AhApp bridge, fullscreen video, pull-to-refresh and links with other schemes. Before
 * each test a fresh activity is started and its web view and chrome client are looked up. Chooser
 * results and permission answers land in answers, and each test reads them back by position.
 */
package com.arvandama.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.ui.PrintBridge;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import refresh.OverlayController;

// Each job of the page, through the activity as the app starts it.
@RunWith(RobolectricTestRunner.class)
public class PageFeaturesTest {
    AhWebViewActivity activity;
    WebView webView;
    WebChromeClient chrome;
    /**
     * Shared record of callback results; record, Request and the lambdas in the tests all append
     * to it.
     */
    List<Object> answers = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AhWebViewActivity.class).setup().get();
        // Here findWebView gets the content root, one level above the container LaunchTest passes,
        // so the search goes through nested groups.
        webView = AhWebViewActivity.findWebView((ViewGroup) activity.findViewById(android.R.id.content));
        chrome = shadowOf(webView).getWebChromeClient();
    }

    @Test
    public void popupClosesByItsBarOrBackThenBackWalksHistoryThenFinishes() {
        // The message carries a WebViewTransport, the form WebView hands to onCreateWindow; the
        // activity must put its popup web view into it.
        Message message = window();
        // The arguments mean: not a dialog, and started by a user gesture.
        assertTrue(chrome.onCreateWindow(webView, false, true, message));
        WebView popup = activity.popupWebView;
        assertTrue(activity.popupDialog.isShowing());
        assertTrue(shadowOf(popup).getJavascriptInterface("AhApp") instanceof PrintBridge);
        assertSame(popup, ((WebView.WebViewTransport) message.obj).getWebView());

        // The popup sits in a LinearLayout whose first child is the close bar.
        View closeBar = ((LinearLayout) popup.getParent()).getChildAt(0);
        closeBar.performClick();
        assertNull(activity.popupWebView);
        assertNull(activity.popupDialog);
        assertTrue(shadowOf(popup).wasDestroyCalled());
        assertTrue(chrome.onCreateWindow(webView, false, true, window()));
        activity.popupDialog.onBackPressed();
        // A Dialog reaches its dismiss listener through a posted message, so the looper is idled
        // before checking that the popup was dropped.
        shadowOf(activity.getMainLooper()).idle();
        assertNull(activity.popupWebView);

        // With no popup open, back walks the history: one goBack while the web view can go back,
        // and the activity finishes once it can't.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadIsEnqueuedAndARefusedUrlOnlyTellsTheUser() {
        // The arguments are URL, user agent, content disposition, MIME type and length; the name
        // report.pdf shows up in the toast and at the end of the download destination.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/files/report.pdf",
                "TestAgent", "attachment; filename=\"report.pdf\"", "application/pdf", 10);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("report.pdf"));
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().toString().endsWith("report.pdf"));

        // An ftp URL with no disposition or MIME type is refused: no new request is made, only a
        // toast with a fixed text.
        shadowOf(webView).getDownloadListener().onDownloadStart("ftp://example.com/a.zip", "TestAgent", null, null, 0);
        assertEquals(1, downloads.getRequestCount());
        assertEquals("دانلود این فایل ممکن نیست", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileChooserAnswersPickedFileCameraPhotoAndCancel() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the activity offer the camera as
        // an initial intent inside the chooser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowActivity shadowActivity = shadowOf(activity);

        // Picked file
        assertTrue(chrome.onShowFileChooser(webView, record(), new Params()));
        // Robolectric routes a result by its started intent, so the test answers the chooser
        // intent it finds here.
        Intent chooser = shadowActivity.getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/7");
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, (Uri[]) answers.get(0));

        // Camera photo, written through the FileProvider
        assertTrue(chrome.onShowFileChooser(webView, record(), new Params()));
        chooser = shadowActivity.getNextStartedActivityForResult().intent;
        // The capture intent is the first initial intent, and its EXTRA_OUTPUT is the URI the
        // camera is to write to.
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.arvandama.app.fileprovider", photo.getAuthority());
        // Writing three bytes through the content resolver plays the part of the camera.
        try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // A camera result carries no data intent, so the page is answered with the photo URI the
        // activity made before starting the chooser.
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, (Uri[]) answers.get(1));

        // Cancel
        assertTrue(chrome.onShowFileChooser(webView, record(), new Params()));
        // A cancel answers the page with null and clears the pending callback.
        shadowActivity.receiveResult(shadowActivity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(2));
        assertNull(activity.filePathCallback);
    }

    @Test
    public void fileChooserWithNoAppTellsTheUser() {
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. Nothing is registered here, so onShowFileChooser gives false,
        // drops the callback and shows a fixed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(chrome.onShowFileChooser(webView, record(), new Params()));
        assertNull(activity.filePathCallback);
        assertEquals("برنامه‌ای برای انتخاب فایل پیدا نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationPromptAsksThenAnswersThePage() {
        // The callback takes origin, allow and retain; the test records the first two.
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example", (origin, allow, retain) -> answers.add(origin + " " + allow));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission.PermissionRequester.LOCATION_REQUEST, asked.requestCode);
        // The results -1 and 0 mean denied and granted; with the first denied and the second
        // granted, the page is told true.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, 0});
        assertEquals(List.of("https://maps.example true"), answers);
        assertNull(activity.geolocationCallback);
    }

    @Test
    public void mediaRequestIsGrantedHeldAskedOrDenied() {
        // CAMERA is already held, so the video request is granted at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        chrome.onPermissionRequest(new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE));
        assertEquals("granted", answers.get(0));

        // Declared but not held: asked, then answered
        chrome.onPermissionRequest(new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE));
        // The second request, for audio, is held while RECORD_AUDIO is asked for.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{"android.permission.RECORD_AUDIO"}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertEquals("granted", answers.get(1));
        // Another audio request, answered with -1 under the code and permissions of the first ask,
        // is denied, and the held request is cleared.
        chrome.onPermissionRequest(new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE));
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        assertEquals("denied", answers.get(2));
        assertNull(activity.pendingPermissionRequest);

        // Unknown resource, then a permission the manifest does not ask for
        chrome.onPermissionRequest(new Request(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID));
        // RESOURCE_PROTECTED_MEDIA_ID was denied at once.
        assertEquals("denied", answers.get(3));
        // Cutting the manifest's requested permissions down to INTERNET leaves CAMERA undeclared,
        // so video is denied even though CAMERA is still granted at runtime.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .requestedPermissions = new String[]{"android.permission.INTERNET"};
        chrome.onPermissionRequest(new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE));
        assertEquals("denied", answers.get(4));
    }

    @Test
    public void pagePrintReachesThePrintManager() {
        // Progress 50 makes the activity evaluate a script that calls window.AhApp.print().
        chrome.onProgressChanged(webView, 50);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.AhApp.print()"));
        ((PrintBridge) shadowOf(webView).getJavascriptInterface("AhApp")).print();
        // The looper is idled in case the bridge posts its work; a log line under the tag
        // PrintManager that mentions print is the evidence.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("PrintManager").stream().anyMatch(log -> log.msg.contains("print")));
    }

    @Test
    public void fullscreenVideoCoversTheWindowAndComesBack() {
        View video = new View(activity);
        // The custom view goes onto the decor view, the web view is hidden and the screen turns to
        // sensor landscape; hiding reverses all of this and calls the callback once.
        chrome.onShowCustomView(video, () -> answers.add("hidden"));
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(List.of("hidden"), answers);
    }

    @Test
    public void pullDownAtTheTopReloadsUntilThePollEnds() {
        OverlayController overlay = (OverlayController) webView.getParent();
        // A move of half the threshold past the down point does not start a refresh, but threshold
        // plus 10 does; with a threshold of 200, y going from 10 to 110 stays idle and from 10 to
        // 220 reloads.
        touch(overlay, MotionEvent.ACTION_DOWN, 10);
        touch(overlay, MotionEvent.ACTION_MOVE, 10 + overlay.threshold / 2);
        assertFalse(overlay.refreshing);
        touch(overlay, MotionEvent.ACTION_MOVE, 20 + overlay.threshold);
        assertTrue(overlay.refreshing);
        assertEquals(View.VISIBLE, overlay.indicator.getVisibility());
        // One pull gives one reload, and no ACTION_UP is sent, so the refresh starts during the
        // move itself.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // Twelve seconds of idling outlast the overlay's poll, which then stops refreshing and
        // hides the indicator.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(overlay.refreshing);
        assertEquals(View.GONE, overlay.indicator.getVisibility());
    }

    @Test
    public void otherSchemesLeaveTheWebView() {
        // An https link stays in the web view (false); a tel link is taken by the app (true),
        // which starts an ACTION_VIEW intent for the same URI.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new Link("https://example.com/")));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new Link("tel:+98211234")));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:+98211234", view.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on and nothing registered for mailto, the link is still consumed
        // and the user gets a fixed toast.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new Link("mailto:a@example.com")));
        assertEquals("برنامه‌ای برای باز کردن این پیوند پیدا نشد", ShadowToast.getTextOfLatestToast());
    }

    Message window() {
        Message message = Message.obtain(new Handler(activity.getMainLooper()));
        message.obj = webView.new WebViewTransport();
        return message;
    }

    ValueCallback<Uri[]> record() {
        // Each chooser answer, a Uri array or null, is appended to answers.
        return answers::add;
    }

    /**
     * Sends one event at x 100 and the given y, with the same down and event time; the pull-down
     * test depends only on the y values.
     */
    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    /**
     * Asks to open one image file with capture off; createIntent gives an ACTION_GET_CONTENT
     * intent for images.
     */
    static class Params extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }

    /**
     * Not static, so grant and deny can append to answers; the origin is fixed and the resource
     * list holds just the one given.
     */
    class Request extends PermissionRequest {
        final String resource;

        Request(String resource) {
            this.resource = resource;
        }

        @Override public Uri getOrigin() { return Uri.parse("https://meet.example"); }
        @Override public String[] getResources() { return new String[]{resource}; }
        @Override public void grant(String[] resources) { answers.add("granted"); }
        @Override public void deny() { answers.add("denied"); }
    }

    /**
     * A main-frame GET with a user gesture and no headers, which is enough for
     * shouldOverrideUrlLoading.
     */
    static class Link implements WebResourceRequest {
        final Uri url;

        Link(String url) {
            this.url = Uri.parse(url);
        }

        @Override public Uri getUrl() { return url; }
        @Override public boolean isForMainFrame() { return true; }
        @Override public boolean isRedirect() { return false; }
        @Override public boolean hasGesture() { return true; }
        @Override public String getMethod() { return "GET"; }
        @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
    }
}
