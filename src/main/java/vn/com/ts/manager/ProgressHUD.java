/*
 * Builds and shows a title-less dialog from the progress_hud layout, filling in the message and
 * the spinner mode, on a transparent window so only the layout's own content shows. The
 * constructor is private, so show is the only way to get one, and it returns the dialog already
 * showing.
 */
package vn.com.ts.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import vn.com.ts.voicecamera.R;

/**
 * A small dialog with a spinner and a message, shown while a filter runs.
 */
public class ProgressHUD extends Dialog {

	private ProgressHUD(Context context) {
		super(context);
	}

	public static ProgressHUD show(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context);
		// Android requires the title feature to be requested before setContentView and rejects the
		// request once content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress_hud);
		((TextView) dialog.findViewById(R.id.hud_message)).setText(message);
		((ProgressBar) dialog.findViewById(R.id.hud_progress)).setIndeterminate(indeterminate);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
