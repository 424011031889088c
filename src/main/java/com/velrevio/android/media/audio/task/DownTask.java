/*
 * Background task that gathers a book ID and a shelf ID, passed as its first two arguments,
 * together with the current user's ID and name and the platform into a parameter map, then returns
 * null.
 */
package com.velrevio.android.media.audio.task;

import android.os.AsyncTask;

import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.data.Constants;

import java.util.HashMap;

public class DownTask extends AsyncTask<String, Object, Object> {

	@Override
	protected Object doInBackground(String... params) {
		// Fewer than two arguments throws ArrayIndexOutOfBoundsException.
		String bookID = params[0], shelvesID = params[1];

		HashMap<String, String> ps = new HashMap<String, String>();
		ps.put("bookId", bookID);
		ps.put("shelfId", shelvesID);
		ps.put("userId", UserInfoBo.getUserInfo().getId());
		ps.put("userName", UserInfoBo.getUserInfo().getName());
		ps.put("platform", Constants.platform);
		return null;
	}

}
