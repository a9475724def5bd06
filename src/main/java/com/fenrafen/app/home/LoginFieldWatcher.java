/*
 * Text watcher for the login form. On every change it copies both trimmed fields into the
 * activity's savedUsername and savedPassword, and enables the submit button only when neither is
 * empty.
 */
package com.fenrafen.app.home;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

class LoginFieldWatcher implements TextWatcher {
    final LoginActivity activity;
    final EditText accountField;
    final EditText passwordField;
    final Button submitButton;

    LoginFieldWatcher(LoginActivity activity, EditText accountField,
            EditText passwordField, Button submitButton) {
        this.activity = activity;
        this.accountField = accountField;
        this.passwordField = passwordField;
        this.submitButton = submitButton;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
            int before, int count) {
        // Both fields are read, not just the changed text s, so one watcher works for either
        // field.
        activity.savedUsername = accountField.getText().toString().trim();
        activity.savedPassword = passwordField.getText().toString().trim();
        // Trimming first means a field holding only spaces counts as empty and keeps the button
        // disabled.
        if ((TextUtils.isEmpty(activity.savedUsername))
                || (TextUtils.isEmpty(activity.savedPassword))) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }
}
