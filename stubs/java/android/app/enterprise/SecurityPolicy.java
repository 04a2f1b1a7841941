/* Stand-in for Samsung Knox's android.app.enterprise (a device SDK no registry serves): keeps the policies,
 * restrictions and app/browser lists it is given in this process; its licence activation always refuses. */
package android.app.enterprise;

/** Device security actions. */
public class SecurityPolicy {
    private static int powerOffRequests;

    SecurityPolicy() {
    }

    /**
     * Powering the device off needs the Knox service of a Samsung device; here the request is only
     * counted.
     */
    public void powerOffDevice() {
        synchronized (SecurityPolicy.class) {
            powerOffRequests++;
        }
    }
}
