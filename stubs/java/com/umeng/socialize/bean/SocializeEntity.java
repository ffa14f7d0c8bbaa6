// Stand-in for Umeng social's SocializeEntity: opaque to the app.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
