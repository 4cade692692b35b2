/*
 * Standalone request body for a keyword commodity search with sorting and paging, fixing its
 * version and test flag when constructed.
 */
package com.obvalin.cmcc.ruralitys.parser;

import com.obvalin.aic.model.RequestBody;

public class CommodityRequestBody  extends RequestBody{

	public CommodityRequestBody() {
		servReqInfo = new ServReqInfo();
		servReqInfo.intVer = "v1.5";
		servReqInfo.testFlag = "2";
	}


	/**
	 * Returns nothing, so unlike the nested request bodies it cannot be chained; the sortby
	 * argument lands in SortType.
	 */
	public void setParameter(String keyword, String sortName, String sortby, int pageNo,int pageSize) {

		parameter.Keyword = keyword;// 关键字
		parameter.SortName = sortName;// 排序字段
		parameter.SortType = sortby;// 排序方式
		parameter.pageNo = pageNo;//当前页
		parameter.pageSize = pageSize;//每页大小
	}

	public Parameter parameter = new Parameter();

	public class Parameter {
		public String Keyword;
		public String SortName;
		public String SortType;	                            //排序的方式

		public int pageNo;
		public int pageSize;

	}

}
