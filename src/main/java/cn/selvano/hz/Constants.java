package cn.selvano.hz;

/**
 * 常量
 */
public class Constants {

	/** SharedPreferences的名称 */
	public static final String SP_APP_NAME = "SelvaNo";

	/** 百度推送用户ID */
	public static final String KEY_PUSH_SESSION_USERID = "key_push_session_userid";

	/** 百度推送频道ID */
	public static final String KEY_PUSH_SESSION_CHANNELID = "key_push_session_channelid";

	/** 百度推送应用ID */
	public static final String KEY_PUSH_SESSION_APPID = "key_push_session_appid";

	/** 百度推送请求ID */
	public static final String KEY_PUSH_SESSION_REQUESTID = "key_push_session_requestid";

	/** 用户登陆用户名 */
	public static final String KEY_LOGIN_USERNAME = "key_login_username";

	/** 用户登陆密码 */
	public static final String KEY_LOGIN_PWD = "key_login_pwd";

	/** 首页地址 */
	public static final String URL_INDEX = "http://t.selvano.example/";

	/** 推送标签 */
	public static final String PUSH_TAG_GROUP = "SelvaNoAndroid";

	/** 百度推送信息显示 跳转地址 */
	public static final String URL_PAGE_PUSH_MESSAGE = "http://t.selvano.example/index.php?r=consult/consultlist";

	/** 推送接口地址 */
	public static final String URL_PUSH_TOKEN = "http://t.selvano.example/index.php?r=push/index";

	/** 图片上传地址 */
	public static final String URL_UPLOAD_IMAGE = "http://t.selvano.example/index.php?r=upload/image";
}
