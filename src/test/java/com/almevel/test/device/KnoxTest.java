/*
 * Exercises the device-policy code on a tablet prepared in @Before: the manufacturer and model are
 * set, an EnterpriseDeviceManager is registered as the "enterprise_policy" system service, and
 * SundataAdmin is the admin component. The app code and the tests share state through SPUtils
 * flags and string sets, read here with sp and getSharedStringSetData. The tests cover asking for
 * device admin and the licence, the default policy without a licence, a remote policy fetched by
 * KnoxPolicyIntentService, and restrictions and lists edited through KnoxActivity and its list
 * screens.
 */
package com.almevel.test.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.almevel.activity.MainActivity;
import com.almevel.android.knoxlibray.R;
import com.almevel.android.samsung.mdm.DeviceManagerPolicy;
import com.almevel.android.samsung.mdm.KnoxPolicyIntentService;
import com.almevel.android.samsung.mdm.SundataAdmin;
import com.almevel.android.samsung.setting.CustomAppInfo;
import com.almevel.android.samsung.setting.KnoxActivity;
import com.almevel.android.samsung.setting.SetAppBlackListActivity;
import com.almevel.android.samsung.setting.SetBrowserWhiteListActivity;
import com.almevel.android.samsung.setting.SetInstallWhiteListActivity;
import com.almevel.android.samsung.util.SPUtils;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Jobs O1–O4: Samsung Knox on a supported tablet (the stand-in device policy service). */
public class KnoxTest extends DeviceTest {

    /**
     * Component of SundataAdmin; it is compared with the admin in the request intent and made
     * active on the DevicePolicyManager shadow.
     */
    private ComponentName admin;

    @Before
    public void samsungTablet() {
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-P550");
        // Registered before each test, so getSystemService("enterprise_policy") returns this
        // manager.
        shadowOf(app()).setSystemService("enterprise_policy", new EnterpriseDeviceManager(app()));
        admin = new ComponentName(app(), SundataAdmin.class);
        PropertiesUtil.LOGSHOW = false;
        grantAllPermissions();
    }

    /**
     * Shorthand for reading a boolean flag that the policy code keeps through SPUtils.
     */
    private static boolean sp(String key) {
        return SPUtils.getSharedBooleanData(app(), key);
    }

