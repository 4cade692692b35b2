/*
 * Collects the app's constants: server bases, relative API paths, H5 page paths, stored-setting
 * key names, a local database path and validation regular expressions. API paths are joined to
 * SERVER_URL by callers, as AppStatic does for the page-view endpoint, while H5 pages are built on
 * SERVER_H5_URL. SERVER_URL takes the server.url system property when it is set and otherwise the
 * isTest choice. isTest selects test or non-test variants of several bases, and isDebug is a plain
 * flag. Every value built from another field is a static final fixed once when the class
 * initializes.
 */
package com.obvalin.cmcc.ruralitys.common;

import android.os.Environment;

public class CommonData {

	public final static String ACTION_SEND_SMS = "SMS_SEND_ACTIOIN";
	public final static String TABLE_MOD_NAME = "mod";
	// 短信发送成功的常量字符串
	public final static String ACTION_DELIVERED_SMS = "SMS_DELIVERED_ACTION";
	// 用户收到短信时的常量字符串
	public final static String ACTION_SMS_RECEIVED = "SMS_RECEIVED_ACTION";
	/**
	 * Like every isTest choice here, this is evaluated once during class initialization in
	 * declaration order, so assigning isTest at runtime leaves it unchanged.
	 */
	public static final String SI_Code = CommonData.isTest ? "ACC006" : "ACC010";
	public final static String SECRETKEY_TOPUPFEE = CommonData.isTest ? "<TOPUP_SECRET_KEY_TEST>" : "<TOPUP_SECRET_KEY>";
	/**
	 * Holds a complete URL for each variant, not a path to join with SERVER_URL.
	 */
	public static final String URL_TOPUPFEE = CommonData.isTest ? "http://203.0.113.12:8002/eorder/payment/wapPay.action"
			: "http://order.example/eorder/payment/wapPay.action";

	// 需要关注手机号码
	public static final String BACK_NUMBER = "1065000000";
	
	/** 服务url */
	public final static String URL_SPEACIALTY_DEL_SHOP_CART = "api/Order/DelShopCart";
	/**
	 * Relative paths without a leading slash, meant to follow SERVER_URL, whose two default bases
	 * both end in a slash.
	 */
	public final static String URL_SPEACIALTY_QUERY_SHOP_CART = "api/Order/QueryShopCart";
	public final static String URL_APPMODULE  = "api/AppModule/List";
	/**
	 * Same path as URL_GET_SLIDESHOW, so both names reach one endpoint.
	 */
	public final static String URL_RECOMMEND = "api/SlideShow/SlideShow";
	public final static String URL_BOUTIQUE = "api/Motif/GetMotif";
	public final static String URL_SPEACIALTY_REGIONS = "api/Order/QuerySpecialtyLocation";
	public final static String URL_QUERY_SPAEACIALTY="api/Order/QuerySpecialty2";
	public final static String URL_COMMODITY_SEARCH="api/Order/QueryCommodityByTitle";
	
	public final static String APP_DOWNLOAD_URL = "";
	/** qq登录URL */
	public static final String QQLOGIN_WEB_URL = CommonData.isTest ? "https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id=<QQ_APP_ID>&redirect_uri=http://203.0.113.10:6575/User/QQOAuth"
			: "https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id=<QQ_APP_ID>&redirect_uri=http://portal.example/User/QQOAuth";
	
	// 系统属性 server.url 可指向其他服务器
	public final static String SERVER_URL = System.getProperty("server.url",
			CommonData.isTest ? "http://203.0.113.10:6561/" : "http://203.0.113.11:8081/");
	
	/** H5 当地特产跳转URL */
	public final static String H5_URL_SPECIALTY_ZX = "/Specialty/List/2001";
	/**
	 * Host-less paths beginning with a slash; nothing in this class joins them to a base.
	 */
	public final static String H5_URL_SPECIALTY_JL = "/Specialty/index/2";
	public final static String H5_URL_SPECIALTY_TL = "/Specialty/List/2003";
	public final static String H5_URL_SPECIALTY_CS = "/Specialty/List/2002";
	public final static String H5_URL_SPECIALTY_NC = "/Specialty/List/2004";
	public final static String H5_URL_SPECIALTY_CQ = "/Specialty/index";

	
	/**
	 * A complete URL that does not follow isTest.
	 */
	public final static String H5_URL_APP_RECOMMEND = "http://appstore.example/j/6419/";
	
