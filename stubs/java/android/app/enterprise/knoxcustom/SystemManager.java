/* Stand-in for Samsung Knox's android.app.enterprise (a device SDK no registry serves): keeps the policies,
 * restrictions and app/browser lists it is given in this process; its licence activation always refuses. */
package android.app.enterprise.knoxcustom;

/** Knox Customization system settings. */
public class SystemManager {
    /** removeLockScreen result: done. */
    public static final int SUCCESS = 0;
    private static final SystemManager INSTANCE = new SystemManager();
    private boolean lockScreenRemoved;

    private SystemManager() {
    }

    public static SystemManager getInstance() {
        return INSTANCE;
    }

    /** Removes the lock screen. @return SUCCESS */
    public synchronized int removeLockScreen() {
        lockScreenRemoved = true;
        return SUCCESS;
    }
}
