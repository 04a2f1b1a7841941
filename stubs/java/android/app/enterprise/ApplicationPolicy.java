/* Stand-in for Samsung Knox's android.app.enterprise (a device SDK no registry serves): keeps the policies,
 * restrictions and app/browser lists it is given in this process; its licence activation always refuses. */
package android.app.enterprise;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * App rules: install black/white lists, apps kept from starting, notification and clear-cache lists,
 * disabled apps and components, default apps. The lists are kept for the whole process.
 */
public class ApplicationPolicy {
    /** The task of the home screen (for setDefaultApplication / removeDefaultApplication). */
    public static final Intent LAUNCHER_TASK = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

    private static final Set<String> INSTALL_BLACKLIST = new LinkedHashSet<>();
    private static final Map<String, Boolean> INSTALL_WHITELIST = new LinkedHashMap<>();
    private static final Set<String> PREVENT_START = new LinkedHashSet<>();
    private static final Map<String, Boolean> NOTIFICATION_WHITELIST = new LinkedHashMap<>();
    private static final Set<String> CLEAR_CACHE_BLACKLIST = new LinkedHashSet<>();
    private static final Set<String> DISABLED_APPS = new LinkedHashSet<>();
    private static final Set<String> UNINSTALL_DISABLED = new LinkedHashSet<>();
    private static final Map<ComponentName, Boolean> COMPONENT_STATES = new HashMap<>();
    private static final Map<String, ComponentName> DEFAULT_APPS = new HashMap<>();
    private static final long MONTH_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private final Context context;

    ApplicationPolicy(Context context) {
        this.context = context;
    }

    private static boolean named(String packageName) {
        return packageName != null && !packageName.trim().isEmpty();
    }

    // ---- install black and white lists ----

    public boolean addAppPackageNameToBlackList(String packageName) {
        if (!named(packageName)) {
            return false;
        }
        synchronized (ApplicationPolicy.class) {
            INSTALL_BLACKLIST.add(packageName);
        }
        return true;
    }

    public boolean removeAppPackageNameFromBlackList(String packageName) {
        synchronized (ApplicationPolicy.class) {
            return INSTALL_BLACKLIST.remove(packageName);
        }
    }

    public boolean addAppPackageNameToWhiteList(String packageName) {
        return addAppPackageNameToWhiteList(packageName, false);
    }

    /** isSystem: the package is a system app (kept with the entry). */
    public boolean addAppPackageNameToWhiteList(String packageName, boolean isSystem) {
        if (!named(packageName)) {
            return false;
        }
        synchronized (ApplicationPolicy.class) {
            INSTALL_WHITELIST.put(packageName, isSystem);
        }
        return true;
    }

    public boolean removeAppPackageNameFromWhiteList(String packageName) {
        synchronized (ApplicationPolicy.class) {
            return INSTALL_WHITELIST.remove(packageName) != null;
        }
    }

    /** Clears both install lists. */
    public boolean clearAppPackageNameFromList() {
        synchronized (ApplicationPolicy.class) {
            INSTALL_BLACKLIST.clear();
            INSTALL_WHITELIST.clear();
        }
        return true;
    }

    // ---- apps kept from starting ----

    /** @return the packages that were added */
    public List<String> addPackagesToPreventStartBlackList(List<String> packageNames) {
        List<String> added = new ArrayList<>();
        if (packageNames == null) {
            return added;
        }
        synchronized (ApplicationPolicy.class) {
            for (String p : packageNames) {
                if (named(p) && PREVENT_START.add(p)) {
                    added.add(p);
                }
            }
        }
        return added;
    }

    /** True when any of the packages was on the list. */
    public boolean removePackagesFromPreventStartBlackList(List<String> packageNames) {
        if (packageNames == null) {
            return false;
        }
        synchronized (ApplicationPolicy.class) {
            return PREVENT_START.removeAll(packageNames);
        }
    }

    public boolean clearPreventStartBlackList() {
        synchronized (ApplicationPolicy.class) {
            PREVENT_START.clear();
        }
        return true;
    }

    // ---- notifications ----

    /** showList: whether the apps' notifications may show. */
    public boolean addPackagesToNotificationWhiteList(List<String> packageNames, boolean showList) {
        if (packageNames == null || packageNames.isEmpty()) {
            return false;
        }
        synchronized (ApplicationPolicy.class) {
            for (String p : packageNames) {
                if (named(p)) {
                    NOTIFICATION_WHITELIST.put(p, showList);
                }
            }
        }
        return true;
    }

    public boolean removePackagesFromNotificationWhiteList(List<String> packageNames) {
        if (packageNames == null) {
            return false;
        }
        boolean removed = false;
        synchronized (ApplicationPolicy.class) {
            for (String p : packageNames) {
                removed |= NOTIFICATION_WHITELIST.remove(p) != null;
            }
        }
        return removed;
    }

    public boolean clearPackagesFromNotificationList() {
        synchronized (ApplicationPolicy.class) {
            NOTIFICATION_WHITELIST.clear();
        }
        return true;
    }

