/*
 * Maps the "data" object of a response straight onto MyResponseBody with Gson. Its title,
 * description, icon, slide show list and commodity list come from JSON keys with the same names.
 * The request body carries a single isPreRelease string. Callers then use the two getters to turn
 * either list into HotPointInfo items, each through the element's own toHotPoint.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.HotPointInfo;
import com.obvalin.cmcc.ruralitys.model.PopularCommodity;
import com.obvalin.cmcc.ruralitys.model.RecommendInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MustHaveParser extends BasicParser<MustHaveParser.MyResponseBody> {

    public MustHaveParser(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public MyResponseBody parseData(String bodyData) {
        MyResponseBody resultBody = null;
        if (!TextUtils.isEmpty(bodyData)) {
            try {
                JSONObject jsonObject = new JSONObject(bodyData);
                if (jsonObject.has("data")
                        && !jsonObject.isNull("data")) {
                    JSONObject jo = new JSONObject(bodyData);
                    // If Gson throws in the next steps, this empty body is returned with every
                    // field null, rather than null.
                    resultBody = new MyResponseBody();
                    Gson gson = new Gson();
                    // Only keys that match field names are filled; any field without a matching
                    // key keeps null.
                    resultBody = gson.fromJson(jo.getString("data"), MyResponseBody.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultBody;
    }

    public static final class MyRequestBody extends RequestBody {
        public Parameter parameter;

        public MyRequestBody() {
            super();
            parameter = new Parameter();
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        public class Parameter {
            public String isPreRelease;
        }

        public MyRequestBody setParameter(String isPreRelease) {
            parameter.isPreRelease = isPreRelease;
            return this;
        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public String title;
        public String description;
        public String icon;
        public List<RecommendInfo> slideShowInfos;
        public List<PopularCommodity> commodityInfos;

        /**
         * Builds a new list in the same order as slideShowInfos, with one HotPointInfo per entry.
         * It returns null when slideShowInfos is null and an empty list when it is empty.
         */
        public List<HotPointInfo> getRecomendDataList() {
            List<HotPointInfo> list = null;
            if (slideShowInfos == null) {
               return null;
            }
            list = new ArrayList<>();
            for (RecommendInfo i : slideShowInfos) {
                list.add(i.toHotPoint());
            }
            return list;
        }

        /**
         * Same conversion as getRecomendDataList, applied to commodityInfos, with the same null
         * and empty results.
         */
        public List<HotPointInfo> getPopularDataList() {
            List<HotPointInfo> list = null;
            if (commodityInfos == null) {
                return null;
            }
            list = new ArrayList<>();
            for (PopularCommodity i : commodityInfos) {
                list.add(i.toHotPoint());
            }
            return list;
        }
    }
}
