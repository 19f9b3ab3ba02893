/*
 * Gathers the constants the SDK shares: request endpoints, form field names, server status codes,
 * function codes passed between views and activities, and local file and preference key names.
 * Nested classes group them by feature, and some values repeat across groups, such as 3 in center
 * and register.
 */
package com.ixnevio.sdk.utils;

public class Parameters {

	/** and login network protocol */
	public static final class login {

		/**
		 * Login requests are posted here; the status field of the parsed reply is compared with
		 * STATUS_SUCCEED.
		 */
		public static final String URL = "https://www.gamesdk.example/index.php/phonesdk/login";
		public static final int FUNC_CODE = 0;
		/**
		 * Equals FUNC_CODE, 0; NetWorkHelper.login puts it in the intent extra named by
		 * common.FUNC_CODE when reopening the login screen.
		 */
		public static final int RQF = FUNC_CODE;

		/** 登录成功 */
		public static final int STATUS_SUCCEED = 1;

		/** 账号有问题 app提示字符串 */
		public static final int STATUS_ERROR_ACCOUNT = -1;
		
		/**账号处于锁定状态  */
		public static final int STATUS_LOCK = -2;
	}

	/** 充值、退出 network protocol*/
	public static final class pay {
		
		/** 订单号*/
		public static final String ORDER_ID = "order_id";
		
		/** 支付宝请求地址 */
		public static final String URL_ALIPAY = "https://msp.alipay.com/x.htm";
		/** 支付宝支付成功后回调地址 */
		public static final String URL_ALIPAY_BACK = "http://www.gamesdk.example/index.php/phonesdk/alipaynotify";
		
		/** 购买下单地址 */
		public static final String URL_ORDER = "https://www.gamesdk.example/index.php/phonesdk/topup"; 
		
		/** 易宝支付 */
		public static final String URL_YEEPAY = "https://www.yeepay.com/app-merchant-proxy/command.action";
		/** 易宝查询请求地址 */
		public static final String URL_YEEPAY_QUERY = "https://www.gamesdk.example/index.php/phonesdk/yeepayselect";
		/** 易宝支付成功后回调地址 */
		public static final String URL_YEEPAY_BACK = "http://www.gamesdk.example/index.php/phonesdk/yeepaynotify";
		
		/**
		 * YeePayView passes 4 as the first code to container.show from both alternative buttons,
		 * and either 2 or 5 as the second.
		 */
		public static final int FUNC_CODE = 2;

		public static final int FUNC_CODE_YEEPAY = 4;
		
		public static final int FUNC_CODE_BANKPAY = 5;

	}// end pay and logout

	/** center */
	public static final class center {
		/** 修改密码  */
		public static final String URL_PW = "https://www.gamesdk.example/index.php/phonesdk/updatepassword";
		/**
		 * Form field names for the old and new password in a password change request.
		 */
		public static final String PARAM_PW_OLD = "oldpassword";
		public static final String PARAM_PW_NEW = "newpassword";

		/** center function code */
		public static final int FUNC_CODE_CENTER = 1;
		/**
		 * Has the same value as register.FUNC_CODE, so a single int cannot tell these two codes
		 * apart.
		 */
		public static final int RQF_LOGOUT = 3;
		public static final int FUNC_CODE_PW = 16;
	}

	/** receive network return*/
	public static final class network {

		/** 超时时间15s */
		public static final int TIMEOUT_CONNECT = 15000;
		/** 读取时间 */
		public static final int TIMEOUT_READ = 15000;

		/** 和服务端交互中 返回字段 */
		public static final String RETURN_STATUS = "status";
		/** 服务端data字段 */
		public static final String RETURN_DATA = "data";
		
		
		/**
		 * Sent as arg1 when a login request throws; it shares the value 0 with login.FUNC_CODE,
		 * used as what on the same message.
		 */
		public static final int STATUS_ERROR_CONNECT = 0;

	}

	/** local file information */
	public static final class config {

		public static final String FILE_NAME = "ixnevio_config";// config
		/** 用户是否选择记住密码 */
		public static final String IS_REMEMBER = "is_remember";
		/** 是否是强制更改密码 */
		public static final String IS_IEM_CHANGE_PW = "is_iemchangePW";
		/**  是否已经登录成功 */
		public static final String LOGIN_SUM = "login_sum";
	}// end config

	/** user info */
	public static final class userinfo {

		public static final String FILE_NAME_IEM = "ixnevio_user_info_iem";// iem
		/**
		 * NetWorkHelper.login compares xml_name with FILE_NAME_COMMON: that file gets the remember
		 * flag on success and cleared user info on failure, while any other name, such as
		 * FILE_NAME_IEM, reopens the login screen on failure.
		 */
		public static final String FILE_NAME_COMMON = "ixnevio_user_info_common";// common
		/** 用户名 */
		public static final String USERNAME = "username";
		/** 用户真实id */
		public static final String USER_ID = "userid";
		/** 用户密码 */
		public static final String PASSWORD = "password";
		/** session */
		public static final String SESSION = "session";
		/** 用户头像 */
		public static final String FACE = "face";
		/** 用户昵称 */
		public static final String NICKNAME = "nickname";
		/** 用户邮箱 */
		public static final String EMAIL = "email";
		/**  登录次数*/
		public static final String LOGIN_SUM = "login_sum";
	}

	/**
	 * Used by YeePayView: PRODUCT names the intent extra that holds the Product, and the rest are
	 * field names in the order request, where the price is sent as "money".
	 */
	public static final class product {
		public static final String PRICE = "money";
		public static final String PRODUCT = "product";
		public static final String GAME_ID = "game_id";
		public static final String SERVER_ID = "server_id";
	}

	public static final class register {
		public static final int FUNC_CODE = 3;
	}

	/** constants */
	public static final class common {

		/** 分隔符 */
		public static final String SPLIT_1 = "<&>";
		public static final String SPLIT_2 = "<#>";
		public static final String SPLIT_3 = "<!>";
		/** 函数函数 */
		public static final String FUNC_CODE = "Function";
		/** 0 debug; 1 release */
		public static final int MODE = 1;

		/** 用户登陆密码 */
		public static final String PASSWORD = "password";
		/** 用户登陆名 */
		public static final String USERNAME = "username";
		/** 渠道号 */
		public static final String CHANNEL = "channel";
		/** 游戏ID */
		public static final String GAME_ID = "game_id";

		/**
		 * YeePayView sends this field with the fixed value "5" when requesting an order.
		 */
		public static final String PAY_TYPE = "pay_type";

		/** sd 路径 */
		public static final String SD_PATH = "/mnt/sdcard/ixnevio";
	}

}
