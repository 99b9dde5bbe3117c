/*
 * Runs one of several deferred actions, chosen by mCaseId, on a target and an argument. Case 0
 * decides a WebView media PermissionRequest for an AhWebViewActivity. Case 1 opens a toolbar
 * overflow popup for a ToolbarMenuPresenter. Case 2 hands a loaded Typeface to a font callback.
 * Any other id passes the target to a ResultCallback.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.webkit.PermissionRequest;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.arvandama.app.AhWebViewActivity;

import permission.PermissionRequester;

import compat.MenuViewWrapper;

import menu.ActionMenuHolder;
import menu.PopupCallback;

import widget.FontLoaderCallback;
import widget.MenuPopupHelper;
import widget.ToolbarHelper;
import widget.ToolbarMenuPresenter;

import callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;

public final class DispatchRunnable implements Runnable {
    /**
     * What the argument and target hold depends on mCaseId; each case casts them to the types it
     * needs.
     */
    public final Object mArgument;
    public final int mCaseId;
    public final Object mTarget;

    public DispatchRunnable(Object target, Object argument, int caseId) {
        this.mCaseId = caseId;
        this.mTarget = target;
        this.mArgument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object target = this.mTarget;
        Object argument = this.mArgument;
        switch (this.mCaseId) {
            case 0:
                // Map WebView media resources to runtime permissions; deny if any is unsupported or undeclared
                ArrayList<String> arrayList = new ArrayList<>();
                PermissionRequest permissionRequest = (PermissionRequest) argument;
                for (String str : permissionRequest.getResources()) {
                    AhWebViewActivity ahWebViewActivity = (AhWebViewActivity) target;
                    ahWebViewActivity.getClass();
                    // Video capture maps to CAMERA and audio capture to RECORD_AUDIO; any other
                    // resource gives null and the whole request is denied.
                    String permission = "android.webkit.resource.VIDEO_CAPTURE".equals(str) ? "android.permission.CAMERA" : "android.webkit.resource.AUDIO_CAPTURE".equals(str) ? "android.permission.RECORD_AUDIO" : null;
                    if (permission == null || !ahWebViewActivity.isPermissionDeclared(permission)) {
                        permissionRequest.deny();
                        return;
                    } else if (!ahWebViewActivity.hasPermission(permission)) {
                        // Only the permissions not yet held are collected for asking.
                        arrayList.add(permission);
                    }
                }
                // For example, a request for camera and microphone with both permissions held is
                // granted at once for all the requested resources.
                if (arrayList.isEmpty()) {
                    permissionRequest.grant(permissionRequest.getResources());
                    return;
                }
                // Below Android 6 a missing permission cannot be requested at runtime, so the
                // request is denied.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    permissionRequest.deny();
                    return;
                }
                AhWebViewActivity activity = (AhWebViewActivity) target;
                // Stored for the permission result; onPermissionRequestCanceled clears it if the
                // page withdraws the request.
                activity.pendingPermissionRequest = permissionRequest;
                PermissionRequester.requestMediaPermissions(activity, arrayList.toArray(new String[0]));
                return;
            case 1:
                ToolbarMenuPresenter toolbarMenuPresenter = (ToolbarMenuPresenter) target;
                ActionMenuHolder actionMenuHolder = toolbarMenuPresenter.menu;
                if (actionMenuHolder != null) {
                    MenuViewWrapper menuViewWrapper = actionMenuHolder.menuCallback;
                    if (menuViewWrapper != null) {
                        ToolbarHelper toolbarHelper = ((ActionMenuView) menuViewWrapper.value).mOnMenuItemClickListener;
                        if (toolbarHelper != null) {
                            Toolbar toolbar = toolbarHelper.toolbar;
                            ToolbarMenuPresenter toolbarPresenter = toolbar.mMenuView.mPresenter;
                            PopupCallback popupCallback;
                            if (toolbarPresenter == null || (popupCallback = toolbarPresenter.overflowPopup) == null || !popupCallback.isShowing()) {
                                Iterator<Object> it = toolbar.mMenuHostHelper.mMenuProviders.iterator();
                                if (it.hasNext()) {
                                    it.next().getClass();
                                    throw new ClassCastException();
                                }
                            }
                        }
                    }
                }
                View view = toolbarMenuPresenter.menuView;
                // The popup is shown only while the menu view is attached to a window, which is
                // when it has a window token.
                if (view != null && view.getWindowToken() != null) {
                    MenuPopupHelper menuPopupHelper = (MenuPopupHelper) argument;
                    if (!menuPopupHelper.isShowing()) {
                        if (menuPopupHelper.anchorView != null) {
                            // A popup that is not showing opens only if it has an anchor, and only
                            // then is it recorded as the overflow popup.
                            menuPopupHelper.showPopup(0, 0, false, false);
                            toolbarMenuPresenter.overflowPopup = menuPopupHelper;
                        }
                    } else {
                        toolbarMenuPresenter.overflowPopup = menuPopupHelper;
                    }
                }
                // Cleared at the end so a later open can post a new runnable.
                toolbarMenuPresenter.postedOpenRunnable = null;
                return;
            case 2:
                FontLoaderCallback fontLoaderCallback = (FontLoaderCallback) ((MenuViewWrapper) argument).value;
                // A null callback means nobody waits for the font, and the typeface is dropped.
                if (fontLoaderCallback != null) {
                    fontLoaderCallback.onTypefaceLoaded((Typeface) target);
                    return;
                }
                return;
            default:
                ((ResultCallback) argument).onResult(target);
                return;
        }
    }

    // Same as the three-argument constructor with target and argument swapped
    public DispatchRunnable(Object argument, Object target, int caseId, boolean swapped) {
        this.mCaseId = caseId;
        this.mArgument = argument;
        this.mTarget = target;
    }
}
