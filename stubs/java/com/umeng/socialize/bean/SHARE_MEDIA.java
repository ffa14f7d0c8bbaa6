// Stand-in for Umeng social's SHARE_MEDIA: the platforms (only Sina is used).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA
}
