package com.almevel.android.samsung.mdm;

import android.text.TextUtils;

import com.google.gson.Gson;

public class BaseKnoxVO extends BaseVO {
	
	Object securityPolicyInfo;
	public KnoxPolicyVO getKnoxPolicyVO() {
		 Gson gson = new Gson();
		return (securityPolicyInfo == null || TextUtils.isEmpty(securityPolicyInfo.toString()))?null:gson.fromJson(securityPolicyInfo.toString(), KnoxPolicyVO.class);
	}
	public Object getSecurityPolicyInfo() {
		return securityPolicyInfo;
	}
	public void setSecurityPolicyInfo(Object securityPolicyInfo) {
		this.securityPolicyInfo = securityPolicyInfo;
	}
	
	
	 
	 
}
