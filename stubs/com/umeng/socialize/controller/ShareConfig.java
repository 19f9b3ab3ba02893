// Stand-in for the share SDK's settings: the platforms to share to, in order, and the SSO handlers.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareConfig {
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private UMSsoHandler ssoHandler;
	private final UMSsoHandler sinaSsoHandler = new UMSsoHandler();

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	public void setPlatforms(SHARE_MEDIA... media) {
		for (SHARE_MEDIA m : media) {
			if (!platforms.contains(m)) {
				platforms.add(m);
			}
		}
	}

	public void setPlatformOrder(SHARE_MEDIA... media) {
		List<SHARE_MEDIA> ordered = new ArrayList<SHARE_MEDIA>(Arrays.asList(media));
		ordered.retainAll(platforms);
		platforms.removeAll(ordered);
		platforms.addAll(0, ordered);
	}

	public void removePlatform(SHARE_MEDIA... media) {
		platforms.removeAll(Arrays.asList(media));
	}

	/**
	 * Context, appId and url are ignored: this stub only adds WEIXIN to the platforms, whereas the
	 * share SDK uses the app id to set up WeChat sharing.
	 */
	public void supportWXPlatform(Context context, String appId, String url) {
		setPlatforms(SHARE_MEDIA.WEIXIN);
	}

	public void supportWXCirclePlatform(Context context, String appId, String url) {
		setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	public void setSsoHandler(UMSsoHandler handler) {
		this.ssoHandler = handler;
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandler;
	}

	/** The Sina handler, once Sina is among the platforms. */
	public UMSsoHandler getSinaSsoHandler() {
		return platforms.contains(SHARE_MEDIA.SINA) ? sinaSsoHandler : null;
	}
}
