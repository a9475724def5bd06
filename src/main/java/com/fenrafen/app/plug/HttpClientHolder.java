/*
 * Wraps an AsyncHttpClient. When CookieHelper returns a non-null cookie list for the given
 * context, the client starts with a BasicCookieStore filled from those cookies; otherwise
 * setCookieStore is never called.
 */
package com.fenrafen.app.plug;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.fenrafen.app.util.CookieHelper;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

public class HttpClientHolder {
    AsyncHttpClient client = new AsyncHttpClient();

    public HttpClientHolder(Context context) {
        if (CookieHelper.getCookies(context)!=null){
            BasicCookieStore cookieStore = new BasicCookieStore();
            cookieStore.addCookies(CookieHelper.getCookies(context)
                    .toArray(new Cookie[CookieHelper.getCookies(context).size()]));
            this.client.setCookieStore(cookieStore);
        }
    }

    public AsyncHttpClient getClient() {
        return client;
    }
}
