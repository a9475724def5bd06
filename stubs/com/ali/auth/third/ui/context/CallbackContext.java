// Stand-in for the Taobao sign-in activity-result relay: does nothing.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
