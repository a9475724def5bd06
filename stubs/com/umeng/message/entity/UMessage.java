// Stand-in for a Umeng push message: only its custom payload.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
