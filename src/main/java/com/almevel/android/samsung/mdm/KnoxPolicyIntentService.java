package com.almevel.android.samsung.mdm;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.almevel.android.knoxlibray.MainLogic;

@SuppressLint("NewApi")
public class KnoxPolicyIntentService extends IntentService {
	private static final String TAG = "KnoxPolicyIntentService";
	public KnoxPolicyIntentService() {
		super("SundataKnoxPolicy");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		String category = "0";
		if (bundle != null) {
			category = bundle.getString("category","0");
		}
		Log.d(TAG, "category:" + category);
		MainLogic.getdata("", category, this);
	}

}
