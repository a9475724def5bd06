// Stand-in for Umeng share's image: the picture is not shared by the plain-text chooser.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
