package com.almevel.android.samsung.mdm;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.almevel.android.samsung.util.LogHelper;
import com.almevel.android.samsung.util.SPUtils;

public class SundataAdmin extends DeviceAdminReceiver {

	void showToast(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	private void preventOnDisabled(Context mContext){  
	    PackageManager packageManager = mContext.getPackageManager();                                         
	    Intent it_cancel_admin = packageManager.getLaunchIntentForPackage("com.android.settings");                 
	    it_cancel_admin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                
	    mContext.startActivity(it_cancel_admin);    
	    
	    new WindowManager.LayoutParams();
	    final WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);;
	    final android.view.WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.alpha = 0.6f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
       final   View contentView = new Button(mContext); 
        mWindowManager.addView(contentView, params);
        
        new Thread(new Runnable() {
        	  @Override 
        	  public void run() {
        		  try {
					Thread.sleep(7000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        		  mWindowManager.removeView(contentView);
        	  }
      }).start();
        

        
        
	}
	
	private void preventOnDisabled1(Context mContext) {

			PackageManager packageManager = mContext.getPackageManager();                                         
			Intent it_cancel_admin = packageManager.getLaunchIntentForPackage("com.android.settings");                 
			it_cancel_admin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                
			mContext.startActivity(it_cancel_admin);    
	        final DevicePolicyManager dpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);  
	        // 首先先设置锁屏  
	        dpm.lockNow();
	        new Thread(new Runnable() {
	        	  @Override 
	        	  public void run() {
	        		  int idx = 0;  
	      	        while (idx < 70) {  
	      	            dpm.lockNow();  
	      	            try {
						Thread.sleep(100);
	      	        idx++;  
	      	            } catch (InterruptedException e) {
							e.printStackTrace();
						}
	      	              
	      	        }  
	        	  }
	      }).start();
	        
	    }  
	@Override
	public CharSequence onDisableRequested(Context context, Intent intent) {
		boolean allowDisableAdmin=SPUtils.getSharedBooleanData(context, "allowDisableAdmin");
		return "设备管理器，取消激活可能导致云书包异常.";
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		showToast(context, "Sundata Device Admin: disabled");
		SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
		SPUtils.setSharedBooleanData(context, "allowDisableAdmin", false);
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
		showToast(context, "Sundata Device Admin: enabled");
		SPUtils.setSharedBooleanData(context, "adbminIsActive", true);
		boolean sp_license_code=SPUtils.getSharedBooleanData(context, LicenseReceiver.sp_license_code);
		if(sp_license_code){
			LogHelper.write("Sundata Device Admin: enabled");
			Intent intent2 = new Intent(context,KnoxPolicyIntentService.class);
        	context.startService(intent2);
		}
	}

	@Override
	public void onPasswordChanged(Context context, Intent intent) {
		showToast(context, "Sundata Device Admin: pw changed");
	}

	@Override
	public void onPasswordFailed(Context context, Intent intent) {
		showToast(context, "Sundata Device Admin: pw failed");
	}

	@Override
	public void onPasswordSucceeded(Context context, Intent intent) {
		showToast(context, "Sundata Device Admin: pw succeeded");
	}

}
