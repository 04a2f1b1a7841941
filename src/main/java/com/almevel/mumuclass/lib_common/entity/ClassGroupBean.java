/*
 * Describes one group in a class for a subject and study year, with its teacher, a state code, a
 * member count and a list of MembersBean. Two flags, isChecked and isFirst, sit beside the data
 * fields and change only through their setters. Both this class and MembersBean implement
 * Serializable, so a group can be serialized with all its members.
 */
package com.almevel.mumuclass.lib_common.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ClassGroupBean implements Serializable{

	private boolean isChecked;
	private boolean isFirst;

	private String classId;
	private String groupId;
	private String groupName;
	/**
	 * state is an int whose values are not interpreted anywhere in this class.
	 */
	private int state;
	private String studyYear;
	private String subjectId;
	private String subjectName;
	private String teacherId;
	/**
	 * totalMembers is stored on its own and is not derived from members.size().
	 */
	private int totalMembers;
	private List<MembersBean> members;

	public boolean isChecked() {
		return isChecked;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public void setFirst(boolean first) {
		isFirst = first;
	}

	public String getClassId() {
		return classId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getState() {
		return state;
	}

	public String getStudyYear() {
		return studyYear;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public int getTotalMembers() {
		return totalMembers;
	}

	public List<MembersBean> getMembers() {
		return members;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setStudyYear(String studyYear) {
		this.studyYear = studyYear;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public void setTotalMembers(int totalMembers) {
		this.totalMembers = totalMembers;
	}

	public void setMembers(List<MembersBean> members) {
		this.members = members;
	}

	/**
	 * One member, holding the group id, names, student id, head image and user number. It also has
	 * two flags, checked and leader, both false until set.
	 */
	public static class MembersBean implements Serializable {

		private String groupId;
		private String personName;
		private String pinyName;
		private String studentId;
		private String userHead;
		private String userNo;
		private boolean isChecked;
		private boolean leader;

		public boolean isChecked() {
			return isChecked;
		}

		public boolean isLeader() {
			return leader;
		}

		public void setChecked(boolean checked) {
			isChecked = checked;
		}

		public void setLeader(boolean leader) {
			this.leader = leader;
		}

		public String getGroupId() {
			return groupId;
		}

		public String getPersonName() {
			return personName;
		}

		public String getPinyName() {
			return pinyName;
		}

		public String getStudentId() {
			return studentId;
		}

		public String getUserHead() {
			return userHead;
		}

		public String getUserNo() {
			// A null or empty userNo reads as "", so callers can compare or display it without a
			// null check. The stored field still keeps the null.
			return TextUtils.isEmpty(userNo)? "" : userNo;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public void setPersonName(String personName) {
			this.personName = personName;
		}

		public void setPinyName(String pinyName) {
			this.pinyName = pinyName;
		}

		public void setStudentId(String studentId) {
			this.studentId = studentId;
		}

		public void setUserHead(String userHead) {
			this.userHead = userHead;
		}

		public void setUserNo(String userNo) {
			this.userNo = userNo;
		}
	}
}
