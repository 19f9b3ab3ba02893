// Stand-in for the share SDK: the kind of service asked for.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
