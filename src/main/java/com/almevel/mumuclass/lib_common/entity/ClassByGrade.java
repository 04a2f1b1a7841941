/*
 * Holds one class's code, id, name, nickname and grade name, plus an isChecked flag. The strings
 * are stored and returned unchanged.
 */
package com.almevel.mumuclass.lib_common.entity;

public class ClassByGrade {
	private String classCode;
	private String classId;
	private String className;
	private String classNickName;
	private String gradeName;
	/**
	 * Explicitly false, which is also Java's default for a boolean field. New instances therefore
	 * start unchecked until setChecked(true) is called.
	 */
	private boolean isChecked = false;

	public String getClassCode() {
		return classCode;
	}

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String getClassNickName() {
		return classNickName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setClassNickName(String classNickName) {
		this.classNickName = classNickName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
}
