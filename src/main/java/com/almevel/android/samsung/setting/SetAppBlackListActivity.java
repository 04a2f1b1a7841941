/*
 * Edits the app-start blacklist with two lists: every installed app in one and the currently
 * blacklisted packages in the other. onCreate first fills selectedList from the stored blacklist
 * with placeholder icons, then fills allList and attaches its adapter. It then replaces the icons
 * of blacklisted packages that have a launcher activity, and only then attaches the selected
 * adapter. Tapping an installed app appends it to selectedList and adds it to the blacklist
 * through DeviceManagerPolicy, and each selected row's button removes its package the same way.
 * Both adapters read the shared lists directly, so every change is followed by
 * notifyDataSetChanged.
 */
package com.almevel.android.samsung.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.android.knoxlibray.R;
import com.almevel.android.samsung.mdm.DeviceManagerPolicy;

import java.util.ArrayList;
import java.util.List;

public class SetAppBlackListActivity extends Activity {
	private final static String TAG = "SetAppBlackListActivity";
	private ListView allListView,selectedListView;
	
	private ListViewSelectedAdapter selectedAdapter;
	
	/**
	 * 所有已安装应用列表
	 */
	List<CustomAppInfo> allList=new ArrayList<CustomAppInfo>();
	/**
	 * 已选应用列表
	 */
	List<CustomAppInfo> selectedList=new ArrayList<CustomAppInfo>();
	
