/* Stand-in for Samsung Knox's android.app.enterprise (a device SDK no registry serves): keeps the policies,
 * restrictions and app/browser lists it is given in this process; its licence activation always refuses. */
package android.app.enterprise;

/** Whether only listed Wi-Fi SSIDs may be joined; kept for the whole process. */
public class WifiPolicy {
    private static boolean ssidRestriction;

    WifiPolicy() {
    }

    public boolean activateWifiSsidRestriction(boolean activate) {
        synchronized (WifiPolicy.class) {
            ssidRestriction = activate;
        }
        return true;
    }
}
