/*
 * Shows a menu of five reading reports. Tapping an item opens a web screen whose URL is that
 * report's base address from ApiUrl followed by the current student's id. Four reports open in
 * WebDetailActivity and the evaluation record opens in WebSimpleActivity.
 */
package com.velrevio.android.haiyue.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.utils.ApiUrl;
import com.velrevio.android.haiyue.widget.MineItem;

public class MyReportActivity extends BaseActivity {

    @BindView(R.id.report_item_ydl)
    MineItem reportItemYdl;
    @BindView(R.id.report_item_ydnl)
    MineItem reportItemYdnl;
    @BindView(R.id.report_item_cpjl)
    MineItem reportItemCpjl;
    @BindView(R.id.report_item_ydnlcz)
    MineItem reportItemYdnlcz;
    @BindView(R.id.report_item_ydsd)
    MineItem reportItemYdsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_report);
        ButterKnife.bind(this);

    }

    public void goBack(View view) {
        finish();
    }

    @OnClick({R.id.report_item_ydl, R.id.report_item_ydnl, R.id.report_item_cpjl, R.id.report_item_ydnlcz, R.id.report_item_ydsd})
    public void onViewClicked(View view) {
        // The id is read from the cached user info on each click and appended directly, so each
        // base URL must end exactly where the id belongs.
        String sId = UserInfoBo.getUserInfo().getId();
        switch (view.getId()) {
            case R.id.report_item_ydl:
                WebDetailActivity.start(getContext(), "有效阅读回顾", ApiUrl.getMineReportYdl() + sId);
                break;
            case R.id.report_item_ydnl:
                WebDetailActivity.start(getContext(), "阅读能力分析", ApiUrl.getMineReportYdnl() + sId);
                break;
            case R.id.report_item_cpjl:
                // Only this item opens WebSimpleActivity; the other four share WebDetailActivity.
                WebSimpleActivity.start(getContext(), "评价记录", ApiUrl.getMineReportRecord() + sId);
                break;
            case R.id.report_item_ydnlcz:
                WebDetailActivity.start(getContext(), "阅读能力成长", ApiUrl.getMineReportYdnlCz() + sId);
                break;
            case R.id.report_item_ydsd:
                WebDetailActivity.start(getContext(), "阅读时段", ApiUrl.getMineReportTime() + sId);
                break;
        }
    }
}
