/* Stand-in for Samsung Knox's android.app.enterprise (a device SDK no registry serves): keeps the policies,
 * restrictions and app/browser lists it is given in this process; its licence activation always refuses. */
package android.app.enterprise.license;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Knox licence activation. It ALWAYS refuses: no key is checked or stored, and the outcome is sent
 * the way a device sends it, as the broadcast "edm.intent.action.license.status" to this app, with
 * status "fail" and a non-zero error code.
 */
public class EnterpriseLicenseManager {
    public static final String ACTION_LICENSE_STATUS = "edm.intent.action.license.status";
    public static final String EXTRA_LICENSE_STATUS = "edm.intent.extra.license.status";
    public static final String EXTRA_LICENSE_ERROR_CODE = "edm.intent.extra.license.errorcode";
    public static final String EXTRA_LICENSE_RESULT_TYPE = "edm.intent.extra.license.result_type";
    public static final String EXTRA_LICENSE_PERM_GROUP = "edm.intent.extra.license.perm_group";
    /** Error code sent for every activation: the licence is refused. */
    public static final int ERROR_LICENSE_REFUSED = 201;
    /** Result type of an activation. */
    public static final int LICENSE_RESULT_TYPE_ACTIVATION = 800;

    private final Context context;

    private EnterpriseLicenseManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static EnterpriseLicenseManager getInstance(Context context) {
        return new EnterpriseLicenseManager(context);
    }

    /** Asks for activation; the refusal arrives later as the licence status broadcast. */
    public void activateLicense(String licenseKey) {
        final Intent intent = new Intent(ACTION_LICENSE_STATUS);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_LICENSE_STATUS, "fail");
        intent.putExtra(EXTRA_LICENSE_ERROR_CODE, ERROR_LICENSE_REFUSED);
        intent.putExtra(EXTRA_LICENSE_RESULT_TYPE, LICENSE_RESULT_TYPE_ACTIVATION);
        intent.putExtra(EXTRA_LICENSE_PERM_GROUP, "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
