/* Stand-in for Samsung Knox's android.app.enterprise (a device SDK no registry serves): keeps the policies,
 * restrictions and app/browser lists it is given in this process; its licence activation always refuses. */
package android.app.enterprise;

import java.util.HashMap;
import java.util.Map;

/** Device restrictions (bluetooth, USB, factory reset ...); each setting is kept for the whole process. */
public class RestrictionPolicy {
    private static final Map<String, Boolean> SETTINGS = new HashMap<>();

    RestrictionPolicy() {
    }

    private static boolean set(String name, boolean value) {
        synchronized (SETTINGS) {
            SETTINGS.put(name, value);
        }
        return true;
    }

    /** A kept setting; true (allowed) until it is set. */
    private static boolean get(String name) {
        synchronized (SETTINGS) {
            Boolean value = SETTINGS.get(name);
            return value == null || value;
        }
    }

    public boolean allowBluetooth(boolean allow) {
        return set("bluetooth", allow);
    }

    public boolean allowDeveloperMode(boolean allow) {
        return set("developerMode", allow);
    }

    public boolean allowFactoryReset(boolean allow) {
        return set("factoryReset", allow);
    }

    public boolean allowFirmwareRecovery(boolean allow) {
        return set("firmwareRecovery", allow);
    }

    /** Whether the given lock-screen view may be shown. */
    public boolean allowLockScreenView(int view, boolean allow) {
        return set("lockScreenView." + view, allow);
    }

    public boolean allowOTAUpgrade(boolean allow) {
        return set("otaUpgrade", allow);
    }

    public boolean allowSafeMode(boolean allow) {
        return set("safeMode", allow);
    }

    public boolean setSdCardState(boolean enable) {
        return set("sdCard", enable);
    }

    public boolean allowSettingsChanges(boolean allow) {
        return set("settingsChanges", allow);
    }

    /** Whether settings may be changed (showMsg: tell the user when not; nothing is shown here). */
    public boolean isSettingsChangesAllowed(boolean showMsg) {
        return get("settingsChanges");
    }

    public boolean allowShareList(boolean allow) {
        return set("shareList", allow);
    }

    public boolean allowStatusBarExpansion(boolean allow) {
        return set("statusBarExpansion", allow);
    }

    public boolean setUsbDebuggingEnabled(boolean enable) {
        return set("usbDebugging", enable);
    }

    public boolean allowUsbHostStorage(boolean allow) {
        return set("usbHostStorage", allow);
    }

    public boolean setUsbMediaPlayerAvailability(boolean enable) {
        return set("usbMediaPlayer", enable);
    }

    public boolean setLockScreenState(boolean enable) {
        return set("lockScreen", enable);
    }
}
