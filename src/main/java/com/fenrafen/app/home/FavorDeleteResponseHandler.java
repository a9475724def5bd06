/*
 * Handles the server's answer to a favorites delete. It leaves edit mode, resets the edit button
 * label, and hides the delete button if anything was selected. It then clears the selection,
 * reloads the list and shows the response's "msg" text as a long toast.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class FavorDeleteResponseHandler extends AsyncHttpResponseHandler {
        final FavorDeleteListener parent;

        FavorDeleteResponseHandler(FavorDeleteListener parent) {
            this.parent = parent;
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);

            JSONObject response;

            try {
                response = new JSONObject(content);
                // These steps run only after the body parses as JSON. A body that does not parse
                // leaves edit mode and the selection as they were.
                parent.activity.editMode = false;

                parent.button.setText("编辑");
                // The size check has to come before clear(), because the selection is always empty
                // after it.
                if (parent.activity.selectedPositions.size() != 0) {
                    parent.activity.deleteState = 0;
                    parent.activity.deleteButton.clearAnimation();
                    parent.activity.deleteButton
                            .startAnimation(parent.activity.hideAnimation);
                    parent.activity.deleteButton.setVisibility(View.GONE);
                }
                parent.activity.selectedPositions.clear();

                parent.activity.reloadItems();

                Toast.makeText(parent.activity,
                        response.getString("msg").toString(), Toast.LENGTH_LONG)
                        .show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
