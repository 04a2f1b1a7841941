/* Stand-in for Samsung Knox's android.app.enterprise (a device SDK no registry serves): keeps the policies,
 * restrictions and app/browser lists it is given in this process; its licence activation always refuses. */
package android.app.enterprise.kioskmode;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Kiosk mode: one app locked on screen, hidden bars, blocked hardware keys; kept for the whole process. */
public class KioskMode {
    private static final KioskMode INSTANCE = new KioskMode();
    private final Set<Integer> blockedKeys = new LinkedHashSet<>();
    private String kioskPackage;
    private boolean airCommandAllowed = true;
    private boolean airViewAllowed = true;
    private boolean multiWindowAllowed = true;
    private boolean navigationBarHidden;
    private boolean statusBarHidden;

    private KioskMode() {
    }

    public static KioskMode getInstance(Context context) {
        return INSTANCE;
    }

    /** Locks the screen to the given app. */
    public synchronized void enableKioskMode(String packageName) {
        kioskPackage = packageName;
    }

    public synchronized void disableKioskMode() {
        kioskPackage = null;
    }

    public synchronized boolean isKioskModeEnabled() {
        return kioskPackage != null;
    }

    public synchronized boolean allowAirCommandMode(boolean allow) {
        airCommandAllowed = allow;
        return true;
    }

    public synchronized boolean allowAirViewMode(boolean allow) {
        airViewAllowed = allow;
        return true;
    }

    public synchronized boolean allowMultiWindowMode(boolean allow) {
        multiWindowAllowed = allow;
        return true;
    }

    public synchronized boolean hideNavigationBar(boolean hide) {
        navigationBarHidden = hide;
        return true;
    }

    public synchronized boolean hideStatusBar(boolean hide) {
        statusBarHidden = hide;
        return true;
    }

    /**
     * Allows (true) or blocks the given key codes.
     *
     * @return the keys whose state changed
     */
    public synchronized List<Integer> allowHardwareKeys(List<Integer> keys, boolean allow) {
        List<Integer> changed = new ArrayList<>();
        if (keys != null) {
            for (Integer key : keys) {
                if (key != null && (allow ? blockedKeys.remove(key) : blockedKeys.add(key))) {
                    changed.add(key);
                }
            }
        }
        return changed;
    }

    /** The key codes blocked now. */
    public synchronized List<Integer> getHardwareKeyList() {
        return new ArrayList<>(blockedKeys);
    }
}
