package com.almevel.android.samsung.mdm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.almevel.android.samsung.util.LogHelper;
import com.almevel.android.samsung.util.SPUtils;

public class LicenseReceiver extends BroadcastReceiver {
	    
		public final static String sp_license_code="LICENSE_CODE";
		
		public final static String FIRST_GET_WEB_KNOX="web_knox";

	    private static final String TAG = "LicenseReceiver";

	    @Override
	    public void onReceive(Context context, Intent intent) {

	        Log.d(TAG, intent.getAction());

	        String action = intent.getAction();
	        Bundle bundle = intent.getExtras();
	        Log.d(TAG, "LICENSE_STATUS-----:" + bundle.getString("edm.intent.extra.license.status"));
	        Log.d(TAG, "LICENSE_ERROR_CODE-:" + bundle.getInt("edm.intent.extra.license.errorcode"));
	        Log.d(TAG, "LICENSE_RESULT_TYPE:" + bundle.getInt("edm.intent.extra.license.result_type"));
	        Log.d(TAG, "LICENSE_PERM_GROUP-:" + bundle.getString("edm.intent.extra.license.perm_group"));

	        if(action.equals("edm.intent.action.license.status"))
	        {
	            Log.d(TAG, "LicenseReceiver receive ACTION_LICENSE_STATUS !");

	            int errCode = bundle.getInt("edm.intent.extra.license.errorcode");
	            boolean is=SPUtils.getSharedBooleanData(context, "adbminIsActive");

	            // 0: success, 501/502: network errors
	            if (0 == errCode)
	            {
	                SPUtils.setSharedBooleanData(context, "LICENSE_CODE", true);
	                if(is&&!SPUtils.getSharedBooleanData(context, FIRST_GET_WEB_KNOX)){
	                    LogHelper.write("excute KnoxPolicyIntentService from LicenseReceiver");
	                	Intent intent2 = new Intent(context,KnoxPolicyIntentService.class);
	                	context.startService(intent2);
	                	SPUtils.setSharedBooleanData(context, FIRST_GET_WEB_KNOX, true);
	                }
	            }
	            else if (501 == errCode
	                    || 502 == errCode)
	            {
	            	Toast.makeText(context, "网络未连接,注册失败！", Toast.LENGTH_LONG).show();
	            }
	            
	        }

	    }
	}
