// Stand-in for a Taobao sign-in session: the fields the app sends to its server.
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String openId;
    public String openSid;
    public String avatarUrl;
}
