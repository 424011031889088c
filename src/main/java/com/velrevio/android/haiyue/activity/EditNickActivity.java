/*
 * Lets the user change their nickname. The field starts with the cached nickname, and a counter
 * shows the current length against a limit of 10. The save button checks the text and sends it to
 * the server through ServerProxy. On a successful reply the cached Student is updated and saved,
 * RESULT_OK is set and the screen closes, so a caller that opened it with start sees the change
 * through its result. The progress dialog is shown before the request and dismissed in every reply
 * branch.
 */
package com.velrevio.android.haiyue.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.pojo.Student;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.utils.Toasts;
import com.tider.android.common.StringUtils;

/**
 * 修改用户昵称界面
 */
public class EditNickActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult by start, so the caller can match this
     * screen's result in onActivityResult.
     */
    public static final int request_code = 12;
    private ProgressDialog updatingDialog;
    /**
     * Maximum nickname length. Save rejects longer text, while the counter turns red once the
     * length reaches this value.
     */
    private static final int  LENGTH_UPPER_LIMIT = 10;
    public static String RID_KEY = "rid";
    @BindView(R.id.fl_return)
    ImageView flReturn;
    @BindView(R.id.img_dl)
    TextView imgDl;
    @BindView(R.id.tv_length)
    TextView tvLength;
    @BindView(R.id.et_content)
    EditText etContent;

    public static void start(Activity context, String rID) {
        Intent intent = new Intent(context, EditNickActivity.class);
        // The key comes from ReactionDetailActivity, whose value "rid" is the same as this class's
        // own RID_KEY.
        intent.putExtra(ReactionDetailActivity.RID_KEY, rID);
        context.startActivityForResult(intent, request_code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editnick);
        ButterKnife.bind(this);
        etContent.setText(UserInfoBo.getUserInfo().getNickname());
        // The listener is added after the initial setText, so the counter is first updated by the
        // user's own edit, not by the prefilled nickname.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = etContent.length();
                tvLength.setText(length + "/" + LENGTH_UPPER_LIMIT);
                // Example: 9 characters shows "9/10" in gray and 10 shows "10/10" in red, yet 10
                // still passes the save check, which rejects only lengths above 10.
                if(length < LENGTH_UPPER_LIMIT){
                    tvLength.setTextColor(getResources().getColor(R.color.gray));
                }else{
                    tvLength.setTextColor(getResources().getColor(R.color.red));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 返回按钮
     */
    public void goBack(View view) {
        finish();
    }

    @OnClick(R.id.img_dl)
    public void onViewClicked() {
        final String content =  etContent.getText().toString();
        if(StringUtils.isEmpty(content)){
            Toast.makeText(this,"内容不能为空",Toast.LENGTH_LONG).show();
        }else if(content.length() > LENGTH_UPPER_LIMIT){
            Toast.makeText(this,"内容不能超过"+LENGTH_UPPER_LIMIT,Toast.LENGTH_LONG).show();
        }else{
            updatingDialog = ProgressDialog.show(this, "", "修改中");
            updatingDialog.show();
            // Status 0 means success; any other status shows a failure toast and keeps the screen
            // open so the user can try again.
            ServerProxy.updateNickname(content, response -> {
                if (response.getStatus() != 0) {
                    Toasts.show(this, "更新失败");
                    updatingDialog.dismiss();
                    return;
                }
                Toasts.show(this, "更新成功");
                // Updates the cached user so that screens reading UserInfoBo see the new name
                // without fetching it again.
                Student stu = UserInfoBo.getUserInfo();
                stu.setNickname(content);
                UserInfoBo.save(stu);
                setResult(RESULT_OK);
                finish();
                updatingDialog.dismiss();
            }, error -> {
                Toasts.show(getContext(), R.string.common_msg_netwrong);
                updatingDialog.dismiss();
            });

        }

    }
}
