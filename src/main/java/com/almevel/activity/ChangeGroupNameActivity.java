/*
 * Lets the user type a new group name and save it. The save button trims the text and rejects an
 * empty result. It then posts uid, token, the other group id and the new name to the server. On
 * success it also renames the IM group, returns the name to the caller with result code 321, and
 * finishes. The other group id comes from ChatConfigForGroupActivity's static groupDetail, so that
 * screen must have loaded the group first.
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ContainsEmojiEditText;
import com.almevel.template.R;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.zhaojin.myviews.Loading;

import java.util.Map;

public class ChangeGroupNameActivity extends BaseViewActivity {

	/**
	 * Read from the "groupId" extra and used only for the IM rename after the server accepts the
	 * change.
	 */
	private String groupId;

	@BindView(R.id.textbtn)
	TextView mTextbtn;
	@BindView(R.id.et_new_group_name)
	ContainsEmojiEditText mNewName;

	@OnClick(R.id.textbtn)
	public void onClick(View v) {
		if (v.getId() == R.id.textbtn) {
			String name = mNewName.getText().toString().trim();
			// Input made only of spaces trims to empty, so it gets the toast and no request is
			// sent.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(ChangeGroupNameActivity.this, "请输入群名称", Toast.LENGTH_LONG).show();
				return;
			}
			submitGroupName(name);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_group_name);
		ButterKnife.bind(this);
		groupId = this.getIntent().getStringExtra("groupId");
		initViews();
	}

	private void initViews() {
		setBack(true);
		setTitle(getResources().getString(R.string.change_group_name));
		mTextbtn.setText(getResources().getString(R.string.to_save));
		mTextbtn.setVisibility(View.VISIBLE);
	}

	private void submitGroupName(final String newName) {
		User user = AppManager.getUser2(ChangeGroupNameActivity.this);
		Map<String, String> params = new SortTreeMap();
		params.put("uid", user.getUserNo());
		params.put("token", user.getToken());
		// This depends on the static field that ChatConfigForGroupActivity fills in
		// loadGroupDetail and clears in onDestroy.
		params.put("otherGroupId", ChatConfigForGroupActivity.groupDetail.getOtherGroupId());
		params.put("newGroupName", newName);
		HttpClient.changeGroupName(this, params, new PostListenner(this, Loading.show(null, this)) {
			@Override
			protected void code2000(ResponseResult result) {
				super.code2000(result);
				Toast.makeText(ChangeGroupNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// The IM rename runs only after the server call returns its success code, using
				// the intent's groupId rather than the other group id.
				updateImGroupName(newName);
				Intent returnIntent = new Intent(ChangeGroupNameActivity.this, ChatConfigForGroupActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("newName", newName);
				returnIntent.putExtra("bundle", bundle);
				// ChatConfigForGroupActivity.onActivityResult matches result code 321 and reads
				// "newName" from the "bundle" extra. The key names must stay in step with that
				// screen.
				ChangeGroupNameActivity.this.setResult(321, returnIntent);
				ChangeGroupNameActivity.this.finish();
			}
		});
	}

	private void updateImGroupName(String newName) {
		TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
		param.setGroupName(newName);
		// The callback is null, so nothing here learns whether the IM rename succeeded. The screen
		// finishes either way.
		TIMGroupManagerExt.getInstance().modifyGroupInfo(param, null);
	}
}
