/*
 * Group chat settings screen. It reads the group id from the "userName" extra and loads the group
 * detail from the server into the static groupDetail, which ChangeGroupNameActivity also reads.
 * From that it shows the group's name, member count, icon and a row of member avatars. The two
 * switches store do-not-disturb as TableNoticeFilter rows and pinning in MainFragment1.topBoxIds,
 * saved as JSON. Clicks open renaming, the QR screen, icon picking, history clearing and leaving
 * the group. Result codes 321, 72 and 93 from child screens update the name or reload the detail.
 */
package com.almevel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.model.FormFile;
import com.guangshan.template.R;
import com.almevel.acfragment.MainFragment1;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.EventBusMsg;
import com.almevel.mumuclass.lib_common.entity.GroupDetail;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TableNoticeFilter;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.views.HeadView;
import com.almevel.views.ImagePicker;
import com.almevel.views.StudentItemView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 群聊的置顶 和屏蔽
 */
public class ChatConfigForGroupActivity extends BaseViewActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	@BindView(R.id.exp_listview)
	TextView groupNameTxt;
	@BindView(R.id.lv_rank_class)
	TextView countTxt;
	@BindView(R.id.count)
	RelativeLayout mRelUsers;
	@BindView(R.id.progressbar)
	HeadView headImg;
	@BindView(R.id.submit)
	ImageView rl_group_name;
	@BindView(R.id.class_wrong_listview)
	SwitchCompat switchNotice;
	@BindView(R.id.class_wrong_select_tv)
	SwitchCompat switchMaketop;
	private String groupId;

	private ImagePicker headPicker;
	/**
	 * Static and shared across screens. It is null until loadGroupDetail succeeds and again after
	 * onDestroy.
	 */
	public static GroupDetail groupDetail;
	private User currentUser;

	@BindView(R.id.class_subject_sp)
	LinearLayout headLayout;
	@BindView(R.id.class_wrong_num_tv)
	RelativeLayout clearLayout;
	@BindView(R.id.class_wrong_down_btn)
	RelativeLayout mExitGroup;

	/**
	 * Sets both switches from stored state, then attaches the listeners. Attaching them after
	 * setChecked keeps this initial setup from writing rows or re-saving the pin map. The pin
	 * switch is left alone when topBoxIds is null.
	 */
	private void initSwitches() {
		if (MainFragment1.topBoxIds != null) {
			if (MainFragment1.topBoxIds.containsKey(groupId)) {
				switchMaketop.setChecked(true);
			} else {
				switchMaketop.setChecked(false);
			}
		}
		// Any row for this group id counts as muted, so a count of 0 turns the switch off and 1 or
		// more turns it on.
		int isnodisturb = DataSupport.where("userId = ?", groupId).count(TableNoticeFilter.class);
		switchNotice.setChecked(isnodisturb == 0 ? false : true);
		mExitGroup.setOnClickListener(this);
		mRelUsers.setOnClickListener(this);
		switchMaketop.setOnCheckedChangeListener(this);
		switchNotice.setOnCheckedChangeListener(this);
		// In onCreate this runs before loadGroupDetail, so the owner check only applies if
		// groupDetail is already set when the screen opens.
		if (groupDetail != null) {
			if (!currentUser.getUserNo().equals(groupDetail.getGroupOwnerId())) {
				rl_group_name.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Creates a picker bound to the group icon's inner image. Its setImageFile override uploads
	 * the chosen file as the "groupHead" form field. On success it stores the "newHeadPath" from
	 * the response in groupDetail and reloads the icon. Picker results arrive through the
	 * forwarding at the end of onActivityResult.
	 */
	private void initHeadPicker() {
		headPicker = new ImagePicker(this, headImg.head) {

			@Override
			public void setImageFile(final File file) {
				super.setImageFile(file);
				FormFile[] formFiles = new FormFile[] {new FormFile("groupHead", file, "groupHead", null)};

				Map<String, String> params = new SortTreeMap();
				User me = AppManager.getUser2(ChatConfigForGroupActivity.this);
				params.put("uid", me.getUserNo());
				params.put("token", me.getToken());
				params.put("otherGroupId", groupDetail.getOtherGroupId());
				PostListenner listener = new PostListenner(ChatConfigForGroupActivity.this, Loading.show(null,
						ChatConfigForGroupActivity.this, "正在提交...")) {
					@Override
					protected void code2000(ResponseResult result) {
						super.code2000(result);
						try {
							String newPath = new JSONObject(result.getResult()).getString("newHeadPath");
							groupDetail.setGroupIcon(newPath);
							ChatConfigForGroupActivity.this.headImg.loadAvatar(groupDetail.getOtherGroupId(),
									groupDetail.getGroupNickName(), newPath);
							Toast.makeText(ChatConfigForGroupActivity.this, "群头像修改成功", Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				HttpClient.changeGroupHead(ChatConfigForGroupActivity.this, params, formFiles, listener);
			}
		};
	}

	/**
	 * An empty result keeps the previous groupDetail and leaves the views as they were.
	 */
	private void loadGroupDetail() {
		TreeMap<String, String> params = new SortTreeMap();
		params.put("userNo", currentUser.getUserNo());
		params.put("otherGroupId", groupId);
		HttpClient.getGroupInfo(this, params, new PostListenner(this, Loading.show(null, this)) {
			@Override
			protected void code2000(ResponseResult result) {
				super.code2000(result);
				if (!result.getResult().isEmpty()) {
					groupDetail = JsonUtils.objectFromJson(result.getResult(), GroupDetail.class);
					refreshGroupView();
				}
			}
		});
	}

	private void refreshGroupView() {
		if (groupDetail != null) {
			headImg.loadAvatar(groupDetail.getOtherGroupId(), groupDetail.getGroupNickName(), groupDetail.getGroupIcon());
			groupNameTxt.setText(groupDetail.getGroupName());
			countTxt.setText(groupDetail.getMembers().size() + "人");
			renderMemberAvatars();
		}
	}

	/**
	 * Builds the member row from at most 5 members, or 3 for the owner, plus add and delete cells.
	 * For example, an owner of an 8-member group sees 3 avatars plus add and delete, and a
	 * non-owner sees 5 avatars with add and delete hidden. A 2-member group shows 2 avatars.
	 */
	private void renderMemberAvatars() {
		// the owner's row keeps room for the add and delete buttons
		int size = 5;
		if (groupDetail.getGroupOwnerId().equals(AppManager.getUser2(this).getUserNo())) {
			size = 3;
		}
		// Clearing first keeps a reload after adding or removing members from stacking a second
		// row.
		headLayout.removeAllViews();
		if (groupDetail.getMembers().size() <= size) {
			size = groupDetail.getMembers().size();
		}

		// Each cell gets a fifth of the width left after 96 scaled units. For example, a 1080 px
		// screen at scale 3 gives (1080 − 288) / 5 = 158 px.
		int itemW = (int) ((BaseViewActivity.getScreenWidth(this) - 96 * BaseViewActivity.getScreenScale(this)) / 5);
		for (int i = 0; i < size; i++) {
			GroupDetail.MembersBean member = groupDetail.getMembers().get(i);
			StudentItemView view = new StudentItemView(this);
			view.setLayoutParams(new ViewGroup.LayoutParams(itemW, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setData(member);
			headLayout.addView(view);
		}

		StudentItemView addItem = new StudentItemView(this);
		addItem.setLayoutParams(new ViewGroup.LayoutParams(itemW, ViewGroup.LayoutParams.WRAP_CONTENT));
		addItem.setImageResource(com.almevel.template.R.drawable.icon_group_mem_add);
		StudentItemView deleteItem = new StudentItemView(this);
		deleteItem.setLayoutParams(new ViewGroup.LayoutParams(itemW, ViewGroup.LayoutParams.WRAP_CONTENT));
		deleteItem.setImageResource(com.almevel.template.R.drawable.icon_group_mem_delete);

		addItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatConfigForGroupActivity.this, ChoosingMemActivity.class);
				intent.putExtra("in_type", "ADD");
				// onActivityResult switches on the result code, not this request code. The reload
				// only runs when the child screen returns result 72 or 93.
				startActivityForResult(intent, 72);
			}
		});
		deleteItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatConfigForGroupActivity.this, GroupMemberListActivity.class);
				intent.putExtra("type", "DELETE");
				startActivityForResult(intent, 93);
			}
		});

		headLayout.addView(addItem);
		headLayout.addView(deleteItem);
		if (groupDetail.getGroupOwnerId().equals(AppManager.getUser2(this).getUserNo())) {
			addItem.setVisibility(View.VISIBLE);
			deleteItem.setVisibility(View.VISIBLE);
		} else {
			addItem.setVisibility(View.GONE);
			deleteItem.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 321 carries the new name from ChangeGroupNameActivity. Results 72 and 93 trigger
		// a fresh load of the group detail. Other codes only reach the picker below.
		switch (resultCode) {
		case 321:
			Bundle bundle = data.getBundleExtra("bundle");
			String newName = bundle.getString("newName");
			groupNameTxt.setText(newName);
			break;
		case 72:
		case 93:
			loadGroupDetail();
			break;
		}
		// headPicker exists only after the owner tapped the icon. From then on, every result is
		// also handed to it.
		if (headPicker != null) {
			headPicker.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Turning notice on saves one TableNoticeFilter row for the group, and turning it off deletes
	 * all rows for it. The pin switch adds or removes the group in topBoxIds and re-saves the
	 * whole map as JSON under the user's uid.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == com.almevel.template.R.id.switch_notice) {
			if (isChecked) {
				TableNoticeFilter model = new TableNoticeFilter();
				model.setUserId(groupId);
				model.save();
			} else {
				DataSupport.deleteAll(TableNoticeFilter.class, "userId = ?", groupId);
			}
		} else if (id == com.almevel.template.R.id.switch_maketop) {
			if (isChecked) {
				// The value stored for a pinned group is the current time in milliseconds, as a
				// string.
				MainFragment1.topBoxIds.put(groupId, System.currentTimeMillis() + "");
				SaveDate.getInstence(AppManager.getContext2()).setMakeTop(AppManager.getUser2(this).getUid(),
						JsonUtils.jsonFromObject(MainFragment1.topBoxIds));
			} else {
				MainFragment1.topBoxIds.remove(groupId);
				SaveDate.getInstence(AppManager.getContext2()).setMakeTop(AppManager.getUser2(this).getUid(),
						JsonUtils.jsonFromObject(MainFragment1.topBoxIds));
			}
			// Only the pin switch sends this "getMsg" broadcast. The notice switch writes to the
			// database without one.
			sendBroadcast(new Intent("getMsg"));
		}

	}

	@OnClick({ com.almevel.template.R.id.rl_group_name, com.almevel.template.R.id.group_qr,
			com.almevel.template.R.id.head_img, com.almevel.template.R.id.clear_layout,
			com.almevel.template.R.id.exit_group })
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.almevel.template.R.id.exit_group) {
			quitGroup();
		} else if (id == com.almevel.template.R.id.rel_users) {
			if (groupDetail != null) {
				GroupMemberListActivity.start(ChatConfigForGroupActivity.this, "LOOK");
			}
		} else if (id == com.almevel.template.R.id.clear_layout) {
			// Only after the user confirms "清空" does this delete the group's local messages. Only
			// the success callback broadcasts, posts ClearImMsg and shows the toast.
			DialogUtil.show("", "确定删除该群的聊天记录吗?", "清空", "取消", this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
					new TIMConversationExt(conversation).deleteLocalMessage(new TIMCallBack() {
						@Override
						public void onError(int i, String s) {

						}

						@Override
						public void onSuccess() {
							sendBroadcast(new Intent("getMsg"));
							EventBusMsg.ClearImMsg clearMsg = new EventBusMsg.ClearImMsg();
							EventBus.getDefault().post(clearMsg);
							Toast.makeText(ChatConfigForGroupActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
						}
					});
					// This runs right after deleteLocalMessage starts, without waiting for its
					// callback.
					TIMManagerExt.getInstance().deleteConversation(TIMConversationType.Group, groupId);
				}
			}, null);
		} else if (id == com.almevel.template.R.id.rl_group_name) {
			// Renaming needs the loaded detail, the user and the group id, so taps before the load
			// completes do nothing.
			if (groupDetail == null || currentUser == null || groupId == null) {
				return;
			}
			if (currentUser.getUserNo().equals(groupDetail.getGroupOwnerId())) {
				Intent intent = new Intent(this, ChangeGroupNameActivity.class);
				intent.putExtra("groupId", groupId);
				// Request code 321 matches the result code ChangeGroupNameActivity sets on
				// success.
				startActivityForResult(intent, 321);
			} else {
				TabToast.showTopMsg(context, "群主才能修改群名称");
			}
		} else if (id == com.almevel.template.R.id.group_qr) {
			if (groupDetail != null) {
				TwoCodeActivity.start2(ChatConfigForGroupActivity.this, groupDetail.getOtherGroupId(), groupDetail.getGroupIcon(),
						groupDetail.getGroupName(), 2);
			}
		} else if (id == com.almevel.template.R.id.head_img) {
			// Only the group owner can change the icon. A picker is created only after the detail
			// has loaded.
			if (groupDetail != null && currentUser != null && currentUser.getUserNo().equals(groupDetail.getGroupOwnerId()))
				initHeadPicker();
		}
	}

	/**
	 * Leaves the group on the server. On success it deletes the IM conversation with its local
	 * messages and logs whether that worked. It then broadcasts "getMsg", returns result 492 and
	 * finishes.
	 */
	private void quitGroup() {
		Map<String, String> params = new SortTreeMap();
		params.put("uid", currentUser.getUid());
		params.put("token", currentUser.getToken());
		params.put("otherGroupId", groupId);
		params.put("userNo", currentUser.getUserNo());
		HttpClient.quitFromGroup(this, params, new PostListenner(this, Loading.show(null, this, "")) {
			@Override
			protected void code2000(ResponseResult result) {
				super.code2000(result);
				LogUtil.e(TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId) + "");
				ChatConfigForGroupActivity.this.sendBroadcast(new Intent("getMsg"));
				ChatConfigForGroupActivity.this.setResult(492);
				ChatConfigForGroupActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.almevel.template.R.layout.activity_config_group);
		ButterKnife.bind(this);
		setBack(true);
		currentUser = AppManager.getUser2(this);
		// The group id arrives under the "userName" extra key.
		groupId = this.getIntent().getStringExtra("userName");
		setTitle(getResources().getString(com.almevel.template.R.string.config_for_group));
		// Switches are set before the detail loads. The detail-based views are filled later by
		// refreshGroupView once the request succeeds.
		initSwitches();
		loadGroupDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared static means ChangeGroupNameActivity can only rely on it while this
		// screen is alive.
		groupDetail = null;
	}
}
