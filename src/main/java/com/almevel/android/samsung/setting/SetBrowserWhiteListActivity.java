/*
 * Lets the user view, add and remove browser allow-list domains held by DeviceManagerPolicy.
 * onResume reloads rulesListAllow from the policy and binds a fresh WhiteListAdapter, which draws
 * each domain with a remove button. The add button in initUI and each row's remove button both
 * change the policy first, then refill rulesListAllow from it and refresh the list, so after every
 * change the screen shows what the policy reports.
 */
package com.almevel.android.samsung.setting;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

public class SetBrowserWhiteListActivity extends Activity {
	private static final String TAG = "SetBrowserWhiteListActivity";
    private ListView installWhiteListview;// ListView
    
    private EditText white_et;// EditText
    
    private Button white_btn;//button
    private WhiteListAdapter adapter;//ListViewAdapter
    /**
     * Backing list for the adapter; replaced whole in onResume and refilled in place after each
     * add or remove.
     */
    private List<String> rulesListAllow = new ArrayList<String>();//白名单列表
    private List<String> rulesListDeny = new ArrayList<String>();//黑名单列表
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knox_wihtebrower_layout);
		initUI();
	}
	

	
	/**
	 * Wires the views and the add handler only; the adapter is created in onResume, which runs
	 * after onCreate, so it exists before the button can be tapped.
	 */
	private void initUI(){
		installWhiteListview = (ListView)findViewById(R.id.install_withbrower_listview);
		white_btn = (Button)findViewById(R.id.install_withbrower_add_btn);
		white_et = (EditText)findViewById(R.id.install_withbrower_edite);
		
		white_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = white_et.getText().toString().trim();
				// The field is cleared before validation, so rejected input is not kept for
				// editing.
				white_et.setText("");
				if(TextUtils.isEmpty(url)){
					Toast.makeText(SetBrowserWhiteListActivity.this, "The domain cannot be empty ", Toast.LENGTH_SHORT).show();
				}else{
					// A domain being allowed is first dropped from the local deny list so it is
					// not held in both.
					if(rulesListDeny.contains(url)){
						//如果黑名单中有就移除，然后加入白名单
						rulesListDeny.remove(url);
					}
					if(rulesListAllow.contains(url)){
						//The domain already add
						Toast.makeText(SetBrowserWhiteListActivity.this, "The domain already add", Toast.LENGTH_SHORT).show();
					}else{
						// The policy call takes a list, so the single domain is wrapped in a
						// one-element list.
						List<String> allow = new ArrayList<String>();
						allow.add(url);
						DeviceManagerPolicy.addBrowserWhiteList(SetBrowserWhiteListActivity.this, allow);
						// Instead of appending url locally, the list is rebuilt from the policy so
						// it shows exactly what the policy holds.
						rulesListAllow.clear();
						rulesListAllow.addAll(DeviceManagerPolicy.getBrowserWhiteList(SetBrowserWhiteListActivity.this));
						adapter.notifyDataSetChanged();
					}
				}
				
			}
		});
	}
	
    
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up policy changes made while this screen was in the
		// background; a new adapter is built and bound each time.
		rulesListAllow = DeviceManagerPolicy.getBrowserWhiteList(this);
		adapter = new WhiteListAdapter();
		installWhiteListview.setAdapter(adapter);
	}
	
	/**
	 * 浏览器白名单适配器
	 */
	class WhiteListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return rulesListAllow.size();
		}

		@Override
		public Object getItem(int position) {
			return rulesListAllow.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SetBrowserWhiteListActivity.this).inflate(R.layout.activity_knox_wihteinstall_list_item, null);
				holder.tv = (TextView) convertView.findViewById(R.id.whiteList_tv);
				holder.btn = (Button) convertView.findViewById(R.id.whiteList_btn);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(rulesListAllow.get(position));
			// A new listener per bind captures the current row; every change calls
			// notifyDataSetChanged, so rows are rebound and the captured positions stay current.
			holder.btn.setOnClickListener(new BtnClickListener(position));
			return convertView;
		}
		
		class BtnClickListener implements View.OnClickListener{

			private int pos;
			public BtnClickListener(int pos){
				this.pos = pos;
			}
			
			@Override
			public void onClick(View v) {
				List<String> allow = new ArrayList<String>();
				// remove(pos) returns the domain at that row, e.g. pos 1 of [a, b, c] removes b
				// and sends [b] to the policy; the list is then refilled from the policy.
				allow.add(rulesListAllow.remove(pos));
				DeviceManagerPolicy.removeBrowserWhiteList(SetBrowserWhiteListActivity.this, allow);
				rulesListAllow.clear();
				rulesListAllow.addAll(DeviceManagerPolicy.getBrowserWhiteList(SetBrowserWhiteListActivity.this));
				adapter.notifyDataSetChanged();
				notifyDataSetChanged();
			}
			
		}
		
		private class ViewHolder{
			TextView tv;
			Button btn;
		}
		
	}

}
