/*
 * On each click of the eye button, switches the password field between masked and plain text,
 * swaps the icon to match, and flips the activity's keyState so the next click goes the other way.
 */
package com.fenrafen.app.home;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fenrafen.app.R;

class PasswordToggleListener implements View.OnClickListener {
    final LoginActivity activity;
    final ImageButton toggleButton;
    final EditText passwordField;

    PasswordToggleListener(LoginActivity activity, ImageButton toggleButton,
            EditText passwordField) {
        this.activity = activity;
        this.toggleButton = toggleButton;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(View arg0) {
        // keyState 0 means hidden, 1 means shown.
        if (activity.keyState == 0) {
            toggleButton.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.eye_open_icon));
            // A text field still, as in the hide branch.
            passwordField
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Updated after the field and icon change, so keyState matches what is on screen.
            activity.keyState = 1;
        } else {
            toggleButton.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.eye_closed_icon));
            // TYPE_TEXT_VARIATION_PASSWORD masks the characters again, and the closed-eye icon is
            // shown with it.
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            activity.keyState = 0;
        }
    }
}
