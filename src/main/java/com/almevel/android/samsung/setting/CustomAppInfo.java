/*
 * Carries one app's package name, icon resource id, loaded icon drawable, launch intent and label,
 * so a list adapter can draw a row from a single object; it only stores and returns values and
 * checks nothing.
 */
package com.almevel.android.samsung.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class CustomAppInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String packagename;
	private int  icon;
	private Intent intent;
	private String appLabel;
	private Drawable drawable;
	
	
	public CustomAppInfo() {}

	/**
	 * Leaves the drawable, intent and label null, so getD returns null until setD is called.
	 */
	public CustomAppInfo( String packagename, int icon) {
		this.packagename = packagename;
		this.icon = icon;
	}
	
	public CustomAppInfo( String packagename, int icon, Drawable drawable) {
		this.packagename = packagename;
		this.icon = icon;
		this.drawable = drawable;
	}

	public Drawable getD() {
		return drawable;
	}

	public int getIcon() {
		return icon;
	}

	public Intent getIntent() {
		return intent;
	}

	public String getLable() {
		return appLabel;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setD(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setLable(String appLabel) {
		this.appLabel = appLabel;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

}