	/**
	 * Declared above the H5 constants built from it; static initialization runs top to bottom, and
	 * a simple-name use before this line would not compile.
	 */
	public final static String SERVER_H5_URL = CommonData.isTest ? "http://203.0.113.10:6575/" : "http://portal.example/";

	/**
	 * Fixed from SERVER_H5_URL at class initialization, so its host follows isTest only as it
	 * stood then.
	 */
	public final static String APP_PJ_URL = SERVER_H5_URL+"/Store/Review/";
	public final static String H5_URL_ACTIVITYS = SERVER_H5_URL+"/Activity/List";
	/**
	 * Unlike its neighbours, this always uses the non-test H5 host regardless of isTest.
	 */
	public final static String H5_URL_COMMENT_COMMODITY = "http://portal.example/Store/ReviewList/";
	// 商品全部评论，后接商品编码
	public final static String H5_URL_MORE_COMMENT = SERVER_H5_URL+"/Store/ReviewList/";
	// 店铺首页，后接店铺编码
	public final static String H5_URL_SHOP = SERVER_H5_URL+"/Shop/";
	// 田园采摘
	public final static String H5_TYYY_URL = SERVER_H5_URL+"/Tyyy/index";
	public final static String H5_URL_BOUTIQUE = "/Classify/Boutique";
	public final static String H5_URL_SORT = "/Classify/index";
	
	// 根据地区查询特产
	public final static String URL_SPEACIALTY_QUERY = "api/Order/QuerySpecialty";
	public final static String URL_QUERY_COUPONS = "api/Order/QueryCouponList4Elec";
	public final static String URL_LOGIN = "api/User/Login";
	public final static String URL_REGISTER = "api/User/Register";
	public final static String URL_FORGET_PWD = "api/User/ChangePassword2";
	public final static String URL_SERVICE = "api/User/RequestOnlineServiceToken";
	public final static String URL_THEME_LIST = "api/Theme/List";
	public final static String URL_THEME_LIST2 = "api/Theme/List2";
	public final static String URL_THEME_ARTICLE_LIST = "api/Theme/ArticleList";
	public final static String URL_THEME_LIKE = "api/Theme/Like";
	
	public final static String URL_PROFILEPERFECTION = "api/User/ProfilePerfection";
	public final static String URL_C_PASSWORD = "api/User/ChangePassword";
	public final static String URL_ACTIVTY_LIST = "api/Activity/List";
	// 查询特产单品清单
	public final static String URL_SPEACIALTY_COMMODITY = "api/Order/QueryCommodityByCQ";
	// 查询特产指南
	public final static String URL_SPEACIALTY_GUIDE = "api/Order/QuerySpecialtyGuideByCQ";
	// 查询单品清单
	public final static String URL_QUERY_COMMODITY = "api/Order/QueryGoodCommodity";
	public final static String URL_COMMODITY = "api/Order/GetCommodity";
	// 请求验证码
	public final static String URL_REQUEST_VERIFY = "api/VerifyCode/RequestVerify";
	// 根据手机号请求验证码
	public final static String URL_RV_BY_PHONE = "api/VerifyCode/RequestVerifyByPhone";
	public final static String URL_CHECK_VERIFY = "api/VerifyCode/CheckVerify";
	
	// 检查是否有新版本
	public final static String URL_VERSION_CHECK = "api/App/VersionCheck";

	public final static String URL_AUTHKEY = "api/User/AuthKey";
	
	// 修改头像
	public final static String URL_C_AVATAR = "api/User/ChangeAvatar";
	// 根据 ID 修改昵称
	public final static String URL_C_NICKNAME_BY_ID = "api/User/ChangeNickNameById";
	// 根据用户ID修改 性别
	public final static String URL_C_SEX = "api/User/ChangeSex";
	// 根据用户ID更改所在地区
	public final static String URL_C_REGION = "api/User/ChangeRegion";
	
