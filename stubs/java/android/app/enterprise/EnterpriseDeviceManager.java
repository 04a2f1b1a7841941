/* Stand-in for Samsung Knox's android.app.enterprise (a device SDK no registry serves): keeps the policies,
 * restrictions and app/browser lists it is given in this process; its licence activation always refuses. */
package android.app.enterprise;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The device policy service ("enterprise_policy"). It hands out the policy objects; their state is
 * kept for the whole process. Obtain it with context.getSystemService("enterprise_policy") on a
 * device, or construct it where that service does not exist.
 */
public class EnterpriseDeviceManager {

    /** Knox SDK versions, oldest first. */
    public enum EnterpriseSdkVersion {
        ENTERPRISE_SDK_VERSION_2,
        ENTERPRISE_SDK_VERSION_2_1,
        ENTERPRISE_SDK_VERSION_2_2,
        ENTERPRISE_SDK_VERSION_3,
        ENTERPRISE_SDK_VERSION_4,
        ENTERPRISE_SDK_VERSION_4_0_1,
        ENTERPRISE_SDK_VERSION_4_1,
        ENTERPRISE_SDK_VERSION_5,
        ENTERPRISE_SDK_VERSION_5_1,
        ENTERPRISE_SDK_VERSION_5_2,
        ENTERPRISE_SDK_VERSION_5_3
    }

    private static final Map<String, Boolean> ADMIN_REMOVABLE = new HashMap<>();

    private final Context context;
    private final EnterpriseSdkVersion version;

    /** A manager reporting the newest SDK version. */
    public EnterpriseDeviceManager(Context context) {
        this(context, EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5_3);
    }

    /** A manager reporting the given SDK version (what an older device would report). */
    public EnterpriseDeviceManager(Context context, EnterpriseSdkVersion version) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.version = version;
    }

    public EnterpriseSdkVersion getEnterpriseSdkVer() {
        return version;
    }

    /** Whether admin is an active device administrator (asked of the system's device policy manager). */
    public boolean isAdminActive(ComponentName admin) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.isAdminActive(admin);
    }

    /** Whether the user may deactivate this app as device admin. */
    public boolean setAdminRemovable(boolean removable) {
        return setAdminRemovable(removable, context.getPackageName());
    }

    /** Whether the user may deactivate the given app as device admin. */
    public boolean setAdminRemovable(boolean removable, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        synchronized (ADMIN_REMOVABLE) {
            ADMIN_REMOVABLE.put(packageName, removable);
        }
        return true;
    }

    /** True unless removal was turned off for the package. */
    public boolean getAdminRemovable(String packageName) {
        synchronized (ADMIN_REMOVABLE) {
            Boolean removable = ADMIN_REMOVABLE.get(packageName);
            return removable == null || removable;
        }
    }

    public ApplicationPolicy getApplicationPolicy() {
        return new ApplicationPolicy(context);
    }

    public FirewallPolicy getFirewallPolicy() {
        return new FirewallPolicy();
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return new RestrictionPolicy();
    }

    public PasswordPolicy getPasswordPolicy() {
        return new PasswordPolicy(context);
    }

    public SecurityPolicy getSecurityPolicy() {
        return new SecurityPolicy();
    }

    public LocationPolicy getLocationPolicy() {
        return new LocationPolicy();
    }

    public WifiPolicy getWifiPolicy() {
        return new WifiPolicy();
    }
}