    // ---- apps whose data may not be cleared ----

    public boolean addPackagesToClearCacheBlackList(List<String> packageNames) {
        if (packageNames == null || packageNames.isEmpty()) {
            return false;
        }
        synchronized (ApplicationPolicy.class) {
            for (String p : packageNames) {
                if (named(p)) {
                    CLEAR_CACHE_BLACKLIST.add(p);
                }
            }
        }
        return true;
    }

    public boolean removePackagesFromClearCacheBlackList(List<String> packageNames) {
        if (packageNames == null) {
            return false;
        }
        synchronized (ApplicationPolicy.class) {
            return CLEAR_CACHE_BLACKLIST.removeAll(packageNames);
        }
    }

    // ---- enabled / disabled apps ----

    /**
     * Enables (enable = true) or disables the apps.
     *
     * @return the apps whose state changed
     */
    public String[] setApplicationStateList(String[] packageNames, boolean enable) {
        List<String> changed = new ArrayList<>();
        if (packageNames != null) {
            synchronized (ApplicationPolicy.class) {
                for (String p : packageNames) {
                    if (named(p) && (enable ? DISABLED_APPS.remove(p) : DISABLED_APPS.add(p))) {
                        changed.add(p);
                    }
                }
            }
        }
        return changed.toArray(new String[0]);
    }

    /**
     * The apps in the given state: the disabled ones for false; for true, the installed apps not
     * disabled.
     */
    public String[] getApplicationStateList(boolean state) {
        synchronized (ApplicationPolicy.class) {
            if (!state) {
                return DISABLED_APPS.toArray(new String[0]);
            }
        }
        List<String> enabled = new ArrayList<>();
        for (android.content.pm.ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            synchronized (ApplicationPolicy.class) {
                if (!DISABLED_APPS.contains(info.packageName)) {
                    enabled.add(info.packageName);
                }
            }
        }
        return enabled.toArray(new String[0]);
    }

    public boolean setApplicationComponentState(ComponentName component, boolean enable) {
        if (component == null) {
            return false;
        }
        synchronized (ApplicationPolicy.class) {
            COMPONENT_STATES.put(component, enable);
        }
        return true;
    }

    // ---- uninstalling ----

    public void setApplicationUninstallationDisabled(String packageName) {
        if (named(packageName)) {
            synchronized (ApplicationPolicy.class) {
                UNINSTALL_DISABLED.add(packageName);
            }
        }
    }

    public void setApplicationUninstallationEnabled(String packageName) {
        synchronized (ApplicationPolicy.class) {
            UNINSTALL_DISABLED.remove(packageName);
        }
    }

    /**
     * Starts the system's uninstall of an installed app (the user confirms it). False when the app is
     * not installed or its uninstalling is disabled. keepData cannot be honoured by the system screen.
     */
    public boolean uninstallApplication(String packageName, boolean keepData) {
        if (!named(packageName)) {
            return false;
        }
        synchronized (ApplicationPolicy.class) {
            if (UNINSTALL_DISABLED.contains(packageName)) {
                return false;
            }
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** Stops the app's background processes; false when it is not installed. */
    public boolean stopApp(String packageName) {
        if (!named(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.killBackgroundProcesses(packageName);
        }
        return true;
    }

    // ---- default apps ----

    /** Makes component the default app for the task (e.g. LAUNCHER_TASK). */
    public boolean setDefaultApplication(Intent task, ComponentName component) {
        if (task == null || component == null) {
            return false;
        }
        synchronized (ApplicationPolicy.class) {
            DEFAULT_APPS.put(taskKey(task), component);
        }
        return true;
    }

    /** Drops component as the default app for the task; false when it was not the default. */
    public boolean removeDefaultApplication(Intent task, ComponentName component) {
        if (task == null || component == null) {
            return false;
        }
        synchronized (ApplicationPolicy.class) {
            String key = taskKey(task);
            if (component.equals(DEFAULT_APPS.get(key))) {
                DEFAULT_APPS.remove(key);
                return true;
            }
            return false;
        }
    }

    private static String taskKey(Intent task) {
        return task.getAction() + " " + task.getCategories();
    }

    // ---- usage ----

    /** Launches per app over the last 30 days, counted from the system's usage events. */
    public AppInfoLastUsage[] getAvgNoAppUsagePerMonth() {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, Long> counts = new LinkedHashMap<>();
        if (usm != null) {
            long now = System.currentTimeMillis();
            UsageEvents events = usm.queryEvents(now - MONTH_MILLIS, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                    Long n = counts.get(event.getPackageName());
                    counts.put(event.getPackageName(), n == null ? 1L : n + 1);
                }
            }
        }
        List<AppInfoLastUsage> result = new ArrayList<>();
        for (Map.Entry<String, Long> e : counts.entrySet()) {
            result.add(new AppInfoLastUsage(e.getKey(), e.getValue()));
        }
        return result.toArray(new AppInfoLastUsage[0]);
    }
}
