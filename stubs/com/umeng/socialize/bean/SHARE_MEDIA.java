// Stand-in for the share SDK: the platforms that BaseMainActivity names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	TENCENT, SINA, QZONE, RENREN, EMAIL, SMS, WEIXIN, WEIXIN_CIRCLE
}
