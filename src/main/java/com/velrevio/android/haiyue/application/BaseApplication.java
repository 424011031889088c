/*
 * Sets the process-wide context and registers a global HTTP error observer when the application
 * starts, and caches the app manager instance on first request.
 */
package com.velrevio.android.haiyue.application;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.framework.NReaderApplication;
import com.velrevio.android.haiyue.basehttp.utils.AppHttpUtils;
import com.velrevio.android.haiyue.context.AppContext;
import com.velrevio.android.haiyue.context.OSAppManager;

public class BaseApplication extends NReaderApplication
{

	private OSAppManager mAppManager;

	@Override
	public void onCreate()
	{
		super.onCreate();
		doOnCreate();
		getAppManager();
	}

	private void doOnCreate(){
		// Must come before the AppHttpUtils call below, because that class builds its Volley queue
		// from AppContext.appContext when it first loads.
		AppContext.appContext = getApplicationContext();
		httpErrorObserver = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		AppHttpUtils.registerObserver(this.httpErrorObserver);
	}
	
	public OSAppManager getAppManager(){
		if(mAppManager == null){
			mAppManager = OSAppManager.getAppManager();
		}
		return mAppManager;
	}

	private Response.ErrorListener httpErrorObserver = null;
}
