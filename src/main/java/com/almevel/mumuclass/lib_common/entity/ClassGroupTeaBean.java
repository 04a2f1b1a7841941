/*
 * Bundles a subject id and name with the list of ClassGroupBean groups for that subject. getGroups
 * returns the stored list reference, so changes made through it are seen by this object.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.util.List;

public class ClassGroupTeaBean {

	private String subjectId;
	private String subjectName;
	private List<ClassGroupBean> groups;

	public List<ClassGroupBean> getGroups() {
		return groups;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setGroups(List<ClassGroupBean> groups) {
		this.groups = groups;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
