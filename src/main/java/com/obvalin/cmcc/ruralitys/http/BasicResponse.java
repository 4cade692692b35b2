package com.obvalin.cmcc.ruralitys.http;

import com.obvalin.aic.model.LastVerInfo;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.aic.model.ResponseHeader;

/**
 * 每个API返回数据的基类，包含最后更新信息，错误信息等。
 */
public class BasicResponse<T extends ResponseBody> {
    /**
     * 数据
     */
    public T mBody;
    /**
     * 公共部分
     */
    public BasicResponseHeader mHeader = new BasicResponseHeader();

    /**
     *  定义网络请求后返回头的最基础的数据
     */
    public class BasicResponseHeader extends ResponseHeader {

        /**
         * 最新版本信息
         */
        public LastVerInfo lastVerInfo;
    }
}
