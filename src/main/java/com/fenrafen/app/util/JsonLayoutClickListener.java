/*
 * On click, opens WebLoadsActivity with the image's "click" string as its "url" extra, using the
 * builder's context. If reading that key throws JSONException, the error is printed and no
 * activity starts.
 */
package com.fenrafen.app.util;

import android.content.Intent;
import android.view.View;

import com.fenrafen.app.home.WebLoadsActivity;

import org.json.JSONException;
import org.json.JSONObject;

class JsonLayoutClickListener implements android.view.View.OnClickListener {
	final JsonLayoutBuilder builder;
	final JSONObject object;
	
	JsonLayoutClickListener(JsonLayoutBuilder builder, JSONObject object) {
		this.builder = builder;
		this.object = object;
	}

	@Override
	public void onClick(View v) {
		
		try {
			Intent intent = new Intent(this.builder.context, WebLoadsActivity.class);
			intent.putExtra("url", object.getString("click").toString());
			this.builder.context.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	} 
	
}
