/*
 * Turns a server reply into a BasicResponse: the header gets respCode, respDesc and lastVerInfo,
 * and the body comes from the subclass's parseData. String input is parsed into a JSONObject
 * first, and every path ends in parseBase2. The one-argument String constructor runs the text
 * through TripleDESUtil.decode when HttpRequest.mIsSEC is set. When the header carries
 * lastVerInfo, its verCode is saved to shared preferences and, if broadcasting is allowed, the
 * object is sent in an "action new version" broadcast. Parse errors are printed and swallowed, so
 * callers check isSuccess or inspect mResponse rather than catch exceptions.
 */
package com.obvalin.cmcc.ruralitys.http;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.model.LastVerInfo;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.aic.util.TripleDESUtil;
import com.obvalin.cmcc.ruralitys.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据接收基类，分为 BasicResponse(Header)以及Data两个部分
 * @param <T>
 */
public abstract class BasicParser<T extends ResponseBody> {
    /**
     * Replaced with a new BasicResponse at the start of each parse, so a failed parse leaves an
     * empty one; it stays null only if decryption throws before parsing begins.
     */
    public BasicResponse<T> mResponse;
    /**
     * 将数据写入response中
     * @param data
     */
    public BasicParser(String data) {
        // Also catches a decode failure, in which case parseBase never runs and mResponse stays
        // null.
        try {
            if (HttpRequest.mIsSEC) {
                parseBase(TripleDESUtil.decode(data), true);
            } else {
                parseBase(data, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 将数据写入response中，此重载函数是直接由JSON转为Obj，不需要再次进行String，JSON转换操作
     * @param jsonObj
     */
    public BasicParser(JSONObject jsonObj) {
        // Broadcasting defaults to on for this overload.
        parseBase2(jsonObj, true);
    }

    /**
     * 将数据写入response中
     * @param data
     * @param isBroadcast 是否具备发送最后更新信息的广播
     */
    public BasicParser(String data, boolean isBroadcast) {
        // Unlike the one-argument String constructor, this text is parsed as given, with no mIsSEC
        // decryption step.
        parseBase(data, isBroadcast);
    }

    /**
     * 将数据写入response中，此重载函数是直接由JSON转为Obj，不需要再次进行String，JSON转换操作
     * @param jsonObj
     * @param isBroadcast 是否具备发送最后更新信息的广播
     */
    public BasicParser(JSONObject jsonObj, boolean isBroadcast) {
        parseBase2(jsonObj, isBroadcast);
    }

    /**
     * 根据不同的业务继承并重写此定义中的内容获得对应的bodyData
     * @param data
     * @return
     */
    public abstract T parseData(String data);

    /**
     * A null string yields an empty response with no header fields and a null body; malformed JSON
     * is logged and leaves that same empty response.
     */
    private void parseBase(String data, boolean isBroadcast) {
        try {
            //创建一个对象。
            mResponse = new BasicResponse<T>();
            //由于不同的API返回值是返回的JSON格式的String,所以这里进行原始String的处理
            if (data != null) {
                JSONObject jsonObj = new JSONObject(data);
                parseBase2(jsonObj, isBroadcast);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseBase2(JSONObject jsonObj, boolean isBroadcast) {
        try {
            //创建一个对象。
            mResponse = new BasicResponse<T>();
            if (jsonObj != null) {
                //判断是否request中返回的数据
                if (jsonObj.has("mobileRespHeader")) {
                    // A header that is not a JSON object throws here, so the remaining header
                    // fields and the body are skipped.
                    JSONObject jsonObjHeader = jsonObj.getJSONObject("mobileRespHeader");
                    //如果header存在respDesc
                    if (jsonObjHeader.has("respDesc"))
                        mResponse.mHeader.respDesc = jsonObjHeader.getString("respDesc");
                    //如果header存在respCode
                    if (jsonObjHeader.has("respCode"))
                        mResponse.mHeader.respCode = jsonObjHeader.getString("respCode");
                    //如果header存在lastVerInfo
                    if (jsonObjHeader.has("lastVerInfo")) {
                        Gson gson = new Gson();
                        // getString returns the nested object's JSON text, which Gson then maps
                        // onto LastVerInfo.
                        mResponse.mHeader.lastVerInfo = gson.fromJson(jsonObjHeader.getString("lastVerInfo"),
                                new TypeToken<LastVerInfo>() {
                                }.getType());
                        if (mResponse.mHeader.lastVerInfo != null) {
                            // Preference errors are caught on their own so the broadcast and body
                            // parsing still go ahead.
                            try {
                                //保存当前最新版本号num
                                SharedPreferences pref = MyApplication.getInstance()
                                        .getSharedPreferences("com.obvalin.cmcc.ruralitys", Activity.MODE_PRIVATE);
                                pref.edit().putInt("releaseVersionNum",
                                        mResponse.mHeader.lastVerInfo.verCode)
                                        .commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The whole LastVerInfo object travels as an intent extra, so
                            // receivers read it back under the "lastVerInfo" key.
                            if (isBroadcast) {//若允许发送广播
                                Intent intent = new Intent("action new version");
                                intent.putExtra("lastVerInfo", mResponse.mHeader.lastVerInfo);
                                MyApplication.getInstance().sendBroadcast(intent);
                            }
                        }
                    }
                    // Nested inside the header check, so a reply with a body but no
                    // mobileRespHeader leaves mBody null.
                    if (jsonObj.has("mobileRespBody")) {
                        mResponse.mBody = parseData(jsonObj.getString("mobileRespBody"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @return BasicResponse<T>,
     * BasicResponse中的Header标准定义为BasicResponseHeader,
     * BasicResponse<T>中body的类型为T
     */
    public BasicResponse<T> getResponse() {
        return mResponse;
    }

    /**
     * 请求是否成功，respCode为"0"或"2000"
     */
    public boolean isSuccess() {
        // The null guard covers a constructor whose decryption failed before mResponse was
        // created.
        return mResponse != null && mResponse.mHeader.isSuccess();
    }

}
