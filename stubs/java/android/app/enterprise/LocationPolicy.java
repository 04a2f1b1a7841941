/* Stand-in for Samsung Knox's android.app.enterprise (a device SDK no registry serves): keeps the policies,
 * restrictions and app/browser lists it is given in this process; its licence activation always refuses. */
package android.app.enterprise;

/** GPS on/off, kept for the whole process. */
public class LocationPolicy {
    private static boolean gpsOn;

    LocationPolicy() {
    }

    /** Turns GPS on (true) or off; true when the state was applied. */
    public boolean startGPS(boolean start) {
        synchronized (LocationPolicy.class) {
            gpsOn = start;
        }
        return true;
    }
}
