/*
 * Shows one avatar enlarged to a screen-width square centred in the layout, and closes on the back
 * key or on a tap on the root layout. launch packs the user number, url, nickname and type into
 * extras, and onCreate reads them back under the same keys. On Lollipop and later the head view
 * gets the transition name "userIcon", the enter transition is held for 200 ms, and leaving runs
 * the reverse transition.
 */
package com.almevel.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.views.HeadView;

public class BigHeadImgActivity extends Activity {

	@BindView(R.id.headView)
	HeadView headView;
	@BindView(com.almevel.template.R.id.root)
	RelativeLayout root;
	String url, nickName;
	String userNo;
	int type;

	/**
	 * Each extra key here must match the key read in onCreate, or the screen shows nulls. A
	 * missing type becomes 1.
	 */
	public static void launch(Context context, String userNo, String url, String nickName, int type) {
		Intent intent = new Intent(context, BigHeadImgActivity.class);
		intent.putExtra("userNo", userNo);
		intent.putExtra("url", url);
		intent.putExtra("nickName", nickName);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		exitPage();
	}

	/**
	 * On API 21 and later finishAfterTransition plays the return transition before closing. Older
	 * systems just finish.
	 */
	private void exitPage() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			finishAfterTransition();
		} else {
			finish();
		}
	}

	@OnClick(com.almevel.template.R.id.root)
	public void onClick() {
		exitPage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablets follow the sensor, while phones are locked to portrait.
		if (StringUtils.isPad(BigHeadImgActivity.this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(com.almevel.template.R.layout.activity_big_head_img);
		ButterKnife.bind(this);
		userNo = getIntent().getStringExtra("userNo");
		url = getIntent().getStringExtra("url");
		nickName = getIntent().getStringExtra("nickName");
		type = getIntent().getIntExtra("type", 1);

		// Screen width is used for both sides to make a square. For example, on a 1080 px wide
		// screen the head view is 1080 by 1080, centred by the rule below.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(BaseViewActivity.getScreenWidth(this),
				BaseViewActivity.getScreenWidth(this));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		headView.setLayoutParams(layoutParams);
		// Type 1 uses setUserInfo. Any other value, for example 2, uses loadAvatar with the same
		// three values.
		if (type == 1) {
			headView.setUserInfo(userNo, nickName, url);
		} else {
			headView.loadAvatar(userNo, nickName, url);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			headView.setTransitionName("userIcon");
			// The postponed enter animation only starts when the runnable below calls
			// startPostponedEnterTransition. Without that call it would stay held back.
			postponeEnterTransition();

			new Handler().postDelayed(new Runnable() {
				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				@Override
				public void run() {
					startPostponedEnterTransition();
				}
			}, 200);
		}
	}
}
