/*
 * Shared toggle for a password field and its confirmation field. Each click flips both fields
 * between masked and visible text at once and updates the toggle caption to match.
 */
package com.melrotec.menglong.mobile;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class PasswordVisibilityToggleListener implements View.OnClickListener {
    final EditText passwordField;
    final EditText confirmField;
    final TextView toggleText;
    boolean passwordVisible = false;
    PasswordVisibilityToggleListener(EditText p, EditText c, TextView t) {
        passwordField = p; confirmField = c; toggleText = t;
    }
    @Override public final void onClick(View v) {
        passwordVisible = !passwordVisible;
        int inputType = passwordVisible
                ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setInputType(inputType);
        confirmField.setInputType(inputType);
        // After the input type changes, the cursor is put back at the end of each field's text.
        passwordField.setSelection(passwordField.getText().length());
        confirmField.setSelection(confirmField.getText().length());
        // The caption names the next action, so while the text is visible it offers to hide it.
        toggleText.setText(passwordVisible ? "隐藏密码" : "显示密码");
    }
}
