package com.pelrimex.common.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

/**
 * Splash screen: shows its layout, runs the initialisation in the background and, once
 * initialCompleted reports success, opens the next page and closes itself.
 */
public abstract class FlashBaseActivity extends AbstractBaseActivity {

	public abstract void asyncInitialization();

	/**
	 * A layout resource id (Integer) or a View.
	 */
	public abstract Object getLayoutId();

	public abstract Class<?> getNextPageClass();

	public abstract boolean initialCompleted();

	public abstract void initialComponents(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object layout = getLayoutId();
		if (layout instanceof Integer) {
			setContentView((Integer) layout);
		} else if (layout instanceof View) {
			setContentView((View) layout);
		}
		initialComponents(savedInstanceState);
		new InitialTask().execute();
	}

	private class InitialTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			asyncInitialization();
			return initialCompleted();
		}

		@Override
		protected void onPostExecute(Boolean completed) {
			if (completed) {
				startActivity(new Intent(FlashBaseActivity.this, getNextPageClass()));
				finish();
			}
		}
	}
}