	public final static String URL_ORDER_LIST_CUSTOM = "api/Order/GetOrderListCustom";
	
	public final static String URL_ORDER_LIST3 = "api/Order/GetOrderList3";
	
	public final static String URL_DYNAICLOGIN = "api/User/DynamicLogin";
	
	// 更新缓存
	public final static String URL_UPDATE_CACHE = "api/Version/UpdateCache";
	
	//特产运费
	public final static String URL_TRANSPORTFEE="/api/Order/GetCommodityFreight";
	// 获取支付所需 订单号
	public final static String URL_APPLY_ORDER = "api/Order/TakeDelivery";
	public final static String URL_GET_SLIDESHOW = "api/SlideShow/SlideShow";
	// 获取订单详情
	public final static String URL_GET_ORDER = "api/Order/GetOrder";
	// 新增或修改收货地址
	public final static String URL_NEW_OR_MODIFY="/api/Order/SyncFreightAddress";
	public final static String URL_GETGERFREIGHT_ADDEESSES="/api/Order/GetFreightAddresses";
	//返回商家集合
	public final static String URL_GETMERCHANTS = "api/Order/GetMerchants";
	
	//确定收货和退换货
	public final static String URL_RETURNGOOD = "api/Order/ApplyReturnGoods";
	public final static String URL_CANCELORDER = "api/Order/CancelOrder";
	
	
	//高级订单接口
	public final static String URL_GETORDER_STATISTICS = "/api/Order/GetOrderStatistics";
	/** 生成订单 */
	public final static String URL_SAVE_ORDER = "/api/Order/SaveOrder";
	/** 获取订单所以默认地址 */
	public final static String URL_GETORDER = "/api/Order/GetOrder";
	/** 获取父订单id */
	public final static String URL_GET_PARENT_ORDER = "api/Order/ParentOrderCode";
	/**修改默认地址*/
	public final static String URL_SET_DEfAULT_FREIGHTADDRESS = "/api/Order/SetDefaultFreightAddress";
	
	/**
	 * AppStatic.App2Pa1e posts to SERVER_URL + this path, so with a default base the result is the
	 * base followed directly by api/Log/PageView.
	 */
	public final static String URL_PAGEVIEW = "api/Log/PageView";
	
	/** 用户协议页面 */
	public static final String URL_PROT0COL = SERVER_H5_URL+"/User/Eula";
	/** APP 数据存储的配置文件名 */
	public final static String SHARED_PREF_FILE_NAME = "com.obvalin.cmcc.ruralitys";
	/** client id */
	public final static String SHARED_PREF_KEY_CLIENT_ID = "clientid";
	/** client name */
	public final static String SHARED_PREF_KEY_CLIENT_NAME = "clientname";
	/** user uid */
	public final static String SHARED_PREF_KEY_USER_ID = "userid";
	/** user paswword */
	public final static String SHARED_PREF_KEY_USER_PWD = "userpwd";
	/** user phone */
	public final static String SHARED_PREF_KEY_USER_PHONE = "phonenum";
	/** user name */
	public final static String SHARED_PREF_KEY_USER_NAME = "username";
	/** user nick */
	public final static String SHARED_PREF_KEY_USER_NICK = "nickname";
	/** user qqopenid */
	public final static String SHARED_PREF_KEY_QQOPENID = "qqopenid";
	/** user avatar */
	public final static String SHARED_PREF_KEY_USER_AVATAR = "useravatar";
	/** 用户地区id */
	public final static String SHARED_PREF_KEY_USER_REGION_ID = "userregionid";
	/** 用户地区name */
	public final static String SHARED_PREF_KEY_USER_REGION_NAME = "userregionname";
	/** user update time */
	public final static String SHARED_PREF_KEY_USER_UPDTIME = "userupdtime";
	
