/*
 * Models a response as an error code and message around a DataBean payload. The payload's ret list
 * holds entries that pair a word and a name with a rectangle and probability figures. Every class
 * in the nesting implements Serializable, which Java serialization needs for each object it
 * reaches. A field of a non-serializable type would make writing fail. Beyond accessors, the only
 * behavior is RetBean ordering entries by their top coordinate.
 */
package com.almevel.mumuclass.lib_common.entity;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class CertificateBean implements Serializable {

	private DataBean data;
	private int error_code;
	private String error_msg;

	public DataBean getData() {
		return data;
	}

	public int getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public static class DataBean implements Serializable {

		private String logId;
		private List<RetBean> ret;
		/**
		 * scores is a plain int and reads 0 when never set.
		 */
		private int scores;
		private String templateSign;
		private boolean isStructured;
		public String getLogId() {
			return logId;
		}

		public List<RetBean> getRet() {
			return ret;
		}

		public int getScores() {
			return scores;
		}

		public String getTemplateSign() {
			return templateSign;
		}

		public boolean isIsStructured() {
			return isStructured;
		}

		public void setIsStructured(boolean isStructured) {
			this.isStructured = isStructured;
		}

		public void setLogId(String logId) {
			this.logId = logId;
		}

		public void setRet(List<RetBean> ret) {
			this.ret = ret;
		}

		public void setScores(int scores) {
			this.scores = scores;
		}

		public void setTemplateSign(String templateSign) {
			this.templateSign = templateSign;
		}

		public static class RetBean implements Comparable<RetBean>, Serializable {

			private LocationBean location;
			private ProbabilityBean probability;
			private String word;
			private String word_name;

			/**
			 * Orders entries by location.top ascending. With tops 40 and 120 the result is 40 -
			 * 120 = -80, so the first entry sorts ahead. Both entries need a non-null location, or
			 * this throws NullPointerException.
			 */
			@Override
			public int compareTo(@NonNull RetBean o) {
				return this.location.top - o.location.top;
			}

			public LocationBean getLocation() {
				return location;
			}

			public ProbabilityBean getProbability() {
				return probability;
			}

			public String getWord() {
				return word;
			}

			public String getWord_name() {
				return word_name;
			}

			public void setLocation(LocationBean location) {
				this.location = location;
			}

			public void setProbability(ProbabilityBean probability) {
				this.probability = probability;
			}

			public void setWord(String word) {
				this.word = word;
			}

			public void setWord_name(String word_name) {
				this.word_name = word_name;
			}

			/**
			 * A rectangle in int units, given by left and top plus width and height. Right and
			 * bottom are not stored; they would be left + width and top + height.
			 */
			public static class LocationBean implements Serializable {
				private int height;
				private int left;
				private int top;
				private int width;

				public int getHeight() {
					return height;
				}

				public int getLeft() {
					return left;
				}

				public int getTop() {
					return top;
				}

				public int getWidth() {
					return width;
				}

				public void setHeight(int height) {
					this.height = height;
				}

				public void setLeft(int left) {
					this.left = left;
				}

				public void setTop(int top) {
					this.top = top;
				}

				public void setWidth(int width) {
					this.width = width;
				}
			}

			/**
			 * Holds three doubles, with no check that min is at most average or that variance is
			 * non-negative.
			 */
			public static class ProbabilityBean implements Serializable {
				private double average;
				private double min;
				private double variance;

				public double getAverage() {
					return average;
				}

				public double getMin() {
					return min;
				}

				public double getVariance() {
					return variance;
				}

				public void setAverage(double average) {
					this.average = average;
				}

				public void setMin(double min) {
					this.min = min;
				}

				public void setVariance(double variance) {
					this.variance = variance;
				}
			}
		}
	}
}