    /** O2: device admin is asked for, then the licence; the licence is refused and nothing is kept. */
    @Test
    public void registeringAsksForDeviceAdminAndTheLicenceIsRefused() {
        login("student1");
        // Opening the home screen after login makes the request: the first activity it starts for
        // a result is ACTION_ADD_DEVICE_ADMIN for this admin.
        MainActivity main = launch(MainActivity.class, null);
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The person accepts; the system makes the admin active and tells SundataAdmin.
        shadowOf((DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        new SundataAdmin().onEnabled(app(), new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        assertTrue(DeviceManagerPolicy.isAdminActive(app()));
        // onEnabled records the active admin in the adbminIsActive flag.
        assertTrue(sp("adbminIsActive"));
        // The licence's answer (a broadcast to LicenseReceiver) is a refusal: no licence is stored
        // and no policy is fetched.
        advance(100);
        assertFalse(sp("LICENSE_CODE"));
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /** O1: while the licence is refused, returning to the home screen leaves the default policy off. */
    @Test
    public void theDefaultPolicyStaysOffWithoutALicence() {
        // Both flags start false, so the assertions at the end show that the home screen turned
        // nothing on.
        SPUtils.setSharedBooleanData(app(), "isDefaultRestrictPolicy", false);
        SPUtils.setSharedBooleanData(app(), "allowBluetooth", false);
        login("student1");
        shadowOf((DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        // The licence is asked for before the home screen opens, so that screen meets the refused
        // state.
        DeviceManagerPolicy.registerLicense(app());
        advance(100);
        launch(MainActivity.class, null);
        assertFalse(sp("LICENSE_CODE"));
        assertFalse(sp("isDefaultRestrictPolicy"));
        assertFalse(sp("allowBluetooth"));
    }

    /** O3: the policy service fetches the security policy of its category and applies it. */
    @Test
    public void theRemoteSecurityPolicyIsFetchedAndApplied() {
        // The server's policy object is edited before the service runs: Bluetooth disallowed and
        // the browser list enabled with one URL.
        JsonObject policy = server.data().object("policy");
        policy.addProperty("allowBlueTooth", 0);
        policy.addProperty("enableBrowserList", 1);
        JsonArray urls = new JsonArray();
        urls.add("www.school.example");
        policy.add("browserWhiteList", urls);
        // Both flags start true, so the wait and the next assertion show that the fetched policy
        // turned them off.
        SPUtils.setSharedBooleanData(app(), "allowBluetooth", true);
        SPUtils.setSharedBooleanData(app(), "isDefaultRestrictPolicy", true);

        // Category "2" is passed as an extra; the service is built and created through
        // Robolectric, then onStartCommand is called directly with start id 1 to run it.
        Intent start = new Intent(app(), KnoxPolicyIntentService.class).putExtra("category", "2");
        Robolectric.buildIntentService(KnoxPolicyIntentService.class, start).create().get().onStartCommand(start, 0, 1);
        waitUntil("the policy", () -> !sp("allowBluetooth"));
        assertFalse(sp("isDefaultRestrictPolicy"));
        // The URL comes back in firewall-rule form, host followed by ":*;*", the same form as the
        // entry added by hand in the next test.
        assertTrue(DeviceManagerPolicy.getBrowserWhiteList(app()).toString(),
                DeviceManagerPolicy.getBrowserWhiteList(app()).contains("www.school.example:*;*"));
    }

    /**
     * O4: the Knox settings screen, opened from its own launcher entry, turns a restriction off,
     * adds a browser whitelist entry and keeps the app itself on the install whitelist.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi") // the SM-P550 held in landscape
    public void restrictionsAndTheBrowserWhitelistAreEditedByHand() {
        // Searches this package's launcher activities for the one labelled "Knox 设置"; if several
        // matched, the last one would win.
        Intent entry = null;
        for (ResolveInfo r : app().getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName()), 0)) {
            if ("Knox 设置".contentEquals(r.loadLabel(app().getPackageManager()))) {
                entry = new Intent(Intent.ACTION_MAIN).setClassName(r.activityInfo.packageName, r.activityInfo.name);
            }
        }
        // The launcher entry must resolve to KnoxActivity.
        assertEquals(KnoxActivity.class.getName(), entry.getComponent().getClassName());
        KnoxActivity knox = launch(KnoxActivity.class, entry);
        // The last toggles lie below the window; a finger drags the screen up to them and turns
        // 开发者模式 off.
        View screen = knox.getWindow().getDecorView();
        // Drags at mid-width from 90% to 10% of the window height; on an 800 px high window that
        // is from 720 to 80.
        fingerDrag(screen, screen.getWidth() / 2f, screen.getHeight() * 0.9f, screen.getHeight() * 0.1f);
        ToggleButton developer = knox.findViewById(R.id.toggle_allowdevelopermode);
        // The developer-mode flag starts true, so the tap below turns it off.
        assertTrue(sp("allowdevelopermode"));
        // For both lower toggles, the visible rect must match the view's full height and end
        // inside the window, which shows that the drag brought them wholly into view.
        for (View v : new View[] {developer, knox.findViewById(R.id.toggle_setadminremovable)}) {
            Rect shown = new Rect();
            assertTrue(v.isShown() && v.getGlobalVisibleRect(shown));
            assertEquals(v.getHeight(), shown.height());
            assertTrue(shown.height() > 0 && shown.bottom <= screen.getHeight());
        }
        fingerTap(developer);
        assertFalse(developer.isChecked());
        assertFalse(sp("allowdevelopermode"));
        ToggleButton bluetooth = knox.findViewById(R.id.toggle_bluetooth);
        // Bluetooth is flipped from whatever state it had, and the stored flag follows the new
        // state.
        boolean was = bluetooth.isChecked();
        bluetooth.performClick();
        assertEquals(!was, sp("allowBluetooth"));

        ToggleButton urlList = knox.findViewById(R.id.toggle_urllist);
        // The URL list is forced off first, so its set button is GONE, then turned on so the
        // button shows.
        if (urlList.isChecked()) urlList.performClick();
        assertEquals(View.GONE, knox.findViewById(R.id.set_browser_whitelsit_btn).getVisibility());
        urlList.performClick();
        View open = knox.findViewById(R.id.set_browser_whitelsit_btn);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        SetBrowserWhiteListActivity list = follow(knox, SetBrowserWhiteListActivity.class);
        ((EditText) list.findViewById(R.id.install_withbrower_edite)).setText("  www.library.example ");
        // The input with spaces around it is trimmed before it is stored, giving one entry.
        list.findViewById(R.id.install_withbrower_add_btn).performClick();
        ListView shown = list.findViewById(R.id.install_withbrower_listview);
        assertEquals(1, shown.getAdapter().getCount());
        // The policy keeps the domain as a firewall allow rule (any port).
        assertEquals("www.library.example:*;*", shown.getAdapter().getItem(0));
        // The same domain again stays one entry; an empty one is refused.
        ((EditText) list.findViewById(R.id.install_withbrower_edite)).setText("www.library.example");
        // Without spaces the domain equals the trimmed entry, so adding it again leaves the count
        // at 1.
        list.findViewById(R.id.install_withbrower_add_btn).performClick();
        assertEquals(1, shown.getAdapter().getCount());
        // No text is set before this click, so the field was left empty by the previous add and
        // the empty-domain toast appears.
        list.findViewById(R.id.install_withbrower_add_btn).performClick();
        assertEquals("The domain cannot be empty ", ShadowToast.getTextOfLatestToast());

        ToggleButton installList = knox.findViewById(R.id.toggle_installlist);
        // The install list is turned on if it is off; opening its screen is enough for the app's
        // own package to be in the appinstallwhitelist set.
        if (!installList.isChecked()) installList.performClick();
        knox.findViewById(R.id.set_install_whitelist_btn).performClick();
        follow(knox, SetInstallWhiteListActivity.class);
        assertTrue(SPUtils.getSharedStringSetData(app(), "appinstallwhitelist").contains(app().getPackageName()));

        // A tap on an installed app's row puts it on the start blacklist.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // A package with only a name is registered on the package manager shadow, so it shows
        // among the installed apps.
        shadowOf(app().getPackageManager()).installPackage(game);
        ToggleButton startList = knox.findViewById(R.id.toggle_startlist);
        // The start blacklist is turned on if it is off before its screen opens.
        if (!startList.isChecked()) startList.performClick();
        knox.findViewById(R.id.set_app_start_blacklist_btn).performClick();
        SetAppBlackListActivity black = follow(knox, SetAppBlackListActivity.class);
        // Tapping the row holding the package name in install_white_app_listview makes it the
        // first item of install_white_listview and adds it to the appstartblacklist set.
        fingerTap(withText(black.findViewById(R.id.install_white_app_listview), "com.example.game"));
        assertEquals("com.example.game", ((CustomAppInfo) ((ListView) black.findViewById(R.id.install_white_listview))
                .getAdapter().getItem(0)).getPackagename());
        assertTrue(SPUtils.getSharedStringSetData(app(), "appstartblacklist").contains("com.example.game"));
    }
}
