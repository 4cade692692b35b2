/*
 * Submits an order and reads back a single string from the reply. MyRequestBody.setParameter
 * copies each SaveOrder field onto its Parameter, including the freight address, repository
 * address and order unit list objects. parseData stores the data member as text without decoding
 * it further. The request body carries fixed intVer and testFlag values in servReqInfo, as most
 * bodies in this package do.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.FreightAddress;
import com.obvalin.cmcc.ruralitys.model.OrderUnit;
import com.obvalin.cmcc.ruralitys.model.RepoAddress;

import java.util.List;

import org.json.JSONObject;

public class SaveOrderParser extends BasicParser<SaveOrderParser.MyResponseBody> {

	public SaveOrderParser(JSONObject jsonObj) {
		super(jsonObj);
	}

	@Override
	public MyResponseBody parseData(String result) {
		// Stays null on empty input, on a missing or null data member, or when a parse exception
		// is caught.
		MyResponseBody response = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("data") && !jsonObject.isNull("data")) {

					response = new MyResponseBody();
					// getString returns the text form of whatever data holds, so an object or a
					// number is accepted too and arrives here as its JSON string.
					response.data = jsonObject.getString("data");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return response;
	}

	public static final class MyRequestBody extends RequestBody {
		/** 访问参数集合 */
		public Parameter parameter;

		public MyRequestBody() {
			parameter = new Parameter();
			servReqInfo = new ServReqInfo();
			servReqInfo.intVer = "v1.5";
			servReqInfo.testFlag = "2";
		}

		/**
		 * order must be non-null, since each getter is called on it; values such as fees and
		 * prices are passed through unchanged, with no formatting or range checks.
		 */
		public MyRequestBody setParameter(SaveOrder order) {
			this.parameter.transportType = order.getTransportType();
			this.parameter.transportFee = order.getTransportFee();
			this.parameter.plusPrice = order.getPlusPrice();
			this.parameter.couponCode = order.getCouponCode();
			this.parameter.specialOffer = order.getSpecialOffer();
			this.parameter.totalPrice = order.getTotalPrice();
			this.parameter.userName = order.getUserName();
			this.parameter.userPhone = order.getUserPhone();
			this.parameter.freightAddress = order.getFreightAddress();
			this.parameter.repoAddress = order.getRepoAddress();
			this.parameter.orderUnit = order.getOrderUnit();
			this.parameter.payType = order.getPayType();
			this.parameter.remark = order.getRemark();
			this.parameter.invoiceSubject = order.getInvoiceSubject();
			this.parameter.invoiceType = order.getInvoiceType();
			this.parameter.invoiceInfo = order.getInvoiceInfo();
			this.parameter.comeFrom = order.getComeFrom();
			this.parameter.payAccount = order.getPayAccount();
			this.parameter.payUser = order.getPayUser();
			this.parameter.attachment=order.getAttachment();
			return this;
		}

		/**
		 * Fees and prices are held as strings, matching the types returned by the SaveOrder
		 * getters that fill them.
		 */
		public class Parameter {
			public String transportType;
			public String transportFee;
			public String plusPrice;
			public String couponCode;
			public String specialOffer;
			public String totalPrice;
			public String userName;
			public String userPhone;
			public FreightAddress freightAddress;
			public RepoAddress repoAddress;
			public List<OrderUnit> orderUnit;
			public String payType;
			public String remark;
			public String invoiceSubject;
			public String invoiceType;
			public String invoiceInfo;
			public String comeFrom;
			public String payAccount;
			public String payUser;
			public String attachment;
		}
	}

	public static final class MyResponseBody extends ResponseBody {
		public String data;
	}
}
