/*
 * Starts AhWebViewActivity through Robolectric's full activity setup and checks what its web view
 * ends up with. That covers the start URL, the AhApp JavaScript bridge, the chrome and page
 * clients, a download listener, JavaScript being on and the status bar color.
 */
package com.arvandama.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import app.ui.AhChromeClient;
import app.ui.AhWebViewClient;
import app.ui.PrintBridge;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

// The app's start, as the launcher starts it: `mvn test -Dtest=LaunchTest` prints what it loaded.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startsAndLoadsTheStartUrl() {
        AhWebViewActivity activity = Robolectric.buildActivity(AhWebViewActivity.class).setup().get();
        // The content root's first child is the container that holds the web view and, at first, a
        // second view, the loading overlay.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // findWebView searches the container for the WebView instead of taking a fixed child.
        WebView webView = AhWebViewActivity.findWebView(container);
        ShadowWebView shadow = shadowOf(webView);
        System.out.println("AhWebViewActivity loaded " + shadow.getLastLoadedUrl());
        assertEquals("http://localhost:8080/", shadow.getLastLoadedUrl());
        assertTrue(shadow.getJavascriptInterface("AhApp") instanceof PrintBridge);
        assertTrue(shadow.getWebChromeClient() instanceof AhChromeClient);
        assertTrue(shadow.getWebViewClient() instanceof AhWebViewClient);
        assertNotNull(shadow.getDownloadListener());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(AhWebViewActivity.themeColor, activity.getWindow().getStatusBarColor());
        // There are two children while the overlay shows; once it has been removed, one is left.
        assertEquals(2, container.getChildCount());
        // The page reports no progress here, so the overlay goes when its poll runs out.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, container.getChildCount());
    }
}
