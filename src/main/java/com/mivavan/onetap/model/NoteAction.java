/*
 * Shows a fixed text note in the bar, and a tap does nothing. flatten URI-encodes the text so
 * characters such as ':' or ';' survive inside the flattened string, and Action.Helper.unflatten
 * decodes it again.
 */
package com.mivavan.onetap.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.belrolia.onetap.R;

public class NoteAction implements Action {
	public static final String SCHEME = "note";
	private String msg;

	public NoteAction(String msg) {
		this.msg = msg;
	}

	@Override
	public View inflate(Context context, ThemeHelper theme) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_note, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		TextView txtNote = (TextView) view.findViewById(R.id.text_notification_label);
		txtNote.setText(msg);
		txtNote.setTextColor(theme.textColor);
        return view;
	}

	@Override
	public RemoteViews inflateRemotes(Context context, ThemeHelper theme, int caller, int orientation) {
			// Uses the note layout whatever the orientation, sets no click PendingIntent and
			// ignores the caller.
			RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                    R.layout.layout_notification_note);
			remoteView.setTextColor(R.id.text_notification_label, theme.textColor);
			remoteView.setTextViewText(R.id.text_notification_label, msg);
		return remoteView;
	}

	@Override
	public String flatten() {
		// Encoding keeps reserved characters in the text from being read as part of the URI
		// structure.
		return SCHEME + ":" + Uri.encode(msg);
	}

	@Override
	public Drawable getIcon(Context context, ThemeHelper theme) {
		return context.getResources().getDrawable(theme.getThemedIcon(R.drawable.action_note));
	}

	@Override
	public String getLabel(Context context) {
		return msg;
	}

	@Override
	public Intent getLaunchIntent(Context context) {
		// A note has nothing to start, so no intent is returned.
		return null;
	}

}
