/*
 * Shows a one-field text dialog with OK and Cancel buttons. The static helpers create it, attach
 * the listener, set a title resource and show it with an initial value. OK passes the entered text
 * to the listener and closes the dialog; Cancel only closes it.
 */
package com.mivavan.onetap.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.belrolia.onetap.R;

public class InputDialog extends Dialog implements android.view.View.OnClickListener {
	
	public static void showDialog(Context context, int title, OnInputListener listener) {
		showDialog(context, title, listener, "");
	}
	public static void showDialog(Context context, int title, OnInputListener listener, int defaultValue) {
		// defaultValue is a string resource id, resolved to its text here.
		showDialog(context, title, listener, context.getString(defaultValue));
	}
	public static void showDialog(Context context, int title, OnInputListener listener, String defaultValue) {
		InputDialog dialog = new InputDialog(context);
		dialog.setInputListener(listener);
		dialog.setTitle(title);
		dialog.show(defaultValue);
	}

	private OnInputListener mListener;
	
	private EditText mInputText;
	
	private InputDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_input);
		mInputText = (EditText) findViewById(R.id.edit_input);
		
		findViewById(R.id.btn_input_OK).setOnClickListener(this);
		findViewById(R.id.btn_input_cancel).setOnClickListener(this);
	}
	
	public void setInputListener(OnInputListener listener) {
		this.mListener = listener;
	}
	
	@Override
	public void show() {
		show("");
	}
	
	public void show(String text) {
		mInputText.setText(text);
		// The whole default is selected, so the first keystroke replaces it; text must be non-null
		// for length().
		mInputText.setSelection(0, text.length());
		super.show();
		mInputText.requestFocus();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_input_cancel) {
			dismiss();
		} else if (v.getId() == R.id.btn_input_OK) {
			// mListener must be set before OK is pressed; the static helpers set it from their
			// listener argument.
			mListener.onInput(mInputText.getText().toString());
			dismiss();
		}
	}


	public interface OnInputListener {
		public void onInput(String input);
	}

	
}