	/**
	 * 初始化信息
	 */
	private void getAllAppInfo(){
		PackageManager pm = getPackageManager();
		// GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their data, so
		// allList can include apps that are no longer installed.
		List<ApplicationInfo> plist = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);  
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null); 
		    
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
		  
		pm.queryIntentActivities(mainIntent, 0);  
		
		// Every application, with or without a launcher activity, gets a row with its own loaded
		// icon, in the order the package manager returns them.
		for(ApplicationInfo info:plist){
			allList.add(new CustomAppInfo(info.packageName, info.icon, info.loadIcon(getPackageManager())));
		}
		allListView.setAdapter(new ListViewAdapter());
	}
	/**
	 * 已组件阻止启动项
	 */

	private void getBlackAppInfo(){
		// Only blacklisted packages with a launcher activity get their real icon. An entry already
		// in the list is updated in place rather than added again.
		List<String> localAppBlackList = DeviceManagerPolicy.getLocalAppBlackList(SetAppBlackListActivity.this);
		if(localAppBlackList != null){
			PackageManager pm = getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null); 
			    
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
			  
			List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, 0);
			// For each stored package every launcher activity of that package matches, so a
			// package with two launcher activities is found twice and the second match overwrites
			// the icon set by the first.
			for (String packageName : localAppBlackList) {
				Log.d(TAG, "*****"+packageName);
				for(ResolveInfo r:resolveInfoList){
					String name = r.activityInfo.packageName;
					if (name.equals(packageName)) {
						int icon = r.activityInfo.icon;  
						Drawable drawable=r.loadIcon(getPackageManager());
						boolean found = false;
						for (CustomAppInfo existing : selectedList) {
							if (name.equals(existing.getPackagename())) {
								existing.setIcon(icon);
								existing.setD(drawable);
								found = true;
							}
						}
						if (!found) {
							selectedList.add(new CustomAppInfo(name, icon,drawable));
						}
					}
				}
			}
		}		
	}
	
	/**
	 * 初始化数据
	 */
	private void initdata(){
		// Gives every stored package a row with this app's own ic_launcher icon as a placeholder,
		// so packages without a launcher activity still appear. It must run before
		// getBlackAppInfo, which updates these entries.
		List<String> localAppBlackList = DeviceManagerPolicy.getLocalAppBlackList(SetAppBlackListActivity.this);
		if(localAppBlackList != null){
			Log.d(TAG, "*************blackList*****************");
			for (String string : localAppBlackList) {
				Log.d(TAG, "*****"+string);
				CustomAppInfo info = new CustomAppInfo();
				info.setPackagename(string);
				info.setIcon(R.drawable.ic_launcher);
				info.setD(getResources().getDrawable(R.drawable.ic_launcher));
				selectedList.add(info);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_knox_blackapp_layout);
		selectedListView = (ListView) findViewById(R.id.install_white_listview);
		allListView=(ListView) findViewById(R.id.install_white_app_listview);
		// Order matters here: initdata creates the rows that getBlackAppInfo updates in place, and
		// selectedAdapter is created after both so its first draw sees the full list.
		initdata();
		getAllAppInfo();
		getBlackAppInfo();
		
		selectedAdapter=new ListViewSelectedAdapter();
		selectedListView.setAdapter(selectedAdapter);
		allListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CustomAppInfo info = allList.get(position);
				// The package com.almevel.template is refused before any other check, so it can
				// never be blacklisted from this screen.
				if("com.almevel.template".equals(info.getPackagename())){
					Toast.makeText(SetAppBlackListActivity.this, "Not allowed to add", Toast.LENGTH_SHORT).show();
					return ;
				}
				// Duplicates are detected by package name, so an app already loaded from the
				// stored blacklist cannot be added twice.
				for (CustomAppInfo customAppInfo : selectedList) {
					if (customAppInfo.getPackagename().equals(info.getPackagename())) {
						Toast.makeText(SetAppBlackListActivity.this, "this app already add", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// The same CustomAppInfo object is now held by both allList and selectedList. Only
				// its package name is sent to DeviceManagerPolicy, as a one-item list with add set
				// to true.
				selectedList.add(info);
				selectedAdapter.notifyDataSetChanged();
				List<String> packageNames=new ArrayList<String>();
				packageNames.add(info.getPackagename());
				DeviceManagerPolicy.addOrRemovePackagesToPreventStartBlackList(SetAppBlackListActivity.this, packageNames, true);
			}
		});
	}
	@SuppressLint("ViewHolder")
	class ListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return allList.size();
		}

		@Override
		public Object getItem(int position) {
			return allList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are list positions, since CustomAppInfo has no id of its own.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Inflates a row only when no recycled view is offered and caches its views in a
			// ViewHolder tag; this adapter never looks up the row's button, so the button keeps
			// the layout's own visibility.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(SetAppBlackListActivity.this).inflate(R.layout.activity_knox_app_black_list_item, null);
				
				holder.img=(ImageView) convertView.findViewById(R.id.enable_img);
				holder.tv=(TextView) convertView.findViewById(R.id.enable_tv);
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			CustomAppInfo appInfo = allList.get(position);
			holder.tv.setText(appInfo.getPackagename());
			Drawable drawable = appInfo.getD();
			holder.img.setImageDrawable(drawable);
			
			return convertView;
		}
		
		private class ViewHolder{
			ImageView img;
			TextView tv;
		}

	}
	@SuppressLint("ViewHolder")
	class ListViewSelectedAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return selectedList.size();
		}

		@Override
		public Object getItem(int position) {
			return selectedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(SetAppBlackListActivity.this).inflate(R.layout.activity_knox_app_black_list_item, null);
				
				holder.img=(ImageView) convertView.findViewById(R.id.enable_img);
				holder.tv=(TextView) convertView.findViewById(R.id.enable_tv);
				holder.btn = (Button) convertView.findViewById(R.id.enable_btn);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			CustomAppInfo appInfo = selectedList.get(position);
			holder.tv.setText(appInfo.getPackagename());
			Drawable drawable = appInfo.getD();
			holder.img.setImageDrawable(drawable);
			// Forces the remove button visible on selected rows, and a fresh listener bound to
			// this position replaces any listener left on a recycled row.
			holder.btn.setVisibility(View.VISIBLE);
			holder.btn.setOnClickListener(new BtnClickListener(position));
			
			return convertView;
		}
		
		class BtnClickListener implements View.OnClickListener{
			private int pos;
			 
			public BtnClickListener(int pos) {
				this.pos = pos;
			}
			
			@Override
			public void onClick(View v) {
				// Reads the package name before removing the entry, refreshes the list, then asks
				// DeviceManagerPolicy to remove that package with add set to false.
				List<String> packageNames=new ArrayList<String>();
				packageNames.add(selectedList.get(pos).getPackagename());
				selectedList.remove(pos);
				notifyDataSetChanged();
				DeviceManagerPolicy.addOrRemovePackagesToPreventStartBlackList(SetAppBlackListActivity.this, packageNames, false);
			}
			
		}
		
		private class ViewHolder{
			ImageView img;
			TextView tv;
			Button btn;
		}
	}

}
