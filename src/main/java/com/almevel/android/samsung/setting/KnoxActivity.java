/*
 * Shows a Knox policy settings screen whose toggle buttons mirror boolean flags read through
 * SPUtils and push each change to DeviceManagerPolicy. onCreate inflates the layout, stores the
 * context and calls initView. initView binds every view, registers this activity as the listener
 * of each button and toggle, and then calls setChecked to seed first-run defaults and copy the
 * stored flags into the toggles. Because the listeners are attached before setChecked runs, any
 * toggle whose stored value differs from its unchecked start fires onCheckedChanged, so opening
 * the screen re-applies those settings. Three list toggles also show or hide the buttons that open
 * the install, start and browser list editors.
 */
package com.almevel.android.samsung.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.almevel.android.policy.PolicyController;
import com.almevel.android.knoxlibray.R;
import com.almevel.android.samsung.mdm.DeviceManagerPolicy;
import com.almevel.android.samsung.util.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Serves as the click listener for the plain buttons and the checked-change listener for every
 * toggle, and both handlers dispatch by view id.
 */
public class KnoxActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "KnoxActivity";;
	
	/**
	 * Buttons that open the install whitelist, start blacklist and browser whitelist editors; each
	 * is visible only while its list toggle is on.
	 */
	private Button install_w_btn,starte_b_btn,browser_w_btn;
	private TextView knox_title_tv;
	private Context context;
	
	/**
	 * Preference key that the hidden title-tap gesture reads and flips; it is stored through
	 * SPUtils like the policy flags.
	 */
	public static final String ALLOW_DISABLE_ADMIN = "allowDisableAdmin";
	
	private ToggleButton toggle_setLockScreenState,toggle_setappswitch,toggle_launcher,
			toggle_usb_transfer,toggle_factoryreset, 
			toggle_bluetooth,toggle_usb_debug,toggle_firmwarerecovery,
			toggle_otaupgrade,toggle_installlist,
			toggle_startlist,toggle_urllist,toggle_allowmultipleusers,
			toggle_allowdevelopermode,toggle_setadminremovable;
	/**
	 * Declared as plain Buttons despite their toggle_ names: power off, restart and default policy
	 * each fire once per click through onClick.
	 */
	private Button toggle_poweroff, toggle_restart, toggle_defaultpolicy;
	
	private void initBtn() {
		install_w_btn = (Button) findViewById(R.id.set_install_whitelist_btn);
		starte_b_btn = (Button) findViewById(R.id.set_app_start_blacklist_btn);
		browser_w_btn = (Button) findViewById(R.id.set_browser_whitelsit_btn);
		install_w_btn.setOnClickListener(this);
		starte_b_btn.setOnClickListener(this);
		browser_w_btn.setOnClickListener(this);
	}
	
	/**
	 * Tap-gesture state for the title: titleCount counts the taps in the current window,
	 * firstClickTime marks where the window starts, and isFirstClick says that the next tap opens
	 * a new window.
	 */
	private int titleCount = 0;
	private long firstClickTime = 0;
	private boolean isFirstClick = true;
	
	private void initView() {
		knox_title_tv = (TextView) findViewById(R.id.knox_title_tv);
		initBtn();
		
		toggle_setLockScreenState = (ToggleButton) findViewById(R.id.toggle_setLockScreenState);
		toggle_setLockScreenState.setOnCheckedChangeListener(this);
		
		toggle_setappswitch = (ToggleButton) findViewById(R.id.toggle_setappswitch);
		toggle_setappswitch.setOnCheckedChangeListener(this);
		
		toggle_launcher = (ToggleButton) findViewById(R.id.toggle_launcher);
		toggle_launcher.setOnCheckedChangeListener(this);
		
		toggle_usb_transfer = (ToggleButton) findViewById(R.id.toggle_usb_transfer);
		toggle_usb_transfer.setOnCheckedChangeListener(this);
		
		toggle_factoryreset = (ToggleButton) findViewById(R.id.toggle_factoryreset);
		toggle_factoryreset.setOnCheckedChangeListener(this);
		
		toggle_bluetooth = (ToggleButton) findViewById(R.id.toggle_bluetooth);
		toggle_bluetooth.setOnCheckedChangeListener(this);
		
		toggle_usb_debug = (ToggleButton) findViewById(R.id.toggle_usb_debug);
		toggle_usb_debug.setOnCheckedChangeListener(this);
		
		toggle_firmwarerecovery = (ToggleButton) findViewById(R.id.toggle_firmwarerecovery);
		toggle_firmwarerecovery.setOnCheckedChangeListener(this);
		
		toggle_otaupgrade = (ToggleButton) findViewById(R.id.toggle_otaupgrade);
		toggle_otaupgrade.setOnCheckedChangeListener(this);
		
        toggle_poweroff = (Button) findViewById(R.id.toggle_poweroff);
		toggle_poweroff.setOnClickListener(this);

		toggle_restart = (Button) findViewById(R.id.toggle_restart);
		toggle_restart.setOnClickListener(this);

		toggle_defaultpolicy = (Button) findViewById(R.id.toggle_defaultpolicy);
		toggle_defaultpolicy.setOnClickListener(this);
		
		toggle_installlist = (ToggleButton) findViewById(R.id.toggle_installlist);
		toggle_installlist.setOnCheckedChangeListener(this);
		
		toggle_startlist = (ToggleButton) findViewById(R.id.toggle_startlist);
		toggle_startlist.setOnCheckedChangeListener(this);
		
		toggle_urllist = (ToggleButton) findViewById(R.id.toggle_urllist);
		toggle_urllist.setOnCheckedChangeListener(this);
		
		toggle_allowmultipleusers = (ToggleButton) findViewById(R.id.toggle_allowmultipleusers);
		toggle_allowmultipleusers.setOnCheckedChangeListener(this);
		
		toggle_allowdevelopermode = (ToggleButton) findViewById(R.id.toggle_allowdevelopermode);
		toggle_allowdevelopermode.setOnCheckedChangeListener(this);
		
		toggle_setadminremovable= (ToggleButton) findViewById(R.id.toggle_setadminremovable);
		toggle_setadminremovable.setOnCheckedChangeListener(this);
		

		setChecked();

		// More than five taps on the title within ten seconds toggles whether the admin may be disabled
		knox_title_tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The first tap of a window records its start time and is also counted, so the
				// sixth tap inside ten seconds pushes titleCount to 6 and flips the flag.
				if(isFirstClick){
					firstClickTime = System.currentTimeMillis();
				   	isFirstClick = false;
				}
			   	long secondClickTime = System.currentTimeMillis(); 
			   	if (firstClickTime + 10000 > secondClickTime) { 
			   		titleCount++; 
			   	}else{
			   		titleCount = 0;
			   		firstClickTime = 0;
			   		isFirstClick = true;
			   	}
			   	if(titleCount > 5){
			   		// Reads the current flag and writes its negation, so each completed gesture
			   		// switches between allowed and not allowed; the toast names the new state.
			   		boolean allowAdmin = SPUtils.getSharedBooleanData(KnoxActivity.this, ALLOW_DISABLE_ADMIN);
			   		if(allowAdmin){
			   			SPUtils.setSharedBooleanData(KnoxActivity.this, ALLOW_DISABLE_ADMIN, !allowAdmin);
			   			Toast.makeText(KnoxActivity.this, "Unallow disable admin", Toast.LENGTH_SHORT).show();
			   		}else {
			   			SPUtils.setSharedBooleanData(KnoxActivity.this, ALLOW_DISABLE_ADMIN, !allowAdmin);
			   			Toast.makeText(KnoxActivity.this, "allow disable admin", Toast.LENGTH_SHORT).show();
					}
			   		// Resets after a flip, so a seventh tap starts a new count instead of flipping
			   		// the flag again at once.
			   		titleCount = 0;
			   		firstClickTime = 0;
			   		isFirstClick = true;
			   	}
			}
		});
	}

	private void setChecked() {
		// Seeds defaults once. Only when neither the first-run marker nor web_knox reads true does
		// it write the marker and set eleven policy flags to true; defaultLauncher and the three
		// list flags are not seeded.
		if(!SPUtils.getSharedBooleanData(context, "sp_is_first_default_KNox") && !SPUtils.getSharedBooleanData(context, "web_knox")){
			SPUtils.setSharedBooleanData(context, "sp_is_first_default_KNox", true);
			SPUtils.setSharedBooleanData(context, "setLockScreenState", true);
			SPUtils.setSharedBooleanData(context, "allowUsbTransferFile", true);
			SPUtils.setSharedBooleanData(context, "allowFactoryReset", true);
			SPUtils.setSharedBooleanData(context, "allowBluetooth", true);
			SPUtils.setSharedBooleanData(context, "allowUsbDebug", true);
			SPUtils.setSharedBooleanData(context, "allowFirmwareRecovery", true);
			SPUtils.setSharedBooleanData(context, "allowOTAUpgrade", true);
			SPUtils.setSharedBooleanData(context, "allowmultipleusers", true);
			SPUtils.setSharedBooleanData(context, "allowdevelopermode", true);
			SPUtils.setSharedBooleanData(context, "setadminremovable", true);
			SPUtils.setSharedBooleanData(context, "setappswitch", true);
		}

		// Copies each stored flag into its toggle; a value that differs from the toggle's current
		// state fires onCheckedChanged, which applies that policy through DeviceManagerPolicy.
		toggle_setappswitch.setChecked(SPUtils.getSharedBooleanData(context, "setappswitch"));
		toggle_setLockScreenState.setChecked(SPUtils.getSharedBooleanData(context, "setLockScreenState"));
		toggle_launcher.setChecked(SPUtils.getSharedBooleanData(context, "defaultLauncher"));
		toggle_usb_transfer.setChecked(SPUtils.getSharedBooleanData(context, "allowUsbTransferFile"));
		toggle_factoryreset.setChecked(SPUtils.getSharedBooleanData(context, "allowFactoryReset"));
		toggle_bluetooth.setChecked(SPUtils.getSharedBooleanData(context, "allowBluetooth"));
		toggle_usb_debug.setChecked(SPUtils.getSharedBooleanData(context, "allowUsbDebug"));
		toggle_firmwarerecovery.setChecked(SPUtils.getSharedBooleanData(context, "allowFirmwareRecovery"));
		toggle_otaupgrade.setChecked(SPUtils.getSharedBooleanData(context, "allowOTAUpgrade"));
		toggle_allowmultipleusers.setChecked(SPUtils.getSharedBooleanData(context, "allowmultipleusers"));
		toggle_allowdevelopermode.setChecked(SPUtils.getSharedBooleanData(context, "allowdevelopermode"));
		toggle_setadminremovable.setChecked(SPUtils.getSharedBooleanData(context, "setadminremovable"));

		// Each list toggle and its editor button are set from the same flag, so the button is
		// visible exactly when the toggle is checked.
		boolean enablelist = SPUtils.getSharedBooleanData(context, "enableappinstallwhitelist");
		if(enablelist){
			install_w_btn.setVisibility(View.VISIBLE);
		}else{
			install_w_btn.setVisibility(View.GONE);
		}
		toggle_installlist.setChecked(enablelist);
		
		boolean enableblack = SPUtils.getSharedBooleanData(context, "isenableappstartblacklist");
		if(enableblack){
			starte_b_btn.setVisibility(View.VISIBLE);
		}else{
			starte_b_btn.setVisibility(View.GONE);
		}
		toggle_startlist.setChecked(enableblack);
		boolean enablebrowser = 	SPUtils.getSharedBooleanData(context, "getenablebrowserwhitelist");
		if(enablebrowser){
			browser_w_btn.setVisibility(View.VISIBLE);
		}else{
			browser_w_btn.setVisibility(View.GONE);
		}
		toggle_urllist.setChecked(enablebrowser);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knox_setting);
		// context must be set before initView, because setChecked and the listeners pass it to
		// SPUtils and DeviceManagerPolicy.
		context = this;
		initView();
		
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Dispatches on view id. Each policy toggle passes its new checked state straight to the
		// matching DeviceManagerPolicy call, and the launcher change is also logged.
		int id = buttonView.getId();
		if (id == R.id.toggle_setLockScreenState) {
		   DeviceManagerPolicy.setLockScreenState(context, isChecked);	
		} else if (id == R.id.toggle_setappswitch) {
		   DeviceManagerPolicy.allowAppSwitchKey(context, isChecked);
		} else if (id == R.id.toggle_launcher) {
			Log.d(TAG, "change launcher.");
		   DeviceManagerPolicy.setDefaultLauncher(context, isChecked);
		} else if (id == R.id.toggle_usb_transfer) {
		   DeviceManagerPolicy.allowUsbTransferFile(context, isChecked);
		} else if (id == R.id.toggle_factoryreset) {
		   DeviceManagerPolicy.allowFactoryReset(context, isChecked);
		} else if (id == R.id.toggle_bluetooth) {
		   DeviceManagerPolicy.allowBluetooth(context, isChecked);
		} else if (id == R.id.toggle_usb_debug) {
		   DeviceManagerPolicy.allowUsbDebug(context, isChecked);
		} else if (id == R.id.toggle_firmwarerecovery) {
		   DeviceManagerPolicy.allowFirmwareRecovery(context, isChecked);
		} else if (id == R.id.toggle_otaupgrade) {
		   DeviceManagerPolicy.allowOTAUpgrade(context, isChecked);
		} else if (id == R.id.toggle_allowmultipleusers) {
		   DeviceManagerPolicy.allowMultipleUsers(context, isChecked);	
		} else if (id == R.id.toggle_allowdevelopermode) {
		   DeviceManagerPolicy.allowDeveloperMode(context, isChecked);	
		} else if (id == R.id.toggle_setadminremovable) {
		   DeviceManagerPolicy.setAdminRemovable(context, isChecked);	
		} else if (id == R.id.toggle_installlist) {
			// Checking the install whitelist toggle shows its editor and stores the enable flag.
			// Unchecking writes no flag here: it clears the list through DeviceManagerPolicy and
			// hides the button.
			if(isChecked){
				install_w_btn.setVisibility(View.VISIBLE);
				SPUtils.setSharedBooleanData(context, "enableappinstallwhitelist", true);
			}else{
				DeviceManagerPolicy.clearAppPackageNameFromList(context);
				install_w_btn.setVisibility(View.GONE);
			}
		} else if (id == R.id.toggle_startlist) {
			if(isChecked){
				starte_b_btn.setVisibility(View.VISIBLE);
				SPUtils.setSharedBooleanData(context, "isenableappstartblacklist", true);
			}else{
				// Copies the stored start-blacklist set into a List for the policy call; a null
				// set leaves the list empty, so the call still runs with nothing to remove.
				List<String> value=new ArrayList<String>();
				Set<String> list = SPUtils.getSharedStringSetData(context, "appstartblacklist");
				if(list != null){
					for (String string : list) {
						value.add(string);
					}	
				}
				// false asks DeviceManagerPolicy to remove these packages rather than add them.
				DeviceManagerPolicy.addOrRemovePackagesToPreventStartBlackList(context, value, false);
				starte_b_btn.setVisibility(View.GONE);
			}
		} else if (id == R.id.toggle_urllist) {
			if(isChecked){
				browser_w_btn.setVisibility(View.VISIBLE);
				SPUtils.setSharedBooleanData(context, "getenablebrowserwhitelist", true);
			}else{
				// Unchecking the browser toggle clears its list through DeviceManagerPolicy before
				// it hides the editor button.
				DeviceManagerPolicy.cleanBrowserList(context);
				browser_w_btn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Applies every PolicyController policy, then the default Knox policy, and only then calls
		// setChecked, so the toggles are refreshed from whatever flags are stored after both
		// calls.
		if (id == R.id.toggle_defaultpolicy) {
			PolicyController.getInstance().applyAll();
			DeviceManagerPolicy.setDefaultKnoxPolicy(context);
			setChecked();
		} else if (id == R.id.toggle_poweroff) {
			// Power off and restart act at once on a single click; this activity asks for no
			// confirmation.
			DeviceManagerPolicy.powerOffDevice(context);
		} else if (id == R.id.toggle_restart) {
			DeviceManagerPolicy.rebootDevice(context);
		} else if (id == R.id.set_install_whitelist_btn) {
			// Each editor button opens its list activity; a button can be reached only while its
			// list toggle has made it visible.
			startActivity(new Intent(this,SetInstallWhiteListActivity.class));
		} else if (id == R.id.set_app_start_blacklist_btn) {
			startActivity(new Intent(this,SetAppBlackListActivity.class));
		} else if (id == R.id.set_browser_whitelsit_btn) {
			startActivity(new Intent(this,SetBrowserWhiteListActivity.class));
		}
	}

}
