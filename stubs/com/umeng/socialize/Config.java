// Stand-in for Umeng share's config: the Weibo redirect url is only kept.
package com.umeng.socialize;

public class Config {
    public static String REDIRECT_URL;
}
