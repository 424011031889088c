/*
 * Shows a paged, searchable list of reading reactions fetched from the server, each row showing
 * the book cover, nickname, date, and like and comment counts. The sort tabs, the search box,
 * pull-to-refresh, onCreate and onActivityResult all reset pageNo to 1 and call setContent, which
 * replaces the rows. Reaching the last visible row increments pageNo and appends the next page
 * instead. Every request reads the shared fields pageNo, type and keyword, so they must be set
 * before setContent runs. A failed request steps pageNo back by one.
 */
package com.velrevio.android.haiyue.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.framework.NReaderApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.widget.GridBookPullToRefreshGridView;
import com.velrevio.android.haiyue.adapter.AbstractEntityAdapter;
import com.velrevio.android.haiyue.basehttp.bean.AppResponse;
import com.velrevio.android.haiyue.pojo.ReadReactionStat;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.utils.Toasts;
import com.velrevio.android.haiyue.widget.DataTypeIndicatorView;

import java.util.ArrayList;
import java.util.List;

/*阅读感列表
 * 
 * */
public class ReadReactionListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {

    @BindView(R.id.datatype)
    DataTypeIndicatorView datatype;

    @BindView(R.id.lv_dataList)
    PullToRefreshListView lv_dataList;

    @BindView(R.id.etSeach)
    EditText etSeach;

    /**
     * One-based page index sent with each request. A response for 1 replaces the list, and a
     * response for any higher page is appended.
     */
    int pageNo = 1;
    /**
     * Number of rows requested per page; nothing in this class changes it.
     */
    private int pageSize = 10;
    /**
     * Taken from the tapped tab's tag and sent with every request. It stays 0 until a tab is
     * tapped.
     */
    private int type = 0;
    /**
     * Replaced with the search box text each time its editor action fires, then sent with every
     * request, including later pages.
     */
    private String keyword = "";// 搜索关键字
    /**
     * Created in onCreate before the first load, because setContent's callbacks write their rows
     * into it.
     */
    MyLvAdapter listAdapter;// 列表适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readreaction_list);

        String[] titles = new String[] {"发表时间&nbsp; <big><b>↓</b></big>", "点赞量&nbsp; <big><b>↓</b></big>",
                "评论量&nbsp;<big><b>↓</b></big>"};
        // 数据分类索引标签
        datatype = (DataTypeIndicatorView) findViewById(R.id.datatype);
        // The titles are given in this order, but the value a tap selects comes from the tapped
        // view's tag, which the click listener below reads.
        datatype.setTabItemTitles(titles);

        // 动态数据列表
        lv_dataList = (PullToRefreshListView) findViewById(R.id.lv_dataList);
        GridBookPullToRefreshGridView.setEmptyTextView(lv_dataList, R.string.lt_pull_to_refresh_no_data);
        lv_dataList.setOnRefreshListener(this);
        lv_dataList.setReleaseLabel("下拉翻页");
        lv_dataList.setOnLastItemVisibleListener(this);
        /* 开始设置适配器 */
        listAdapter = new MyLvAdapter(this);
        lv_dataList.setAdapter(listAdapter);
        // Loads page 1 as soon as the list and its adapter are in place.
        onRefresh(lv_dataList);