	/** version neglect **/
	public final static String SHARED_PREF_KEY_NEGLECTVERSIONNUM = "neglectVersionNum";
	/** version release currently **/
	public final static String SHARED_PREF_KEY_RELEASEVERSIONNUM = "releaseVersionNum";
	/**   首次启动各个tab页，存储data中各个page VersionCode  */
	public final static String SHARED_PREF_KEY_FIRST_VCODE = "firststartversion";
	
	/**
	 * Anything stored under this key is found only by the exact same string, so changing it leaves
	 * earlier entries unreachable.
	 */
	public final static String SHARED_PREF_KEY_IS_CART_SYN_SUC = "IS_CART_SYN_SUC";
	
	/**
	 * Read once from the external storage directory when the class loads, giving that root
	 * followed by /RURALITYS_plugin/DB.
	 */
	public static final String DB_FILE_SRC = Environment.getExternalStorageDirectory()+"/RURALITYS_plugin/DB";

	public final static  String mRequestBodyTestFlag = "2";
	public final static  String mRequestBodyIntVer = "v1.5";
	public final static  String COM_FILTER = "Store/Best/";
	/**
	 * Chooses between the same two literals as SERVER_H5_URL under the same isTest rule, so the
	 * two constants always hold equal strings.
	 */
	public static final String COM_URL = CommonData.isTest ? "http://203.0.113.10:6575/" : "http://portal.example/";
	// 是否使用联调环境
	public static boolean isTest = false;
	// 是否输出日志
	public static boolean isDebug = false;
	
	public final static String H5_URL_ADVICE_FEEDBACK = SERVER_H5_URL+"/Feedback";
	
	/**
	 * Anchored at both ends: the whole input must be ASCII letters or characters in the
	 * U+4E00–U+9FA5 ideograph range, e.g. "Abc" passes and "Ab1" fails; AppStatic.isChar checks
	 * against it.
	 */
	public final static String CHINESE_ENGLISH_ALPHABET = "^[\u4e00-\u9fa5A-Za-z]+$";
	/**
	 * Anchored at both ends: the whole input must be ASCII letters and digits, e.g. "ab12" passes
	 * and "ab-12" fails.
	 */
	public final static String NUMBER_ENGLISH_ALPHABET = "^[A-Za-z0-9]+$";
	
	public static final String YANZHENGone = "^[A-Za-z][/.*/]+${6,16}"; 
	/**
	 * Every symbol here is backslash-escaped because the string is spliced into character classes
	 * in YANZHENG; an unescaped ] or - would change those classes. It is not final, yet YANZHENG
	 * copies its value once at class initialization, so reassigning it later has no effect there.
	 */
	public static String tempString=
			"\\%\\!\\~\\@\\#\\$\\%\\^\\*\\(\\)\\_\\+\\-\\=\\{\\}\\[\\]\\|\\;\\:\\.\\,\\\\/\\@";
	/**
	 * The three lookaheads, tested where matching starts, refuse input made only of digits, only
	 * of letters, or only of the listed symbols: "123456" and "abcdef" fail them while "a1b2"
	 * clears them. The group then consumes one letter or digit, or a digit or symbol followed by a
	 * letter or symbol.
	 */
	public static final String YANZHENG="(?![0-9]+$)(?![a-zA-Z]+$)(?!["+tempString+"]+$)([0-9A-Za-z]|[0-9"+tempString+"][A-Za-z"+tempString+"])";
	
	/**
	 * Three alternatives: 13, 15 or 18 plus nine more digits (11 digits in all); 0, two digits, a
	 * hyphen and eight digits; or 0, three digits, a hyphen and seven digits. AppStatic.isMobileNO
	 * checks against it.
	 */
	public static final String mobileRegExp ="^(((13[0-9])|(15[0-9])|(18[0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";
	/**
	 * Each alternative is anchored at both ends, so the whole input must be 11 digits starting
	 * with 134–139, 150–152, 157–159, 182–184, 187, 188 or 147; a number starting 135 passes and
	 * one starting 133 fails.
	 */
	public final static String MOBOLE_PHONE_NUMBER = "^13[4-9]\\d{8}$|^15[012789]\\d{8}$|^18[23478]\\d{8}$|^147\\d{8}$";//验证手机号
}
