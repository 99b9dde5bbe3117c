/*
 * Reports whether a popup is showing on screen right now.
 */
package menu;

public interface PopupCallback {
    boolean isShowing();
}
