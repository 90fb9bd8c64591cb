// Stand-in for the Umeng share SDK (not served here): the tapped board button.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mKeyword;
}