        // 搜索框
        etSeach = (EditText) findViewById(R.id.etSeach);
        etSeach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                keyword = v.getText().toString();
                // Search restarts at page 1 with the new keyword and keeps the current sort type.
                onRefresh(null);
                // 立即关闭软键盘
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(etSeach.getWindowToken(), 0);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the keyboard is hidden.
                return false;
            }
        });

        datatype.setItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The unboxing needs each tab view to carry an Integer tag. The new type applies
                // from page 1 onward.
                type = (Integer) v.getTag();
                onRefresh(null);
            }
        });

        lv_dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reading from the parent's adapter instead of listAdapter keeps the position consistent
                // with any header rows the list adds.
                ReadReactionStat readReaction = (ReadReactionStat)parent.getAdapter().getItem(position);

                // 点击跳到详情页面
                ReactionDetailActivity.start(ReadReactionListActivity.this,
                        readReaction.getReadReaction().getId(), "读后感详情");
            }
        });
    }

    /**
     * Requests page pageNo with the current size, type and keyword. With status 0, page 1 replaces
     * the rows and later pages are appended. Every outcome ends in onRefreshComplete, so the
     * pull-to-refresh indicator stops.
     */
    private void setContent() {
        ServerProxy.getReactionList(pageNo, pageSize, type, keyword, new AppResponse.Listener<List<ReadReactionStat>>() {
            @Override
            public void onResponse(AppResponse<List<ReadReactionStat>> response) {
                if (response.getStatus() == 0) {
                    List<ReadReactionStat> datalist = response.getReturnList();
                    if (datalist == null) {
                        // Treating null as empty lets an empty page 1 clear the old rows, while a
                        // later empty page appends nothing.
                        datalist = new ArrayList<ReadReactionStat>();
                    }
                    if (pageNo == 1) {
                        listAdapter.setData(datalist);
                        listAdapter.notifyDataSetChanged();
                        lv_dataList.scrollBy(0, 0); // 移动到指定位置
                    } else {
                        listAdapter.addAll(datalist);
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-zero status keeps the current rows, shows a toast, and the page is asked
                    // for again next time.
                    pageNo = Math.max(1, pageNo - 1);
                    Toasts.show(getContext(), "请稍候重试");
                }
                // Runs after both status 0 and a non-zero status, so the indicator stops either
                // way.
                lv_dataList.onRefreshComplete();
            }
        }, new AppResponse.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page that failed is asked for again next time.
                pageNo = Math.max(1, pageNo - 1);
                // A network error leaves the current rows untouched.
                Toasts.show(getContext(), R.string.common_msg_netwrong);
                lv_dataList.onRefreshComplete();
            }
        });
    }

    /** 返回 */
    public void goBack(View v) {
        finish();
    }

    /**
     * For example, with pages 1 and 2 loaded, this asks for page 3. If that request fails, pageNo
     * falls back to 2, and the next time the last row shows it asks for 3 again. On page 1,
     * Math.max keeps it at 1.
     */
    @Override
    public void onLastItemVisible() {
        // 加载分页
        pageNo++;
        setContent();
    }

    public void setInitUrl(String url) {
    }

    public String getInitUrl() {
        return null;
    }

    /**
     * Resetting pageNo before setContent is what makes the response replace the rows rather than
     * append them. The argument is never read, so callers may pass null.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        setContent();
    }

    /**
     * Builds each row from one ReadReactionStat, reading fields from its nested reaction, book and
     * student objects.
     */
    class MyLvAdapter extends AbstractEntityAdapter<ReadReactionStat> {
        public MyLvAdapter(Context context) {
            super(context);
        }

        @SuppressLint("InflateParams")
        @Override
        protected View makeView(final int position, View convertView, final ViewGroup parent) {
            // data holds the rows given by setData and addAll, indexed by list position.
            ReadReactionStat readReaction = data.get(position);

            View view = inflater.inflate(R.layout.item_readreaction, null);
            // Any exception while filling the row, such as a null nested object, is logged. The
            // partly filled row is still returned, so one bad record does not stop the list from
            // drawing.
            try {
                TextView tv = (TextView)view.findViewById(R.id.txtName);
                tv.setText(readReaction.getReadReaction().getName());
                tv = (TextView)view.findViewById(R.id.txtInfo);
                tv.setText("    " + readReaction.getReadReaction().getInfo());

                ImageView img = (ImageView)view.findViewById(R.id.imgicon);
                String imgurl = readReaction.getBook().getCoverUrl();
                // A null cover URL skips the network load, leaving the image view as the layout
                // defines it.
                if (imgurl != null) {
                    NReaderApplication.loadBitmapFromNetWork(imgurl, img, R.drawable.cover, R.drawable.cover);
                }

                tv = (TextView)view.findViewById(R.id.txtNick);
                tv.setText(readReaction.getStudent().getNickname());
                tv = (TextView)view.findViewById(R.id.txtTime);
                tv.setText(readReaction.getReadReaction().getCreateDate());

                tv = (TextView)view.findViewById(R.id.txtHeart);
                tv.setText(readReaction.getReadReaction().getLikeSum());
                Drawable drawable;
                // A myVote above 0 picks the selected like icon. setCompoundDrawables draws with
                // each drawable's own bounds, so they are set first. Both sides use the minimum
                // width, giving a square icon.
                if (readReaction.getMyVote() > 0) {
                    drawable = getResources().getDrawable(R.drawable.like_select);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    tv.setCompoundDrawables(drawable, null, null, null);
                } else {
                    drawable = getResources().getDrawable(R.drawable.like);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    tv.setCompoundDrawables(drawable, null, null, null);
                }

                tv = (TextView)view.findViewById(R.id.txtComment);
                tv.setText(readReaction.getReadReaction().getCommentSum());
                // Same pattern for the comment count, with myRecommend choosing between the
                // selected and plain icons.
                if (readReaction.getMyRecommend() > 0) {
                    drawable = getResources().getDrawable(R.drawable.commend_select);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    tv.setCompoundDrawables(drawable, null, null, null);
                } else {
                    drawable = getResources().getDrawable(R.drawable.commend);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    tv.setCompoundDrawables(drawable, null, null, null);
                }
            } catch (Exception e) {
                Log.e("links", "服务器端不靠谱，报错了", e);
            }
            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 after any child activity returns, whatever the request or result
        // code, so the rows show the server's counts and none is appended twice.
        onRefresh(lv_dataList);
    }
}
