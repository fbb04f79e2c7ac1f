/*
 * Shows the change-log layout as a dialog fragment whose OK button closes it and whose title comes
 * from a string resource.
 */
package it.gmariotti.changelibs.library;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivavan.about.AboutResources;

public class ChangeLogsDialog extends DialogFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(AboutResources.LayoutResources.fragment_changelogs, container);

		// The OK button only dismisses the dialog; nothing is passed back to the caller.
		v.findViewById(AboutResources.IdResources.action_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

        // getDialog() gives the dialog this fragment is shown in, so the title is set on that
        // window.
        getDialog().setTitle(AboutResources.StringResources.change_logs);
		return v;
	}
}
