/*
 * Shows the book shelf as a three-column pull-to-refresh grid that is loaded from the server page
 * by page. A pull from the start reloads page 1 and replaces the grid. A pull from the end, or
 * reaching the last item, asks for the next page and appends it. pageNo and isLast are shared by
 * the listener callbacks and the response handlers, and every path through setContent ends by
 * closing the refresh indicator.
 */
package com.velrevio.android.haiyue.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.utils.Toasts;
import com.velrevio.android.haiyue.widget.GridBookPullToRefreshGridView;

import java.util.List;

public class BooksFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<GridView>,
        PullToRefreshBase.OnLastItemVisibleListener {
    View  view  ;

    private GridBookPullToRefreshGridView gridBookPullToRefreshGridView;
    /**
     * Pages are counted from 1. A pull from the start resets this to 1; a pull from the end and onLastItemVisible
     * increment it.
     */
    int pageNo = 1;
    /**
     * Nine books per request fill three rows of the three-column grid.
     */
    private int pageSize = 9;
    /**
     * Set when the server answers with no list; while it is set, setContent sends no request and
     * only closes the indicator, until a pull from the start clears it.
     */
    private boolean isLast=false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so the grid and its loaded pages
        // survive view recreation and the first load runs only once.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.frag_shelves, container,false);
        gridBookPullToRefreshGridView = view.findViewById(R.id.gridBook);
        gridBookPullToRefreshGridView.setEmptyTextView(R.string.lt_pull_to_refresh_no_data);
        gridBookPullToRefreshGridView.setOnRefreshListener(this);
        gridBookPullToRefreshGridView.getRefreshableView().setNumColumns(3);
        // BOTH lets the user pull from either end; onRefresh tells the two apart by the view's
        // current mode.
        gridBookPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        // The arguments (false, true) select only the end-side loading layout, so these footer
        // labels leave the header labels unchanged.
        gridBookPullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.lt_pull_to_refresh_footer_pull_label));
        gridBookPullToRefreshGridView.getLoadingLayoutProxy(false,
                true).setRefreshingLabel(getString(R.string.lt_pull_to_refresh_footer_refreshing_label));
        gridBookPullToRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.lt_pull_to_refresh_footer_release_label));
        gridBookPullToRefreshGridView.setOnLastItemVisibleListener(this);
        // Loads the first page right away through the same path a user's pull takes.
        onRefresh(gridBookPullToRefreshGridView);
        return view;
    }

    private void setContent() {
        if(isLast){
            gridBookPullToRefreshGridView.onRefreshComplete();
            return ;
        }
        // The callbacks run later and read pageNo at that time. For example, if page 3 fails,
        // pageNo drops to 2 and the next last-item event asks for page 3 again. A failed page 1
        // stays at 1 because Math.max keeps it from reaching 0.
        ServerProxy.getBookShelves(pageNo, pageSize, (response) -> {

                    if (response.getStatus() == 0) {
                        List<Book> returnList = response.getReturnList();
                        // A null list marks the end: the release label switches to the finished
                        // text and isLast blocks further requests. An empty but non-null list is
                        // not treated as the end.
                        if(returnList == null){
                            gridBookPullToRefreshGridView.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.lt_pull_to_refresh_footer_pull_labelfinish));
                            isLast = true ;
                            gridBookPullToRefreshGridView.onRefreshComplete();
                            return ;
                        }else {
                            gridBookPullToRefreshGridView.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.lt_pull_to_refresh_footer_release_label));
                        }
                        isLast =false ;
                        // Mode is set back to BOTH after each successful page.
                        gridBookPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                        // Page 1 replaces the grid contents; any later page is appended after what
                        // is already shown.
                        if (pageNo == 1) {
                            gridBookPullToRefreshGridView.setData(returnList);
                        }else {
                            gridBookPullToRefreshGridView.appendData(returnList);
                        }
                    } else {
                        // A nonzero status keeps the current data and the page is asked for again
                        // next time. The indicator is still closed below.
                        pageNo = Math.max(1, pageNo - 1);
                        Toasts.show(getContext(), "请稍候重试");
                    }
                    gridBookPullToRefreshGridView.onRefreshComplete();
                },
                (error) ->{
                    // The page that failed is asked for again next time.
                    pageNo = Math.max(1, pageNo - 1);
                    Toasts.show(getContext(), R.string.common_msg_netwrong);
                    gridBookPullToRefreshGridView.onRefreshComplete();
                });
    }

    @Override
    public void onLastItemVisible() {
        // The page number goes up before the request; a request that fails takes it back.
        pageNo += 1;
        setContent();
    }

    public void setInitUrl(String initUrl) {
    }

    public String getInitUrl() {
        return null;
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // A pull from the end is treated like reaching the last item, so it advances the page and
        // appends instead of resetting.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            onLastItemVisible();
            return;
        }
        // Resetting to page 1 makes setContent replace the grid data instead of appending; the end of the list
        // found before no longer holds.
        this.pageNo = 1;
        isLast = false;
        setContent();
    }

}
