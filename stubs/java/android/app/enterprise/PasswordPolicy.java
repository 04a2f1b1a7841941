/* Stand-in for Samsung Knox's android.app.enterprise (a device SDK no registry serves): keeps the policies,
 * restrictions and app/browser lists it is given in this process; its licence activation always refuses. */
package android.app.enterprise;

import android.content.Context;
import android.os.PowerManager;

/** Password rules, and the device reboot. */
public class PasswordPolicy {
    private static int maximumFailedPasswords;
    private final Context context;

    PasswordPolicy(Context context) {
        this.context = context;
    }

    /** Failed unlock attempts before the device is disabled (0 = no limit). */
    public int getMaximumFailedPasswordsForDeviceDisable() {
        synchronized (PasswordPolicy.class) {
            return maximumFailedPasswords;
        }
    }

    public boolean setMaximumFailedPasswordsForDeviceDisable(int num) {
        if (num < 0) {
            return false;
        }
        synchronized (PasswordPolicy.class) {
            maximumFailedPasswords = num;
        }
        return true;
    }

    /** Asks the system to reboot; an app without the system's permission is refused. */
    public void reboot(String reason) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            pm.reboot(reason);
        }
    }
}
