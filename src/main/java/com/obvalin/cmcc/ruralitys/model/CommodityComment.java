/*
 * Assessment summary for a commodity: total count, good, medium and bad counts with their
 * percentages, and an average, all strings, plus a list of individual comments.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

public class CommodityComment {
	public String totalNo;
	public String goodAssess;
	public String mediumAssess;
	public String badAssess;
	public String goodAssessPercent;
	public String mediumAssessPercent;
	public String badAssessPercent;
	public String averageAssess;
	public List<Comment> assessDetailList;
	/**
	 * A non-static inner class, so creating a Comment with new needs an enclosing CommodityComment
	 * instance.
	 */
	public class Comment {
		public String markGrade;
		public String assessTitle;
		public String assessTime;
		public String userPhone;
		public String description;
	}
}
