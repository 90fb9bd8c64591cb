// Stand-in for the Umeng share SDK (not served here): the built-in platforms; the board holds only custom buttons, which pass null.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
}
