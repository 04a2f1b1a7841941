/* Stand-in for Samsung Knox's android.app.enterprise (a device SDK no registry serves): keeps the policies,
 * restrictions and app/browser lists it is given in this process; its licence activation always refuses. */
package android.app.enterprise;

/** How often an app was launched over the last month. */
public class AppInfoLastUsage {
    public String mPackageName;
    public long mLaunchCountPerMonth;

    public AppInfoLastUsage(String packageName, long launchCountPerMonth) {
        this.mPackageName = packageName;
        this.mLaunchCountPerMonth = launchCountPerMonth;
    }
}
