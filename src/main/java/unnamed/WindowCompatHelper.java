/*
 * Static wrappers that each call one platform setter with a fixed value: the popup is laid out in
 * screen, session tickets are on, status bar contrast enforcement is off and navigation bar
 * contrast enforcement is on.
 */
package unnamed;

import android.net.ssl.SSLSockets;
import android.view.Window;
import android.widget.PopupWindow;

import javax.net.ssl.SSLSocket;

public abstract class WindowCompatHelper {
    public static void setLaidOutInScreen(PopupWindow popupWindow2) {
        popupWindow2.setIsLaidOutInScreen(true);
    }

    public static void enableSessionTickets(SSLSocket sSLSocket) {
        SSLSockets.setUseSessionTickets(sSLSocket, true);
    }

    public static void setStatusBarContrastEnforced(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void setNavigationBarContrastEnforced(Window window) {
        window.setNavigationBarContrastEnforced(true);
    }
}
