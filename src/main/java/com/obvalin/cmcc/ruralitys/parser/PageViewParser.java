/*
 * Assembles a page-view report request, while the reply is discarded because parseData returns
 * null for every input. setParameter gathers user identity from AppStatic login state, the device
 * ip and IMEI through AppUtil, a client id from the "pv" shared preferences, a session id, and
 * three area levels from AppStatic. Unlike the other request bodies in this package, the
 * constructor sets no intVer or testFlag on servReqInfo.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.aic.util.AppUtil;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import java.util.UUID;

import org.json.JSONObject;

public class PageViewParser extends BasicParser<ResponseBody>{

    public PageViewParser(JSONObject jsonObj) {
        super(jsonObj);
    }
    
    @Override
    public ResponseBody parseData(String result) {
        
        return null;
    }
    
    public static final class MyRequestBody extends RequestBody{
                
        /**访问参数集合*/
        public Parameter parameter;
        
        public MyRequestBody() {
            parameter = new Parameter();
            servReqInfo = new ServReqInfo();
        }
        

        public MyRequestBody setParameter(Context context, String pageUrl){
            
            SharedPreferences sp = context.getSharedPreferences("pv", Context.MODE_PRIVATE);
            
            // When not logged in, userId falls back to "-1" while phoneNumber becomes empty; when
            // logged in, both carry the phone number.
            parameter.userId = AppStatic.isLogin()?AppStatic.userInfo.getPhoneNumber():"-1";
            parameter.phoneNumber = AppStatic.isLogin()?AppStatic.userInfo.getPhoneNumber():"";
            parameter.ip = AppUtil.getLocalIpAddress();
            parameter.url = pageUrl;
            // Reads the stored clientid, defaulting to an empty string when none has been saved.
            parameter.clientId = sp.getString("clientid", "");
            // One branch reuses the UUID already held by AppStatic; the other generates a fresh
            // random UUID, stores it back in AppStatic so later reports can share it, and sends
            // it.
            if(AppStatic.getInstance().isTimeOut()){
            	parameter.sessionId = AppStatic.getInstance().getUUID();
            }else{
            	String newuuid = UUID.randomUUID().toString();
            	AppStatic.getInstance().setUUID(newuuid);
            	parameter.sessionId = newuuid;
            }
            
            parameter.clientType = 1;
            parameter.imei = AppUtil.getIMEI(context);
            
            parameter.level1 = AppStatic.locLevel1;
            parameter.level2 = AppStatic.locLevel2;
            parameter.level3 = AppStatic.locLevel3;
          
            return this;
        }
        
        /**
         * location and userAgent are never set by setParameter, so they stay null unless assigned
         * directly.
         */
        public class Parameter{        
            public String userId;
            public String phoneNumber;
            public String ip;
            public String imei;
            public String clientId;
            public String sessionId;
            public int clientType;
            public String url;
            public String location;
            public String userAgent;
            
            // area begin 省 市 区 信息
            public String level1;
            public String level2;
            public String level3;
            // area end
        }
        
    }
}
