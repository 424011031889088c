/*
 * Change-password screen with two ButterKnife-bound password fields, a submit button and a back
 * icon. doSubmit requires both fields to be non-empty, equal and accepted by
 * InputValidationUtil.isPasswordValid. It then shows a progress dialog, hides the keyboard and
 * sends the new password through ServerProxy.updatePassword. The reply is parsed with fastjson,
 * and status "0" means success, which closes the screen.
 */
package com.velrevio.android.haiyue.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.album.util.Utils;
import com.velrevio.android.haiyue.context.AppContext;
import com.velrevio.android.haiyue.utils.InputValidationUtil;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.utils.Toasts;

public class ActivityUpdatePassword extends Activity {
    String userName;
    String pas;
    String oldpass;
    String userId;
    private ProgressDialog updatingDialog;
    SharedPreferences sp;
    String phone = "";
    @BindView(R.id.pass1)
    EditText pass1;
    @BindView(R.id.pass2)
    EditText pass2;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.tv_title_top_bar)
    TextView tvTitleTopBar;
    @BindView(R.id.fl_return)
    ImageView flReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatepassworditem);
        // Must follow setContentView, because binding looks up the annotated views in the inflated
        // layout.
        ButterKnife.bind(this);

    }
	public void goBack(View v){
		finish();
	}

    /**
     * The submit and back-icon clicks share this handler and are told apart by view id.
     */
    @OnClick({R.id.submit,R.id.fl_return})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit:
                doSubmit();
                break;
            case R.id.fl_return:
                finish();
                break;
        }
    }
    public void doSubmit() {
        String password = pass1.getText().toString();
        String confirmPassword = pass2.getText().toString();
        // An empty field in either box skips every other check and goes to the "cannot be empty"
        // toast at the end.
        if (!"".equals(password) && !"".equals(confirmPassword)) {
            if (password.equals(confirmPassword)) {
                if (!InputValidationUtil.isPasswordValid(password)) {
                    Utils.setHint(pass1, R.string.password_invalid, getResources().getColor(R.color.red));
                    return;
                }
            }else{
                // Mismatched entries always return without submitting. The checks below only add
                // an invalid-password hint to whichever field fails, checking pass1 first.
                Toast.makeText(ActivityUpdatePassword.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                if (!InputValidationUtil.isPasswordValid(password)) {
                    Utils.setHint(pass1, R.string.password_invalid, getResources().getColor(R.color.red));
                    return;
                }
                if (!InputValidationUtil.isPasswordValid(confirmPassword)) {
                    Utils.setHint(pass2,R.string.password_invalid,getResources().getColor(R.color.red));
                    return;
                }
                return;
            }
            // Shown only after every check has passed, so each early return above leaves no dialog
            // open.
            updatingDialog = ProgressDialog.show(ActivityUpdatePassword.this, "", "修改中");
            updatingDialog.show();

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pass2.getWindowToken(), 0);

            ServerProxy.updatePassword(password, s -> {
                JSONObject jsonObj;
                jsonObj = JSON.parseObject(s);
                if (jsonObj != null) {
                    // getString returns null when status is missing, and "0".equals(null) is
                    // false, so that reply counts as a failure.
                    String status = jsonObj.getString("status");
                    if ("0".equals(status)) {
                        Toasts.show(ActivityUpdatePassword.this, "更新成功");
                        ActivityUpdatePassword.this.finish();
                    } else {
                        Toasts.show(ActivityUpdatePassword.this, "更新失败");
                    }
                    updatingDialog.dismiss();
                }
            }, error -> {
                // On a network error the dialog is dismissed and the screen stays open so the user
                // can retry.
                Toasts.show(ActivityUpdatePassword.this, R.string.common_msg_netwrong);
                updatingDialog.dismiss();
            });
        } else {
			Toasts.show(ActivityUpdatePassword.this, "密码不能为空");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as the current one in the app-wide AppContext.
        AppContext.activeActivity = this;
    }
}
