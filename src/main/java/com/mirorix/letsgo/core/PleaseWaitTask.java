package com.mirorix.letsgo.core;

import android.app.ProgressDialog;
import android.content.Context;

import com.mirorix.letsgo.R;

/**
 * Task that shows a please-wait dialog from before its background work until its result has been
 * shown
 */
public abstract class PleaseWaitTask extends WeakObjectTask<Context> {

	private ProgressDialog dialog;

	public PleaseWaitTask(Context context) {
		super(context);
	}

	@Override
	public boolean isPreExecuteRequired() {
		return true;
	}

	@Override
	public void onPreExecuteMain() {
		Context context = getWeakObject();
		if (context != null) {
			dialog = ProgressDialog.show(context, null, context.getString(R.string.please_wait), true);
		}
	}

	@Override
	protected void onPostExecuteMain() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
