/*
 * Wraps NoHttp to send JSON requests whose body is built from a MobileRequest envelope, plus file
 * uploads, GET calls, downloads and a blocking POST. A caller creates an instance with a context
 * and method name, adds parameters through putParameter, can enable the progress dialog, and then
 * calls a post or get method with a request id and a callback. Asynchronous JSON requests go to
 * one of two static queues shared by all instances. Their results come back to this instance's
 * onResponseListener, which times the call, reports it through AppStatic, and passes the JSON to
 * the stored callback, or a fixed error envelope on failure. HTTPS requests get a socket factory
 * from getSSLContext, which trusts a certificate bundled in the app assets.
 */
package com.obvalin.cmcc.ruralitys.http.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elvishew.xlog.XLog;
import com.obvalin.cmcc.ruralitys.MyApplication;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.utils.LogUtil;
import com.google.gson.Gson;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NoHttpRequest {

    /**
     * Envelope whose JSON form is the body for postJson(what, url, callback), postLog and
     * syncPostJson; its method name is also the key the listener uses when reporting load times.
     */
    private MobileRequest            mobileRequest;
    /**
     * Static, so every instance adds to the same queue; it is created lazily on first use and
     * never replaced, which lets the static cancel and cancelAll reach requests queued by any
     * instance.
     */
    private static RequestQueue      requestQueue    = null;
    /**
     * Separate static queue used only by postLog, so cancel and cancelAll never touch log uploads.
     */
    private static RequestQueue      logRequestQueue = null;
    /**
     * Per-instance, unlike the request queues, and created lazily by download.
     */
    private DownloadQueue            downloadQueue;
    private Context                  context;
    /**
     * Grows by one on each createSign call and is never cleared; only its size is ever read.
     */
    private static List<Integer>     signs           = new ArrayList<>();
    /**
     * Holds only the most recent callback: if one instance queues a second request before the
     * first answers, both responses go to the callback set last.
     */
    private SuccessCallBack          successCallBack;

    /**
     * When false (the default) no dialog is shown, and onFailed and onFinish skip dismissal.
     */
    private boolean                  isShowPrgressbar = false;
    /**
     * Passed to BaseActivity.showProgressDialog; defaults to true.
     */
    private boolean                  isCancelable     = true;

    public interface SuccessCallBack {
        void callBack(JSONObject response);
    }

    /**
     * Every constructor sets NoHttp's process-wide default timeouts, 60000 ms to connect and 30000
     * ms to read, so creating any instance resets them for every request built afterwards.
     */
    public NoHttpRequest(Context context, String method) {
        mobileRequest = new MobileRequest(context, method);
        this.context = context;
        // 设置连接超时
        NoHttp.setDefaultConnectTimeout(60000);
        // 设置服务器超时
        NoHttp.setDefaultReadTimeout(30000);
    }
    /**
     * Same as the method-only constructor, but the envelope starts from the given parameter map.
     */
    public NoHttpRequest(Context context,HashMap<String, Object> param, String method) {
        mobileRequest = new MobileRequest(context,param, method);
        this.context = context;
        // 设置连接超时
        NoHttp.setDefaultConnectTimeout(60000);
        // 设置服务器超时
        NoHttp.setDefaultReadTimeout(30000);
    }

    public NoHttpRequest(Context context, String method, String appcode) {
        mobileRequest = new MobileRequest(context, method, appcode);
        this.context = context;
        // 设置连接超时
        NoHttp.setDefaultConnectTimeout(60000);
        // 设置服务器超时
        NoHttp.setDefaultReadTimeout(30000);
    }

    /**
     * No method name is passed here; setMethod can supply it before sending, since the listener
     * reads it for timing reports.
     */
    public NoHttpRequest(Context context) {
        mobileRequest = new MobileRequest(context);
        this.context = context;
        // 设置连接超时
        NoHttp.setDefaultConnectTimeout(60000);
        // 设置服务器超时
        NoHttp.setDefaultReadTimeout(30000);
    }

    public void setMethod(String method) {
        mobileRequest.setMethod(method);
    }

    /**
     * Returns the serialized envelope, the same string that postJson(what, url, callback) sends as
     * its body.
     */
    public String getMobileRequest() {
        return mobileRequest.toJson();
    }

    public void isEsbSystem(boolean isEsb) {
        mobileRequest.setIsEsbSystem(isEsb);
    }

    public void setSystem(String system) {
        mobileRequest.setSystem(system);
    }

    // Post请求,json格式化参数
    public void postJson(int what, String url, SuccessCallBack successCallBack) {
        // The body is the envelope's JSON. The bundled-certificate TLS setup is skipped when
        // CommonData.isTest is true.
        if (requestQueue == null) {
            // 创建请求队列
            requestQueue = NoHttp.newRequestQueue();
        }
        // 设置请求回调
        this.successCallBack = successCallBack;
        // 创建jsonObjectRequest请求
        Request<JSONObject> jsonObjectRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        // 设置缓存模式为：只请求网络
        jsonObjectRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // 添加请求参数
        jsonObjectRequest.setDefineRequestBody(mobileRequest.toJson(), "application/json; charset=utf-8"); // 传递一个json
        // https请求
        SSLContext sslContext = getSSLContext();
        // A null context from getSSLContext, or test mode, leaves the request on NoHttp's default
        // socket factory and hostname check.
        if (sslContext != null && !CommonData.isTest) {
            SSLSocketFactory factory = sslContext.getSocketFactory();
            jsonObjectRequest.setSSLSocketFactory(factory);
            jsonObjectRequest.setHostnameVerifier(hostnameVerifier);
        }
        // 把请求加入到请求队列；
        requestQueue.add(what, jsonObjectRequest, onResponseListener);
        // The dialog is requested after the request is queued. onFinish dismisses it, and so does
        // onFailed.
        showProgressDialog();
    }

    /**
     * Same as postJson(what, url, callback), but on the separate log queue and with no progress
     * dialog; it still replaces this instance's callback.
     */
    public void postLog(int what, String url, SuccessCallBack successCallBack) {
        if (logRequestQueue == null) {
            // 创建请求队列
            logRequestQueue = NoHttp.newRequestQueue();
        }
        // 设置请求回调
        this.successCallBack = successCallBack;
        // 创建jsonObjectRequest请求
        Request<JSONObject> jsonObjectRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        // 设置缓存模式为：只请求网络
        jsonObjectRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // 添加请求参数
        jsonObjectRequest.setDefineRequestBody(mobileRequest.toJson(), "application/json; charset=utf-8"); // 传递一个json
        // https请求
        SSLContext sslContext = getSSLContext();
        if (sslContext != null && !CommonData.isTest) {
            SSLSocketFactory factory = sslContext.getSocketFactory();
            jsonObjectRequest.setSSLSocketFactory(factory);
            jsonObjectRequest.setHostnameVerifier(hostnameVerifier);
        }
        // 把请求加入到请求队列；
        logRequestQueue.add(what, jsonObjectRequest, onResponseListener);
    }

    // Post请求,json格式化参数
    public Response<String> syncPostJson(String url) {
        // 创建String请求
        Request<String> jsonObjectRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        // 设置缓存模式为：只请求网络
        jsonObjectRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // 添加请求参数
        jsonObjectRequest.setDefineRequestBody(mobileRequest.toJson(), "application/json; charset=utf-8"); // 传递一个json
        // https请求
        SSLContext sslContext = getSSLContext();
        // No callback, dialog or timing report is involved here; the caller gets the raw string
        // response.
        if (sslContext != null && !CommonData.isTest) {
            SSLSocketFactory factory = sslContext.getSocketFactory();
            jsonObjectRequest.setSSLSocketFactory(factory);
            jsonObjectRequest.setHostnameVerifier(hostnameVerifier);
        }
        // Blocks the calling thread until the response arrives, so Android does not allow it on
        // the main thread.
        return NoHttp.startRequestSync(jsonObjectRequest);// 同步方式

    }

    // Post请求
    public void postJson(int what, String url, String strParams, SuccessCallBack successCallBack) {
        // Sends strParams as the body instead of the envelope and sets no cache mode, so the
        // library default applies; the TLS setup here ignores CommonData.isTest.
        if (requestQueue == null) {
            // 创建请求队列
            requestQueue = NoHttp.newRequestQueue();
        }
        // 设置请求回调
        this.successCallBack = successCallBack;
        // 创建jsonObjectRequest请求
        Request<JSONObject> jsonObjectRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        // 添加请求参数
        jsonObjectRequest.setDefineRequestBody(strParams, "application/json; charset=utf-8"); // 传递一个json

        // https请求
        SSLContext sslContext = getSSLContext();
        if (sslContext != null) {
            SSLSocketFactory factory = sslContext.getSocketFactory();
            jsonObjectRequest.setSSLSocketFactory(factory);
            jsonObjectRequest.setHostnameVerifier(hostnameVerifier);
        }

        // Logs the request object through XLog before it is queued.
        XLog.d(jsonObjectRequest);
        // 把请求加入到请求队列；
        requestQueue.add(what, jsonObjectRequest, onResponseListener);
        showProgressDialog();
    }

    public void postFile(int what, String url, File file, SuccessCallBack successCallBack) {
        if (requestQueue == null) {
            // 创建请求队列
            requestQueue = NoHttp.newRequestQueue();
        }
        // 设置请求回调
        this.successCallBack = successCallBack;
        // 创建jsonObjectRequest请求
        Request<JSONObject> jsonObjectRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        // The file is sent under the key "file"; the envelope's parameters are not added to this
        // request.
        jsonObjectRequest.add("file", file);
        // 设置缓存模式为：只请求网络
        jsonObjectRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // https请求
        SSLContext sslContext = getSSLContext();
        if (sslContext != null) {
            SSLSocketFactory factory = sslContext.getSocketFactory();
            jsonObjectRequest.setSSLSocketFactory(factory);
            jsonObjectRequest.setHostnameVerifier(hostnameVerifier);
        }
        // 把请求加入到请求队列；
        requestQueue.add(what, jsonObjectRequest, onResponseListener);
        showProgressDialog();
    }


    public void getJson(int what, String url, SuccessCallBack successCallBack) {
        // GET with no body, so parameters added through putParameter are not sent; only the URL
        // carries data.
        if (requestQueue == null) {
            // 创建请求队列
            requestQueue = NoHttp.newRequestQueue();
        }
        // 设置请求回调
        this.successCallBack = successCallBack;
        // 创建jsonObjectRequest请求
        Request<JSONObject> jsonObjectRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.GET);

        // https请求
        SSLContext sslContext = getSSLContext();
        if (sslContext != null) {
            SSLSocketFactory factory = sslContext.getSocketFactory();
            jsonObjectRequest.setSSLSocketFactory(factory);
            jsonObjectRequest.setHostnameVerifier(hostnameVerifier);
        }


        // 把请求加入到请求队列；
        requestQueue.add(what, jsonObjectRequest, onResponseListener);
        showProgressDialog();
    }

    /**
     * Progress and results go straight to the caller's listener rather than onResponseListener, so
     * no dialog, callback or timing report applies to downloads.
     */
    public void download(int what, String url, String path, DownloadListener listener) {
        // 创建下载队列
        if (downloadQueue == null) {
            downloadQueue = NoHttp.newDownloadQueue();
        }
        // 根据url和存储文件夹创建下载请求对象DownloadRequest。
        DownloadRequest request = NoHttp.createDownloadRequest(url, path, true);
        // 把下载请求加入下载队列
        downloadQueue.add(what, request, listener);
    }

    public void putParameter(String key, String value) {
        // Null values are dropped rather than stored; the int and boolean overloads have nothing
        // to check.
        if (value != null) {
            mobileRequest.putParameter(key, value);
        }
    }

    public void putParameter(String key, Object value) {
        if (value != null) {
            mobileRequest.putParameter(key, value);
        }
    }

    public void putParameter(String key, int value) {
        mobileRequest.putParameter(key, value);
    }

    public void putParameter(String key, boolean value) {
        mobileRequest.putParameter(key, value);
    }

    public void putParameter(String key, List<?> value) {
        if (value != null) {
            mobileRequest.putParameter(key, value);
        }
    }

    public void putListParameter(List<?> value) {
        if (value != null) {
            mobileRequest.putListParameter(value);
        }
    }

    public void putListParameter(String key, List<List<String>> value) {
        if (value != null) {
            // The nested list is serialized with Gson and stored as a single string value, not as
            // a structured list.
            String valuejson = new Gson().toJson(value);
            mobileRequest.putParameter(key, valuejson);
        }
    }


    /**
     * Appends the current size and then returns the new size, so successive calls return 1, 2, 3
     * and so on. On an empty list it adds 0 and returns 1.
     */
    public static int createSign() {
        signs.add(signs.size());
        return signs.size();
    }

    /**
     * Searches only the shared request queue; log uploads and downloads are unaffected. Before the
     * first request creates the queue, this does nothing.
     */
    public static void cancel(int what) {
        if (requestQueue != null) {
            requestQueue.cancelBySign(what);
        }
    }

    /**
     * Like cancel, this reaches only the shared request queue and does nothing before that queue
     * exists.
     */
    public static void cancelAll() {
        if (requestQueue != null) {
            requestQueue.cancelAll();
        }
    }


    public void isShowPrgressbar(boolean isShow) {
        isShowPrgressbar = isShow;
    }


    public void isShowPrgressbar(boolean isShow, boolean isCancelable) {
        isShowPrgressbar = isShow;
        this.isCancelable = isCancelable;
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    private void showProgressDialog() {
        // Shows the dialog only when it is enabled and the context is a BaseActivity that is not
        // finishing; posting through runOnUiThread lets this run from any thread.
        if (isShowPrgressbar && context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showProgressDialog(isCancelable);
                    }
                });
            }
        }
    }

    private void dismissProgressDialog() {
        // Unlike showProgressDialog, this checks neither isFinishing nor the show flag; its
        // callers check the flag.
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.dismissProgressDialog();
                }
            });
        }
    }

    /**
     * One listener per instance serves every request that instance queues, so start and
     * successCallBack reflect its most recent request.
     */
    private OnResponseListener<JSONObject> onResponseListener = new OnResponseListener<JSONObject>() {
        private long start;
        @Override
        public void onStart(int what) {
            // Overwritten at each request's start, so with overlapping requests the measured time
            // runs from the latest one.
            start = System.currentTimeMillis();
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            long end = System.currentTimeMillis();
            // Elapsed milliseconds as a string: start 1000 and end 1350 give "350". It is keyed by
            // the envelope's method even for the strParams post, postFile and getJson.
            AppStatic.uploadMethodLoadTime(context, mobileRequest.mobileReqBody.servReqInfo.method, (end - start) + "");
            // A null parsed body shows a network-error toast and skips the callback; a non-null
            // body with no callback set is dropped.
            if (response.get() != null) {
                if (successCallBack != null) {
                    LogUtil.i("response", response.get().toString());
                    successCallBack.callBack(response.get());
                }
            } else {
                Toast.makeText(context, context.getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            XLog.d(exception);
            // Failures report "-1" in place of a duration.
            AppStatic.uploadMethodLoadTime(context, mobileRequest.mobileReqBody.servReqInfo.method, "-1");
            // onFinish also dismisses, so both calls can run for one failed request.
            if (isShowPrgressbar) {
                dismissProgressDialog();
            }
            LogUtil.i("response-failed" + what, exception.getMessage());
            if (successCallBack != null) {
                try {
                    // A fixed envelope with empty data and respCode 2005 lets callers handle a
                    // network failure through the same response-code path as a server reply.
                    JSONObject json = new JSONObject("{\"mobileRespBody\":{\"data\":{}},\"mobileRespHeader\":{\"respDesc\":\"网络异常，请稍后再试\",\"respCode\":\"2005\"}}");
                    successCallBack.callBack(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish(int what) {
            if (isShowPrgressbar) {
                dismissProgressDialog();
            }
        }
    };

    /**
     * Delegates to the platform's default verifier, which the requests use in place of NoHttp's
     * own.
     */
    private HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    @SuppressLint("TrulyRandom")
    public static SSLContext getSSLContext() {
        SSLContext sslContext = null;
        try {
            // 创建SSLContext
            sslContext = SSLContext.getInstance("TLS");

            InputStream certInputStream;
            certInputStream = MyApplication.getInstance().getAssets().open("srca.cer");

            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate certificate;
            try {
                certificate = certificateFactory.generateCertificate(certInputStream);
            } finally {
                certInputStream.close();
            }

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // load(null, null) creates an empty in-memory keystore that can then take entries.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", certificate);

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

            // The keystore holds only a certificate entry, so these key managers have no client
            // key to present.
            keyManagerFactory.init(keyStore, null);

            // 创建TrustManagerFactory
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust is limited to the single certificate stored under the alias "trust".
            trustManagerFactory.init(keyStore);

            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (Exception e) {
            // Any failure, such as a missing asset or an unparsable certificate, yields null, and
            // callers then send without a custom socket factory.
            e.printStackTrace();
            // 证书加载失败时不设置https证书
            sslContext = null;
        }
        return sslContext;
    }
}
