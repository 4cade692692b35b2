/*
 * Builds a return-goods request and reads back a single string from the reply. parseData parses
 * the body as JSON and copies data as text only when that entry exists and is not null; a blank
 * body, absent or null data, or malformed JSON yields null with the exception merely printed.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import java.util.List;

import org.json.JSONObject;

/**
 * 申请退货
 *
 */
public class ApplyReturnGoodsParser extends BasicParser<ApplyReturnGoodsParser.MyResponseBody> {
    public ApplyReturnGoodsParser(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public MyResponseBody parseData(String bodyData) {
        // Only replaced once a non-null data entry is found.
        MyResponseBody resultBody = null;
        if (!TextUtils.isEmpty(bodyData)) {
            try {
                JSONObject jsonObject = new JSONObject(bodyData);
                if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                    resultBody = new MyResponseBody();
                    resultBody.data = jsonObject.getString("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultBody;
    }

    public static final class MyRequestBody extends RequestBody {
        public MyRequestBody() {
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        /**
         * The picture list is stored as the caller's own reference, so later changes to that list
         * show up in the parameter; the other values are stored as given and this is returned for
         * chaining.
         */
        public MyRequestBody setParameter(String userPhone, String orderCode, String reason, List<String> picList, String remark) {
            parameter.userPhone = userPhone;//	买家手机号码	String
            parameter.orderCode = orderCode;//	订单编号	String
            parameter.reason = reason;//	原因	String
            parameter.picList = picList;//	图片名称	List
            parameter.remark = remark;//	备注	String
            return this;
        }

        public Parameter parameter = new Parameter();

        public class Parameter {
            public String userPhone; //买家手机号码
            public String orderCode; //订单编号
            public String reason;    //原因
            public List<String> picList; //图片名称
            public String remark;      //备注

        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public String data;// 返回的退货订单编号
    }

}
