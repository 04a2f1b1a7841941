/*
 * Holds process-wide values in one lazily created instance: a count of device-admin prompts that
 * MainLogic.activeAdmin reads and increments, plus a screen width and height set by callers.
 */
package com.almevel.android.knoxlibray;

public class MainHolder {
	private static MainHolder holder;
	/**
	 * Starts at zero in each process, so the prompt limit starts over when the process restarts.
	 */
	private int adminCount = 0;
	private int screenWidth;
	private int screenHeight;
	
	private MainHolder() {
	}
	
	public static MainHolder instance() {
		if (holder == null) {
			holder = new MainHolder();
		}
		
		return holder;
	}

	public int getAdminCount() {
		return adminCount;
	}

	public void setAdminCount(int adminCount) {
		this.adminCount = adminCount;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

}
