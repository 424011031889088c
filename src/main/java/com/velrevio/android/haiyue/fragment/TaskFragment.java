/*
 * Shows the task list page in a SimpleWebView that each fragment instance creates once and then
 * reuses. The URL comes from ServerProxy.getTaskListUrl with the stored Student.
 */
package com.velrevio.android.haiyue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.widget.SimpleWebView;

public class TaskFragment extends Fragment {

    private SimpleWebView pullToRefreshWebView;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning the existing view skips setTitle and loadData, so the page is not reloaded
        // when the fragment's view is recreated.
        if (pullToRefreshWebView != null) {
            return pullToRefreshWebView;
        }
        pullToRefreshWebView = new SimpleWebView(getContext());
        pullToRefreshWebView.setTitle(R.string.tab_task);
        pullToRefreshWebView.loadData(ServerProxy.getTaskListUrl(UserInfoBo.getUserInfo()));
        return pullToRefreshWebView;
    }
}
