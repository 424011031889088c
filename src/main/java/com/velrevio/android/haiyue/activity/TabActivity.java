package com.velrevio.android.haiyue.activity;

import android.os.Bundle;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.utils.AppUtill;
import com.velrevio.android.haiyue.widget.TabBar;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 主界面：底部 TabBar 切换 TabFragmentLayout 中的五个页面
 */
public class TabActivity extends BaseActivity {

    @BindView(R.id.at_tab_tabBar)
    TabBar mTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        ButterKnife.bind(this);
        AppUtill.doUpdate(this);
    }
}
