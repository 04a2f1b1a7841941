/*
 * Manages the app-install allow list: package names shown in a list the user can extend or trim,
 * with each change passed to DeviceManagerPolicy.addOrRemoveAppToWhiteList. onCreate seeds
 * whiteList from the set saved under "appinstallwhitelist" plus three fixed package names and
 * registers each with the policy; initUI then binds the adapter and the add button. whiteList is
 * the adapter's only data, and both the add button and the row buttons edit it before refreshing
 * the view.
 */
package com.almevel.android.samsung.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.android.knoxlibray.R;
import com.almevel.android.samsung.mdm.DeviceManagerPolicy;
import com.almevel.android.samsung.util.SPUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetInstallWhiteListActivity extends Activity {
	/**
	 * Fixed entries added on every onCreate; of the three, only this one is protected from removal
	 * by the row button.
	 */
	public static final String DEFUALTE_WHITE = "com.almevel.android.ebaghome";
	public static final String DEFUALTE_WHITE2 = "com.almevel.android.home";
	public static final String DEFUALTE_WHITE3 = "com.almevel.template";
	private static final String TAG = "SetInstallWhiteListActivity";
	private ListView installWhiteListview;
	private EditText white_et;
	private Button white_btn;
	private WhiteListAdapter adapter;
	private List<String> whiteList = new ArrayList<String>();
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knox_wihteinstall_layout);
		context = this;
		// getSharedStringSetData returns null when the key was never stored, which selects the
		// else branch.
		Set<String> sharedStringSetData = new HashSet<String>();
		sharedStringSetData = SPUtils.getSharedStringSetData(context, "appinstallwhitelist");
		if (sharedStringSetData!=null) {
			// Adding to a set keeps each default once even when it was already saved.
			sharedStringSetData.add(DEFUALTE_WHITE);
			sharedStringSetData.add(DEFUALTE_WHITE2);
			sharedStringSetData.add(DEFUALTE_WHITE3);
			
			// The contains check keeps whiteList free of duplicates, so each package goes to the
			// policy once per onCreate.
			for(String s : sharedStringSetData){
				if (!whiteList.contains(s)) {
					whiteList.add(s);
					DeviceManagerPolicy.addOrRemoveAppToWhiteList(this, s, true, true);
				}
			}
		}else{
			// With nothing saved, only the three defaults are listed and registered.
			whiteList.add(DEFUALTE_WHITE);
			whiteList.add(DEFUALTE_WHITE2);
			whiteList.add(DEFUALTE_WHITE3);
			DeviceManagerPolicy.addOrRemoveAppToWhiteList(this,
					DEFUALTE_WHITE, true, true);
			DeviceManagerPolicy.addOrRemoveAppToWhiteList(this,
					DEFUALTE_WHITE2, true, true);
			DeviceManagerPolicy.addOrRemoveAppToWhiteList(this,
					DEFUALTE_WHITE3, true, true);
		}
		initUI();
	}

	private void initUI() {
		installWhiteListview = (ListView) findViewById(R.id.install_white_listview);
		white_btn = (Button) findViewById(R.id.install_withList_add_btn);
		white_et = (EditText) findViewById(R.id.install_white_edite);
		adapter = new WhiteListAdapter();
		installWhiteListview.setAdapter(adapter);
		white_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pkgName = white_et.getText().toString().trim();
				white_et.setText("");
				
				if (TextUtils.isEmpty(pkgName)) {
					Toast.makeText(SetInstallWhiteListActivity.this,
							"The package name cannot be empty ",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only letters, digits, underscores and dots pass. Names with other characters,
					// such as hyphens, are rejected with a toast.
					Pattern pattern = Pattern.compile("[A-Za-z0-9_.]+");
					// matches() requires the whole trimmed string to fit the pattern, e.g.
					// "a.b_c1" passes while "a b" fails.
					Matcher m = pattern.matcher(pkgName);
					if (!m.matches()) {
						Toast.makeText(SetInstallWhiteListActivity.this,
								"The is wrong package name", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Duplicates are refused so each name appears once in the list and is sent
						// to the policy once.
						if (whiteList.contains(pkgName)) {
							Toast.makeText(SetInstallWhiteListActivity.this,
									"The package already add",
									Toast.LENGTH_SHORT).show();
						} else {
							// The list is updated and redrawn before the policy call.
							whiteList.add(pkgName);
							adapter.notifyDataSetChanged();
							DeviceManagerPolicy.addOrRemoveAppToWhiteList(
									SetInstallWhiteListActivity.this, pkgName,
									true, true);
						}
					}
				}
			}
		});
	}

	/**
	 * 安装白名单适配器
	 */
	class WhiteListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return whiteList.size();
		}

		@Override
		public Object getItem(int position) {
			return whiteList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						SetInstallWhiteListActivity.this).inflate(
						R.layout.activity_knox_wihteinstall_list_item, null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.whiteList_tv);
				holder.btn = (Button) convertView
						.findViewById(R.id.whiteList_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(whiteList.get(position));
			// The listener holds the position from this bind; removals call notifyDataSetChanged,
			// so rows are rebound with fresh positions.
			holder.btn.setOnClickListener(new BtnClickListener(position));
			return convertView;
		}

		class BtnClickListener implements View.OnClickListener {
			private int pos;

			public BtnClickListener(int pos) {
				this.pos = pos;
			}

			@Override
			public void onClick(View v) {
				// Only DEFUALTE_WHITE is blocked; the other two defaults can be removed like any
				// user entry, though onCreate adds them back the next time it runs.
				if(DEFUALTE_WHITE.equals(whiteList.get(pos))){
					Toast.makeText(SetInstallWhiteListActivity.this, "This is default white", Toast.LENGTH_SHORT).show();
				}else{
					// The name is read and sent to the policy before remove(pos) shifts later rows
					// down; swapping the order would send the next row's name, or throw on the
					// last row.
					DeviceManagerPolicy.addOrRemoveAppToWhiteList(SetInstallWhiteListActivity.this, whiteList.get(pos), false, false);
					whiteList.remove(pos);
					notifyDataSetChanged();
				}
					
				
			}
		}

		private class ViewHolder {
			TextView tv;
			Button btn;
		}

	}

}
