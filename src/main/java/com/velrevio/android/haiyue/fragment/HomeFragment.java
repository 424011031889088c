/*
 * Shows the home page in a link-handling web view titled with the home tab's string, building the
 * index URL from the current user info.
 */
package com.velrevio.android.haiyue.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.widget.LinksWebView;

public class HomeFragment extends Fragment{
	private LinksWebView pullToRefreshWebView;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
		// The web view is kept in a field and returned on later calls, so the home page loads only
		// once per fragment instance, not each time the view is recreated.
		if (pullToRefreshWebView != null) {
			return pullToRefreshWebView;
		}
		pullToRefreshWebView = new LinksWebView(getContext());
		pullToRefreshWebView.setTitle(R.string.tab_home);
		// User info is read only when the view is first built; the URL is not refreshed if it
		// changes later.
		UserInfoBo userInfoBo = UserInfoBo.getUserInfo();
		pullToRefreshWebView.loadData(ServerProxy.indexUrl(userInfoBo));
		return pullToRefreshWebView;
	}
}
