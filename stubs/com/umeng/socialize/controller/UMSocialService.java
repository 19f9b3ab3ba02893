// Stand-in for the share SDK's service: keeps the content and media it is given; openShare prints
// them with the platforms to share to, and sends nothing over the network.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final ShareConfig config = new ShareConfig();
	private String content;
	private UMImage media;

	public ShareConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	public void openShare(Activity activity, boolean directShare) {
		System.out.println("openShare content: " + content + (media != null ? " (with image)" : ""));
		System.out.println("openShare platforms: " + config.getPlatforms());
	}
}
