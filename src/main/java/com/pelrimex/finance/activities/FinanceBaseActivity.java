/*
 * Base activity for the finance screens. It gives subclasses a static accessor for the
 * ScreenAdapter singleton and a goBack handler that asks for confirmation through
 * FinanceDialogFactory. Its lifecycle overrides only call through to the superclass.
 */
package com.pelrimex.finance.activities;

import android.os.Bundle;
import android.view.View;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.dialogs.FinanceDialogFactory;

public class FinanceBaseActivity extends AbstractBaseActivity {
    protected static ScreenAdapter adapter;
    public static final int msg_play_media = 10000232;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




    }

    @Override
    protected int[] assignFeatures() {
        return null;
    }

    /**
     * Fetches the singleton on each call and keeps it in a static field shared by all subclasses.
     */
    public static ScreenAdapter getAdapter() {
        adapter = ScreenAdapter.getInstance();
        return adapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Leaving goes through a confirmation dialog, and nothing here finishes the activity.
     * Msg_BACK_Confirm_Ok is passed as the message for the OK choice.
     */
    public void goBack(View v) {

        // The confirm text and the OK message id reach the Dialog_Config_Infor dialog through this
        // bundle. The View argument is unused; the method has the public void (View) shape that an
        // XML onClick attribute needs.
        Bundle params = new Bundle();
        params.putString(
                "confirmMessage",
                "还未提交，是否确认退出吗？");
        params.putInt(
                "confirmOkMsg",
                Constants.MsgType.Msg_BACK_Confirm_Ok);
        FinanceDialogFactory.getInstance().createDialog(
                this,
                Constants.DialogId.Dialog_Config_Infor,
                params);

    }

}
