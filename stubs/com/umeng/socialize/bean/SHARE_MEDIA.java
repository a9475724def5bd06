// Stand-in for Umeng share's platform list (the ones the app offers).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, WEIXIN, WEIXIN_CIRCLE, QZONE, EMAIL, SMS
}
