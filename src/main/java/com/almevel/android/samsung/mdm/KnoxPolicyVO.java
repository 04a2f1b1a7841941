package com.almevel.android.samsung.mdm;

import java.io.Serializable;
import java.util.List;

public class KnoxPolicyVO extends BaseVO implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**是否启用应用安装白名单*/
	int enableAppInstallList;
	/**应用白名单*/
	List<String> appInstallWhiteList;
	/**应用黑名单*/
	List<String> appInstallBlackList;
	/**是否启用应用启动黑名单*/
	int enableAppStartList;
	/**应用启动黑名单*/
	List<String> appStartBlackList;
	/**是否启用浏览器黑名单 */
	int enableBrowserList;
	/**浏览器白名单*/
	List<String> browserWhiteList;
	/**浏览器地址黑名单*/
	List<String> browserBlackList;
	/**是否启用桌面管控*/
	int enableDefaultLauncher;
	/**是否可开启蓝牙*/
	int allowBlueTooth;
	/**是否可修改USB数据传输状态*/
	int allowUsbTransferFile;
	/**是否可修改USB Debug状态*/
	int allowUsbDebug;
	/**是否可恢复出厂设置*/
	int allowFactoryReset;
	/**是否可恢复底层固件*/
	int allowFirmwareRecovery;
	/***是否可升级OTA*/
	int allowOTAUpgrade;
	int allowPowerOff;
	int allowRestart;
	int defaultRestrictPolicy;
	public int getAllowBlueTooth() {
		return allowBlueTooth;
	}

	public int getAllowFactoryReset() {
		return allowFactoryReset;
	}

	public int getAllowFirmwareRecovery() {
		return allowFirmwareRecovery;
	}

	public int getAllowOTAUpgrade() {
		return allowOTAUpgrade;
	}

	public int getAllowPowerOff() {
		return allowPowerOff;
	}

	public int getAllowRestart() {
		return allowRestart;
	}

	public int getAllowUsbDebug() {
		return allowUsbDebug;
	}

	public int getAllowUsbTransferFile() {
		return allowUsbTransferFile;
	}

	public List<String> getAppInstallBlackList() {
		return appInstallBlackList;
	}

	public List<String> getAppInstallWhiteList() {
		return appInstallWhiteList;
	}

	public List<String> getAppStartBlackList() {
		return appStartBlackList;
	}

	public List<String> getBrowserBlackList() {
		return browserBlackList;
	}

	public List<String> getBrowserWhiteList() {
		return browserWhiteList;
	}

	public int getDefaultRestrictPolicy() {
		return defaultRestrictPolicy;
	}

	public int getEnableAppInstallList() {
		return enableAppInstallList;
	}

	public int getEnableAppStartList() {
		return enableAppStartList;
	}

	public int getEnableBrowserList() {
		return enableBrowserList;
	}

	public int getEnableDefaultLauncher() {
		return enableDefaultLauncher;
	}

	

	public void setAllowBlueTooth(int allowBlueTooth) {
		this.allowBlueTooth = allowBlueTooth;
	}

	public void setAllowFactoryReset(int allowFactoryReset) {
		this.allowFactoryReset = allowFactoryReset;
	}

	public void setAllowFirmwareRecovery(int allowFirmwareRecovery) {
		this.allowFirmwareRecovery = allowFirmwareRecovery;
	}

	public void setAllowOTAUpgrade(int allowOTAUpgrade) {
		this.allowOTAUpgrade = allowOTAUpgrade;
	}

	public void setAllowPowerOff(int allowPowerOff) {
		this.allowPowerOff = allowPowerOff;
	}

	public void setAllowRestart(int allowRestart) {
		this.allowRestart = allowRestart;
	}

	public void setAllowUsbDebug(int allowUsbDebug) {
		this.allowUsbDebug = allowUsbDebug;
	}

	public void setAllowUsbTransferFile(int allowUsbTransferFile) {
		this.allowUsbTransferFile = allowUsbTransferFile;
	}

	public void setAppInstallBlackList(List<String> appInstallBlackList) {
		this.appInstallBlackList = appInstallBlackList;
	}

	public void setAppInstallWhiteList(List<String> appInstallWhiteList) {
		this.appInstallWhiteList = appInstallWhiteList;
	}

	public void setAppStartBlackList(List<String> appStartBlackList) {
		this.appStartBlackList = appStartBlackList;
	}

	public void setBrowserBlackList(List<String> browserBlackList) {
		this.browserBlackList = browserBlackList;
	}

	public void setBrowserWhiteList(List<String> browserWhiteList) {
		this.browserWhiteList = browserWhiteList;
	}

	public void setDefaultRestrictPolicy(int defaultRestrictPolicy) {
		this.defaultRestrictPolicy = defaultRestrictPolicy;
	}

	public void setEnableAppInstallList(int enableAppInstallList) {
		this.enableAppInstallList = enableAppInstallList;
	}

	public void setEnableAppStartList(int enableAppStartList) {
		this.enableAppStartList = enableAppStartList;
	}

	public void setEnableBrowserList(int enableBrowserList) {
		this.enableBrowserList = enableBrowserList;
	}

	public void setEnableDefaultLauncher(int enableDefaultLauncher) {
		this.enableDefaultLauncher = enableDefaultLauncher;
	}

	@Override
	public String toString() {
		return "KnoxPolicyVO [enableAppInstallList=" + enableAppInstallList
				+ ", appInstallWhiteList=" + appInstallWhiteList
				+ ", appInstallBlackList=" + appInstallBlackList
				+ ", enableAppStartList=" + enableAppStartList
				+ ", appStartBlackList=" + appStartBlackList
				+ ", enableBrowserList=" + enableBrowserList
				+ ", browserWhiteList=" + browserWhiteList
				+ ", browserBlackList=" + browserBlackList
				+ ", enableDefaultLauncher=" + enableDefaultLauncher
				+ ", allowBlueTooth=" + allowBlueTooth
				+ ", allowUsbTransferFile=" + allowUsbTransferFile
				+ ", allowUsbDebug=" + allowUsbDebug + ", allowFactoryReset="
				+ allowFactoryReset + ", allowFirmwareRecovery="
				+ allowFirmwareRecovery + ", allowOTAUpgrade=" + allowOTAUpgrade
				+ ", allowPowerOff=" + allowPowerOff + ", allowRestart="
				+ allowRestart + ", defaultRestrictPolicy="
				+ defaultRestrictPolicy + "]";
	}
	

}
