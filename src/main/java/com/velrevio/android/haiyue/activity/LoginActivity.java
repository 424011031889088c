/*
 * Signs the user in. The login click checks that both fields are filled, then stores or clears the
 * remembered credentials according to the checkbox, shows a progress bar and calls
 * ServerProxy.login. On status 0 the returned Student is saved through UserInfoBo and the app
 * moves to TabActivity; otherwise the server's message or a network error is shown. onCreate
 * refills the fields from the remembered credentials, so both methods share that stored state.
 */
package com.velrevio.android.haiyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.bo.UserSettingBo;
import com.velrevio.android.haiyue.pojo.Student;
import com.velrevio.android.haiyue.utils.AlgorithmicUtils;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.utils.Toasts;

import org.json.JSONException;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.at_login_username_et)
    EditText userNameEt;
    @BindView(R.id.at_login_password_et)
    EditText passwordEt;
    @BindView(R.id.at_login_remember_cb)
    CheckBox rememberCb;
    @BindView(R.id.at_login_login_bt)
    Button loginBtn;
    @BindView(R.id.at_login_cancel)
    Button cancelBtn;
    @BindView(R.id.at_login_progress)
    ProgressBar progressBar;
    @BindView(R.id.txt_forget_passwd)
    TextView txtForgetPasswd;

    @OnClick (R.id.at_login_login_bt)
    public void login (View view) {
        String userName = userNameEt.getText().toString();
        String password = passwordEt.getText().toString();
        if (AlgorithmicUtils.hasEmpty(userName, password)) {
            Toasts.show(getContext(), "用户名密码不能为空");
        } else {

            // The remember choice is saved before the request, so it takes effect whether or not
            // the login then succeeds.
            if (rememberCb.isChecked()) {
                UserSettingBo.setLoginInfo(userName, password);
            } else {
                UserSettingBo.cleanLoginInfo();
            }

            progressBar.setVisibility(View.VISIBLE);
            // Raises the bar above its sibling views so it stays visible over the form while the
            // request runs.
            progressBar.bringToFront();

            ServerProxy.login(userName, password, response -> {
                progressBar.setVisibility(View.GONE);
                if (response.getStatus() == 0) {
                    Student student = response.getReturnObject();
                    UserInfoBo.save(student);
                    startActivity(new Intent(getContext(), TabActivity.class));
                    // Finishing removes the login screen, so pressing back in TabActivity does not
                    // return here.
                    finish();
                } else {
                    try {
                        // The failure text is read from the "message" field of the response data;
                        // if that field is missing, the JSONException is only printed and no toast
                        // appears.
                        Toasts.show(getContext(), response.getData().getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, error -> {
                progressBar.setVisibility(View.GONE);
                Toasts.show(getContext(), R.string.common_msg_netwrong);
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // 填充登录信息
        UserSettingBo.LoginInfo loginInfo = UserSettingBo.getLoginInfo();
        if (loginInfo != null) {
            userNameEt.setText(loginInfo.getUserName());
            passwordEt.setText(loginInfo.getPassword());
            // Ticking the box means the next login keeps the credentials remembered unless the
            // user unticks it.
            rememberCb.setChecked(true);
        }
    }

    @OnClick(R.id.txt_forget_passwd)
    public void onViewClicked() {
        Intent intent = new Intent(this,ActivityForgetPasswd.class);
        startActivity(intent);
    }
}
