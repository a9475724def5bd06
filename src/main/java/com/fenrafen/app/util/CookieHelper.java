/*
 * Caches the cookie list in a static field. The first getCookies call loads it from a
 * PersistentCookieStore for the given context, and later calls return that same list until
 * setCookies replaces it. setCookies does not write to the store.
 */
package com.fenrafen.app.util;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class CookieHelper {
	private static List<Cookie> cookies;
	
	public static List<Cookie> getCookies(Context context) {
		if (CookieHelper.cookies == null) {
			PersistentCookieStore cookieStore = new PersistentCookieStore(context);
			CookieHelper.cookies = cookieStore.getCookies();
			return CookieHelper.cookies;
		} else {
			return CookieHelper.cookies;
		}
		
	}

	public static void setCookies(List<Cookie> cookies, Context context) {
		CookieHelper.cookies = cookies;
	}
}
