/*
 * Screen for writing a comment of at most 180 characters on the item whose id comes in the intent.
 * A text watcher keeps a live length counter. The send button rejects empty or overlong text and
 * otherwise posts the comment through ServerProxy.commentReaction, returning RESULT_OK and closing
 * only when the response status is 0.
 */
package com.velrevio.android.haiyue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.utils.Toasts;
import com.tider.android.common.StringUtils;

public class CommentActivity extends BaseActivity {

    private static final int LENGTH_UPPER_LIMIT = 180;
    /**
     * Extra key that onCreate reads to fill rId.
     */
    public static String RID_KEY = "rid";
    /**
     * Request code used by start; callers match it in their onActivityResult.
     */
    public static final int request_code = 10001;

    public static void start(Activity context, String rID)
    {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(ReactionDetailActivity.RID_KEY,rID);
        context.startActivityForResult(intent,request_code);
    }

    public String rId = "";
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.fl_return)
    ImageView flReturn;
    @BindView(R.id.tv_length)
    TextView tvLength;
    @BindView(R.id.img_dl)
    TextView imgDl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        rId = getIntent().getStringExtra(RID_KEY);
        // Binding must follow setContentView so the annotated views exist, and etContent is used
        // right after it.
        ButterKnife.bind(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = etContent.length();
                tvLength.setText(length+"/"+LENGTH_UPPER_LIMIT);
                // The counter is gray below the limit and red from 180 on: 179 shows 179/180 in
                // gray and 180 shows 180/180 in red, yet 180 characters can still be sent, because
                // only more than 180 is rejected.
                tvLength.setTextColor(length<LENGTH_UPPER_LIMIT?getResources().getColor(R.color.gray):getResources().getColor(R.color.red));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void goBack(View view) {
        finish();
    }

    @OnClick(R.id.img_dl)
    public void onViewClicked() {
        String content = etContent.getText().toString();
        if (StringUtils.isEmpty(content))
        {
            Toast.makeText(CommentActivity.this,"内容不能为空",Toast.LENGTH_LONG).show();
        }
        else if (content.length()>LENGTH_UPPER_LIMIT)
        {
            Toast.makeText(CommentActivity.this,"内容不能超过180",Toast.LENGTH_LONG).show();
        }else
        {
            // On a non-zero status or a network error the screen stays open with the text kept, so
            // the user can send again.
            ServerProxy.commentReaction(rId, content, response -> {
                if (response.getStatus() ==0)
                {
                    Toasts.show(getContext(),"评价成功");
                    setResult(RESULT_OK, null);
                    finish();
                }else
                {
                    Toasts.show(getContext(),"评价失败请稍候重试");
                }

            }, error -> {
                Toasts.show(getContext(),R.string.common_msg_netwrong);
            });

        }
    }
}
