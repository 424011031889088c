/*
 * A row that inflates view_mine_item and shows a title with an optional image to the left of the
 * text, both read from the MineItem styleable attributes in XML. Binding and attribute reading are
 * skipped in the layout editor. setTitle replaces the title later, and setClickUrl makes the whole
 * row open WebSimpleActivity with a given title and URL.
 */
package com.velrevio.android.haiyue.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.activity.WebSimpleActivity;
import com.velrevio.android.haiyue.utils.AlgorithmicUtils;
import com.velrevio.android.haiyue.utils.SmartScale;

public class MineItem extends LinearLayout {
    @BindView(R.id.v_mine_item_title)
    TextView mTitleTv;

    //属性
    private CharSequence title;
    private Integer img;

    public MineItem(Context context) {
        this(context, null);
    }

    public MineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_mine_item, this);

        if (!isInEditMode()) {
            ButterKnife.bind(this);
            //获取自定义的属性：索引 1 为标题，索引 0 为左侧图片
            TypedArray types = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.com_haiyue_widget_MineItem, 0, 0);
            title = types.getString(R.styleable.com_haiyue_widget_MineItem_itemTitle);
            // A missing itemImg gives 0, which initView treats as no image.
            img = types.getResourceId(R.styleable.com_haiyue_widget_MineItem_itemImg, 0);
            initView(context);
        }

    }

    private void initView(Context context) {
        if (!AlgorithmicUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        }
        // setCompoundDrawables draws the drawable at its own bounds, so they are first set to a
        // square with sides of SmartScale.len(38).
        if (img > 0) {
            Drawable drawable = getContext().getResources().getDrawable(img);
            drawable.setBounds(0, 0, SmartScale.len(38), SmartScale.len(38));
            mTitleTv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void setClickUrl(String itemTitle, String url) {
        // Each call replaces the previous listener; the title and URL are captured as passed.
        setOnClickListener(view -> {
            WebSimpleActivity.start(getContext(), itemTitle, url);
        });
    }

    public void setTitle(String title) {
        this.title = title;
        this.mTitleTv.setText(title);
    }
}
