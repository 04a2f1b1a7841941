/* Stand-in for Samsung Knox's android.app.enterprise (a device SDK no registry serves): keeps the policies,
 * restrictions and app/browser lists it is given in this process; its licence activation always refuses. */
package android.app.enterprise.multiuser;

import android.content.Context;

/** Whether more than one user may be set up on the device; kept for the whole process. */
public class MultiUserManager {
    private static final MultiUserManager INSTANCE = new MultiUserManager();
    private boolean multipleUsersAllowed = true;

    private MultiUserManager() {
    }

    public static MultiUserManager getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized boolean allowMultipleUsers(boolean allow) {
        multipleUsersAllowed = allow;
        return true;
    }
}
