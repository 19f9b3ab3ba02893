// Stand-in for the share SDK's Tencent Weibo single-sign-on handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class TencentWBSsoHandler extends UMSsoHandler {
}
