/*
 * Forgot-password screen built on the phone-binding layout. The user enters a username and phone
 * number, requests an SMS code, then submits to have the password sent by SMS. The code button
 * validates the inputs, asks the server for a code, stores the code returned in the reply in
 * verifyCode and starts the button timer. The submit button checks the typed code against that
 * stored value before calling ServerProxy.userSendPassword. Both buttons ignore clicks that come
 * within 800 ms of the last accepted click. Sizes are scaled through ScreenAdapter.ComputeWidth.
 */
package com.velrevio.android.haiyue.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.context.AppContext;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.utils.Toasts;
import com.velrevio.android.haiyue.widget.ButtonTimer;
import com.velrevio.android.haiyue.widget.ScreenAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityForgetPasswd extends Activity {
	
    private RelativeLayout baseContainer;
	private LinearLayout cellphoneContainer;
	private LinearLayout verifyCodeContainer;
	private LinearLayout usernameContainer;
	private EditText edtUserName;
	private EditText edtCellphone;
	private EditText edtVerifyCode;
	private Button btnVerifyCode;
	private ButtonTimer buttonTimer;
	private Button btnBinding;
	private ProgressBar progressBar;
	boolean r = false;
	
	//register-need-data
	private String verifyCode = "aaaa";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_page_bindingmobile);

		// Order matters: formatView and setEventListeners dereference the fields that findView
		// fills, so calling them first would throw NullPointerException.
		findView();
		formatView();
		setEventListeners();

	}

	public void goBack(View v){
		finish();
	}
	private void findView() {
		cellphoneContainer = (LinearLayout) findViewById(R.id.bindingmobile_container_cellphone);
		verifyCodeContainer = (LinearLayout) findViewById(R.id.bindingmobile_container_verifycode);
		usernameContainer = (LinearLayout) findViewById(R.id.bindingmobile_container_username);
		edtCellphone = (EditText) findViewById(R.id.bindingmobile_edtCellphone);
		edtVerifyCode = (EditText) findViewById(R.id.bindingmobile_edtVerifycode);
		edtUserName = (EditText) findViewById(R.id.bindingmobile_edtUserName);
		btnVerifyCode = (Button) findViewById(R.id.bindingmobile_btnVerifyCode);
		btnBinding = (Button) findViewById(R.id.bindingmobile_btnBinding);
		baseContainer = (RelativeLayout) findViewById(R.id.bindingmobile_baseContainer);
		progressBar = (ProgressBar) findViewById(R.id.bindingmobile_progress);
		TextView vTitle = (TextView)findViewById(R.id.tv_title_top_bar);
		vTitle.setText("忘记密码");
		
	}

	private void formatView() {
		int margin = ScreenAdapter.getInstance(this).ComputeWidth(24);

		int fontSize = ScreenAdapter.getInstance(this).ComputeWidth(36);
		ViewGroup.MarginLayoutParams p = null;

		// Each cast assumes the parent layout gives its children MarginLayoutParams. Any other
		// kind of params would throw ClassCastException here.
		p = (ViewGroup.MarginLayoutParams) cellphoneContainer.getLayoutParams();
		p.topMargin = margin;

		p = (ViewGroup.MarginLayoutParams) verifyCodeContainer.getLayoutParams();
		p.topMargin = margin;

		p = (ViewGroup.MarginLayoutParams) usernameContainer.getLayoutParams();
		p.topMargin = margin;

		p = (ViewGroup.MarginLayoutParams) btnBinding.getLayoutParams();
		p.topMargin = margin;
		p.leftMargin = margin;
		p.rightMargin = margin;
		p.width = ScreenAdapter.getInstance(this).ComputeWidth(200);
		btnBinding.setText("找回密码");
		btnBinding.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		// This call resets the text size to ComputeWidth(28), so it replaces the 36-based size set
		// on the line above.
		formatHighLightButton(this, btnBinding);

		formatEditRightButton(this, btnVerifyCode);
		int buttonWidth = ScreenAdapter.getInstance(this).ComputeWidth(220);
		btnVerifyCode.setWidth(buttonWidth);
		int rightPadding = ScreenAdapter.getInstance(this).ComputeWidth(2);
		p = (ViewGroup.MarginLayoutParams) btnVerifyCode.getLayoutParams();
		p.rightMargin = rightPadding;
		
		formatContainer(cellphoneContainer);
		formatContainer(verifyCodeContainer);
		formatContainer(usernameContainer);
		
		// The timer is tied to btnVerifyCode and is started from the network callbacks below.
		// setTextbefore supplies the button label.
		buttonTimer = new ButtonTimer(btnVerifyCode);//待绑定手机号时发送验证正计时
		buttonTimer.setTextbefore(getString(R.string.bindingmobile_msg_send_verifyCode));
	}
	
	public static void formatHighLightButton(Context mContext, Button btn) {
		int padding = ScreenAdapter.getInstance(mContext).ComputeWidth(20);
		btn.setBackgroundResource(R.drawable.lt_btn_heighlight_bg_selector);
		btn.setPadding(padding, ScreenAdapter.getInstance(mContext).ComputeWidth(26), padding, ScreenAdapter.getInstance(mContext).ComputeWidth(26));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance(mContext).ComputeWidth(28));
		btn.setTextColor(mContext.getResources().getColor(R.color.btn_solid_selector));
	}

	public static void formatEditRightButton(Context mContext, Button btn) {
		int padding = ScreenAdapter.getInstance(mContext).ComputeWidth(20);
		btn.setBackgroundResource(R.drawable.lt_btn_edt_right_bg);
		btn.setPadding(padding, padding, padding, padding);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance(mContext).ComputeWidth(28));
		btn.setTextColor(mContext.getResources().getColorStateList(R.color.lt_btn_edt_right_txt_color));
	}

	/**
	 * Only direct EditText children get the font size and margins. Children nested inside other
	 * groups are left untouched.
	 */
	private void formatContainer(LinearLayout container) {
		int margin = ScreenAdapter.getInstance(this).ComputeWidth(26);
		int fontSize = ScreenAdapter.getInstance(this).ComputeWidth(26);
		for (int i = 0; i < container.getChildCount(); i++) {
			View view = container.getChildAt(i);
			if (view instanceof EditText){
				((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
				p.setMargins(margin, margin, margin, margin);
			}
		}
	}

	private void setEventListeners() {

		btnBinding.setOnClickListener(new OnClickListener() {
			// Each listener keeps its own lastClick, so the two buttons debounce independently.
			private long lastClick = 0;

			public void onClick(View v) {

				// With lastClick at 10000 ms, a click at 10500 is dropped (500 < 800) and a click
				// at 10900 goes through. The first click always passes because lastClick starts at
				// 0.
				if (System.currentTimeMillis() - lastClick < 800) {
					return;
				}
				lastClick = System.currentTimeMillis();
				// The bar is shown before validation, so every failing branch below has to hide it
				// again.
				progressBar.setVisibility(View.VISIBLE);
				if (verifyCellphoneNumber()) {
					if (TextUtils.isEmpty(edtVerifyCode.getText())) {
						Toasts.show(ActivityForgetPasswd.this, R.string.bindingmobile_msg_emptyVerifyCode);
						progressBar.setVisibility(View.GONE);
					} else if (!verifyCode.equals(edtVerifyCode.getText()
							.toString())) {
						Toasts.show(ActivityForgetPasswd.this, R.string.bindingmobile_msg_rightVerifyCode);
						progressBar.setVisibility(View.GONE);
					} else {
						// The reply's status defaults to "1" when the key is missing, so a reply
						// without a status counts as a failure and shows the server message.
						ServerProxy.userSendPassword(edtUserName.getText().toString(), edtCellphone.getText().toString(), edtVerifyCode.getText().toString(), s -> {
							try {

								JSONObject jsonObj = new JSONObject(s);
								String status = jsonObj.optString("status",
										"1");
								if ("0".equals(status)) {
									String msg = "密码已经短信发送，请查收";
									Toasts.show(ActivityForgetPasswd.this,msg);
									ActivityForgetPasswd.this.finish();//关闭当前界面
									
								} else {
									Toast.makeText(ActivityForgetPasswd.this, jsonObj.optString("message"), Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								// A reply that cannot be parsed as JSON shows the generic
								// network-error message.
								Toasts.show(ActivityForgetPasswd.this, R.string.common_msg_netwrong);
							}

							// The timer restarts after every parsed or unparsed reply, including
							// failures.
							buttonTimer.startTimer();

							if (progressBar != null) {
								progressBar.setVisibility(View.GONE);
							}
						}, error -> {
							Toasts.show(ActivityForgetPasswd.this, R.string.common_msg_netwrong);
							if (progressBar != null) {
								progressBar.setVisibility(View.GONE);
							}
						});
					}
				} else {
					progressBar.setVisibility(View.GONE);
				}
			}

		});

		btnVerifyCode.setOnClickListener(new OnClickListener() {
			private long lastClick = 0;

			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick < 800) {
					return;
				}
				lastClick = System.currentTimeMillis();

				if (verifyCellphoneNumber()) {
					sendBindSMS();
				}
			}

			private void sendBindSMS() {
				// verifyCode is cleared before the request. Until a successful reply arrives,
				// submit rejects every entry, because empty input is refused first and any
				// non-empty input differs from "".
				verifyCode = "";

				ServerProxy.userGetcode(edtUserName.getText().toString(),edtCellphone.getText().toString(),
						s -> {
							try {

								JSONObject jsonObj = new JSONObject(s);
								String status = jsonObj.optString("status",
										"1");
								if ("0".equals(status)) {
									
									// optString returns "" when "code" is absent, which keeps
									// submit rejecting every entry.
									verifyCode = jsonObj.optString("code");
									
								} else {
									Toast.makeText(ActivityForgetPasswd.this, jsonObj.optString("message"), Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Runs whether the status was success or failure, and also after a
							// JSON parse error.
							buttonTimer.startTimer();

							if (progressBar != null) {
								progressBar.setVisibility(View.GONE);
							}
						}, error -> {
							// On a network error the timer is not started, so the user can ask
							// again straight away.
							Toasts.show(ActivityForgetPasswd.this, error.getMessage());
						});
			}

		});

		baseContainer.setOnClickListener(new OnClickListener() {
			// The input method manager is fetched once, when the listener is created.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			public void onClick(View v) {
				// Tapping the background hides the keyboard. Any view's window token in this
				// window would work, and btnBinding's is used.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(btnBinding.getWindowToken(), 0);
				}
			}

		});
	}

	/**
	 * Returns true only when the username is non-empty and the phone is non-empty and matches 1
	 * followed by ten digits. For example, 13800000000 passes, while 23800000000 or a 12-digit
	 * number fails. Only the first failing check shows a toast.
	 */
	private boolean verifyCellphoneNumber() {
		if (TextUtils.isEmpty(edtUserName.getText())) {
			Toasts.show(this,R.string.bindingmobile_msg_emptyUserName);
		} else if (TextUtils.isEmpty(edtCellphone.getText())) {
			Toasts.show(this,R.string.bindingmobile_msg_emptyMobile);
		} else if (!edtCellphone.getText().toString().matches("^1\\d{10}$")) {
			Toasts.show(this,R.string.bindingmobile_msg_wrongMobile);
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the button timer so it does not keep running after the screen is gone.
		buttonTimer.clearTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this screen as the current one in the app-wide AppContext.
		AppContext.activeActivity = this;
	}
	
	public static final String Key_Cellphone = "cellphone";
	public static final String Key_Next_Page = "cellphone_next_page";
}
