/*
 * Represents one option of a choice question: its label, text value, images, sort position, right
 * and checked flags, and a count and list of the students who checked it. Lists of these sort by
 * sort through compareTo, and equality compares option and the cleaned value.
 */
package com.almevel.mumuclass.lib_common.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ChoiceListBean implements Serializable,Comparable<ChoiceListBean>{

	private int checkedCount;
	private String checkedStudent;
	private List<String> img;
	private String newOption;
	private String option;
	private int sort;
	private String sortName;
	private String value;
	private boolean isRight;
	/**
	 * isRight and isChecked start false and change only through setRight and setChecked.
	 */
	private boolean isChecked;

	public boolean getIsChecked() {
		return isChecked;
	}

	public boolean isRight() {
		return isRight;
	}

	public int getCheckedCount() {
		return checkedCount;
	}

	public String getCheckedStudent() {
		return checkedStudent;
	}

	public List<String> getImg() {
		return img;
	}

	public String getNewOption() {
		return newOption;
	}

	public String getOption() {
		return option;
	}

	public int getSort() {
		return sort;
	}

	public String getSortName() {
		return sortName;
	}

	/**
	 * A null or empty value gives "", so callers never get null. Otherwise the method strips
	 * "<br/>", "<br>" and newlines, so "a<br>b\n" becomes "ab". It then turns the underline span
	 * opening tag into "<u>" and every "</span>" into "</u></span>". The stored value is not
	 * changed.
	 */
	public String getValue() {
		return TextUtils.isEmpty(value)?"":value
				.replace("<br/>","")
				.replace("<br>","")
				.replace("\n","")
				.replaceAll("<span style=\"text-decoration: underline;\">","<u>")
				.replaceAll("</span>","</u></span>");
	}

	public void setCheckedCount(int checkedCount) {
		this.checkedCount = checkedCount;
	}

	public void setCheckedStudent(String checkedStudent) {
		this.checkedStudent = checkedStudent;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public void setImg(List<String> img) {
		this.img = img;
	}

	public void setNewOption(String newOption) {
		this.newOption = newOption;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public void setRight(boolean right) {
		isRight = right;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		// Needs non-null option on this instance. Both values are read through
		// getValue, so they are compared cleaned.
		return obj instanceof ChoiceListBean
                && option.equals(((ChoiceListBean) obj).getOption())
                && getValue().equals(((ChoiceListBean) obj).getValue());
	}

	@Override
	public int compareTo(@NonNull ChoiceListBean o) {
		// Sorts ascending by sort: sorts 1 and 3 give 1 - 3 = -2, so sort 1 comes first.
		return this.sort - o.sort;
	}
}
