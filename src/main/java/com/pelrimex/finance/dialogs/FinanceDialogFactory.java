/*
 * Builds and shows the app's modal dialogs from a dialog id and a Bundle of arguments.
 * createDialog creates a CustomDialog for the calling activity, and a switch on the id picks the
 * layout, size, mask alpha and window animation and wires the buttons. Button handlers dismiss the
 * dialog and then report back in one of three ways: they send a message code to the activity, they
 * delete records through the manager classes, or they switch to LineActivity. Every path ends in
 * customDialog.show().
 */
package com.pelrimex.finance.dialogs;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.chinese.LineActivity;
import com.pelrimex.common.components.CustomDialog;
import com.pelrimex.common.context.AppContext;
import com.pelrimex.common.utils.ActivityUtils;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.manager.DownManager;
import com.pelrimex.finance.manager.FavoriteManager;
import com.pelrimex.finance.manager.MarkManager;
import com.pelrimex.finance.manager.NoteManager;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Down;
import com.pelrimex.finance.model.Favorite;
import com.pelrimex.finance.model.Mark;
import com.pelrimex.finance.model.MyBean;
import com.pelrimex.finance.model.Note;
import com.pelrimex.finance.model.Section;

public class FinanceDialogFactory {

	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static FinanceDialogFactory instance = null;

	private FinanceDialogFactory() {

	}

	/**
	 * Returns the same factory after the first call; the null check has no lock around it.
	 */
	public final static FinanceDialogFactory getInstance() {

		if (instance == null) {
			instance = new FinanceDialogFactory();
		}
		return instance;
	}

	/**
	 * Reassigned on every createDialog call; the section list's getView reads this field when it
	 * draws, not a copy taken at creation.
	 */
	ScreenAdapter adapter ;
	/**
	 * dialogData must be non-null for every case that reads it. Keys read: "confirmMessage" and
	 * "confirmOkMsg" for the confirm and notify dialogs, "myBean" for delete, "chapter" for the
	 * section list, Str_Dialog_Animation_Id for the guide and note dialogs, and
	 * Str_Dialog_Msg_Content_Key for the note.
	 */
	public void createDialog(final FinanceBaseActivity activity, int dialogId, final Bundle dialogData) {
		adapter = ScreenAdapter.getInstance();
		final CustomDialog customDialog = new CustomDialog(activity);
		switch (dialogId) {
		// Two-button confirm dialog. Yes forwards the int stored under "confirmOkMsg"; if that key
		// is absent, Bundle.getInt returns 0, so message 0 is sent.
		case Constants.DialogId.Dialog_Config_Infor:
			LinearLayout configView = (LinearLayout) activity
					.inflateView(R.layout.exam_dialog_confirm);
			customDialog.setLayoutContainer(configView);
			customDialog.setCenterX(true);
			customDialog.setCenterY(true);
			// Full device width, while the height is scaled from the width reference, so the
			// dialog grows taller on wider screens.
			customDialog.setSize(new Point(adapter.getDeviceWidth(),
					adapter.ComputeWidth(220)));
			customDialog.setMaskalpha(0.8f);
			customDialog.initialize();
			
			TextView txtMsg = (TextView) customDialog.getDialogContainer()
					.findViewById(R.id.dialog_confirm_txtDialogMessage);
			txtMsg.setText(dialogData.getString("confirmMessage"));
			txtMsg.getPaint().setAntiAlias(true);
			txtMsg.getPaint().setFakeBoldText(true);

			Button btnYes = (Button) customDialog.getDialogContainer()
					.findViewById(R.id.dialog_confirm_btnYes);
			Button btnNo = (Button) customDialog.getDialogContainer()
					.findViewById(R.id.dialog_confirm_btnNo);
			btnYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity gets the message only after the dialog has been dismissed.
					customDialog.getDialog().dismiss();
					activity.sendActivityMessage(dialogData
							.getInt("confirmOkMsg"));
				}
			});
			btnNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.getDialog().dismiss();
				}
			});
			break;
		// Single-button variant that reuses the confirm dialog's message view id; OK sends
		// "confirmOkMsg" just as Yes does above.
		case Constants.DialogId.Dialog_Notify_Infor:
			LinearLayout notifyView = (LinearLayout) activity.inflateView(R.layout.exam_dialog_notify);
			customDialog.setLayoutContainer(notifyView);
			customDialog.setCenterX(true);
			customDialog.setCenterY(true);
			customDialog.setSize(new Point(adapter.getDeviceWidth(), adapter.ComputeWidth(220)));
			customDialog.setMaskalpha(0.8f);
			customDialog.initialize();
			TextView notifyMsg = (TextView) customDialog.getDialogContainer()
					.findViewById(R.id.dialog_confirm_txtDialogMessage);
			notifyMsg.setText(dialogData.getString("confirmMessage"));
			notifyMsg.getPaint().setAntiAlias(true);
			notifyMsg.getPaint().setFakeBoldText(true);
			
			Button btnok = (Button) customDialog.getDialogContainer()
					.findViewById(R.id.dialog_confirm_btnYes);
			
			btnok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.getDialog().dismiss();
					activity.sendActivityMessage(dialogData.getInt("confirmOkMsg"));
				}
			});
			
			break;
		case Constants.DialogId.Dialog_Confirm_DeletePart:
			LinearLayout delView = (LinearLayout) activity.inflateView(R.layout.dialog_confirm_delete);
			customDialog.setLayoutContainer(delView);
			customDialog.setCenterX(true);
			customDialog.setCenterY(true);
			// Both sides go through ComputeWidth, which keeps the 873:453 shape on any screen
			// width.
			customDialog.setSize(new Point(
					adapter.ComputeWidth(873),
					adapter.ComputeWidth(453)));

			customDialog.setMaskalpha(0.8f);
			customDialog.initialize();
			
			// A missing "myBean" key gives null, which selects the "delete all" text and, on Yes,
			// DownManager.deleteDownAll().
			final MyBean myBean=(MyBean) dialogData.getSerializable("myBean");
			TextView txtSummary = (TextView) customDialog.getDialogContainer()
					.findViewById(R.id.dialog_txtDialogMessage);
			// The prompt is chosen by runtime subtype; a MyBean of any other subtype leaves the
			// layout's default text in place.
			if(myBean==null){
				txtSummary.setText("选择全部删除？");
			}else{
				if(myBean instanceof Down){
					txtSummary.setText("确定删除视频？");
				}else if(myBean instanceof Note){
					txtSummary.setText("确定删除笔记？");
				}else if(myBean instanceof Mark){
					txtSummary.setText("确定删除书签？");
				}else if(myBean instanceof Favorite){
					txtSummary.setText("确定删除收藏？");
				}
			}  
			txtSummary.getPaint().setAntiAlias(true);
			txtSummary.getPaint().setFakeBoldText(true);

			Button btnYesClose = (Button) customDialog.getDialogContainer().findViewById(R.id.dialog_btnYes);
			Button btnNoClose = (Button) customDialog.getDialogContainer()
					.findViewById(R.id.dialog_btnNo);
			btnYesClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.getDialog().dismiss();
					// Deletion runs only on Yes, after dismissal, using the same null and subtype
					// test as the prompt.
					if(myBean==null){
						DownManager.deleteDownAll();
					}else{
						if(myBean instanceof Down){
							DownManager.deleteDownById(myBean.mID);
						}else if(myBean instanceof Note){
							NoteManager.deleteNoteById(myBean.mID);
						}else if(myBean instanceof Mark){
							MarkManager.deleteMarkById(myBean.mID);
						}else {
							FavoriteManager.deleteFavoriteById(myBean.mID);
						}
					}
					// Sent after whichever delete branch ran, so the activity can refresh its
					// list.
					activity.sendActivityMessage(Constants.MsgType.Msg_DELETE_MYBEAN_SUCC);
				}
			});
			btnNoClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.getDialog().dismiss();
				}
			});
			
			break;
		// Reuses the delete layout and swaps in a download icon and question; Yes only sends
		// Msg_DOWN_ALL, and the downloading itself happens elsewhere.
		case Constants.DialogId.Dialog_Confirm_DownAll:
			LinearLayout downAllView=(LinearLayout) activity.inflateView(R.layout.dialog_confirm_delete);
			customDialog.setLayoutContainer(downAllView);
			customDialog.setCenterX(true);
			customDialog.setCenterY(true);
			// Declared at switch scope, so the guide cases below can reuse w and h.
			int w = adapter.ComputeWidth(873);
			int h = adapter.ComputeWidth(453);
			customDialog.setSize(new Point(w, h));
			customDialog.setMaskalpha(0.8f);
			customDialog.initialize();
			
			//dialog message
			txtSummary=(TextView) customDialog.getDialogContainer()
					.findViewById(R.id.dialog_txtDialogMessage);
			txtSummary.getPaint().setAntiAlias(true);
			txtSummary.getPaint().setFakeBoldText(true);
			txtSummary.setText("是否全部下载？");
			View iconView=customDialog.getDialogContainer().findViewById(R.id.dialogIcon);
			iconView.setBackgroundResource(R.drawable.bluedownicon);
			iconView.getLayoutParams().width=adapter.ComputeWidth(73);
			// Width and height are both ComputeWidth(73), so the icon stays square at any scale.
			iconView.getLayoutParams().height=adapter.ComputeWidth(73);
			
			btnYesClose = (Button) customDialog.getDialogContainer().findViewById(R.id.dialog_btnYes);
			btnNoClose = (Button) customDialog.getDialogContainer()
					.findViewById(R.id.dialog_btnNo);
			
			btnYesClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.getDialog().dismiss();
					activity.sendActivityMessage(Constants.MsgType.Msg_DOWN_ALL);
				}
			});
			btnNoClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.getDialog().dismiss();
				}
			});
			break;
		case Constants.DialogId.DIALOG_POP_MEDIA_SECTION_LIST:
			customDialog.setLayoutId(R.layout.dialog_pop_section_list);
			customDialog.setSize(new Point(adapter.ComputeWidth(989), adapter.ComputeWidth(602)));
			customDialog.setCenterX(true);
			customDialog.setCenterY(true);
			customDialog.setMaskalpha(0.6f);
			customDialog.initialize();
			// Must be a non-null Chapter with a non-null childList, because getCount and getItem
			// read it directly.
			final Chapter chapter = (Chapter) dialogData.getSerializable("chapter");
			ListView popSectionList = (ListView) customDialog.getDialogContainer().findViewById(R.id.popSectionList);
			popSectionList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked Section goes to the activity as a Message with what=2. Unlike
					// the other handlers, this one sends before it dismisses.
					Section s = (Section) parent.getItemAtPosition(position);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = s;
					activity.sendActivityMessage(msg);
					customDialog.getDialog().dismiss();
				}
			});
			popSectionList.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return chapter.childList.size();
				}
				
				@Override
				public Section getItem(int position) {
					return chapter.childList.get(position);
				}
				
				@Override
				public long getItemId(int position) {
					// Returns 0 for every row, so the click handler looks up the row by position,
					// not by id.
					return 0;
				}
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView text;
					// Styling happens only when a new TextView is created; a recycled view keeps
					// its style and only gets new text.
					if (convertView == null) {
						text = new TextView(activity);
						//SectionText Style
						text.setTextColor(Color.WHITE);
						// The size is given in raw pixels from ComputeWidth(56), so it scales with
						// screen width and ignores the user's font scale.
						text.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.ComputeWidth(56));
						text.setGravity(Gravity.LEFT);
						text.setPadding(
							adapter.ComputeWidth(24), 
							adapter.ComputeWidth(40),
							adapter.ComputeWidth(24), 
							adapter.ComputeWidth(40)
						);
					} else text = (TextView) convertView;
					text.setText(getItem(position).name);
					return text;
				}
			});
			break;
		// The container is read and resized here before initialize() runs, and the window
		// animation is set before initialize() as well.
		case Constants.DialogId.DIALOG_POP_QUIZ_GUIDE:
			customDialog.setCenterX(true);
			customDialog.setCenterY(true);
			customDialog.setLayoutId(R.layout.dialog_quiz_guid_content);
			w = ScreenAdapter.getInstance().ComputeWidth(878);
			h = ScreenAdapter.getInstance().ComputeWidth(450);
			customDialog.setSize(new Point(w,h));
			TextView txtGuideTitle = (TextView) customDialog.getDialogContainer().findViewById(R.id.txtGuideTitle);
			txtGuideTitle.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
			txtGuideTitle.getLayoutParams().height = ScreenAdapter.getInstance().ComputeWidth(150);
			Button btnGuide = (Button) customDialog.getDialogContainer().findViewById(R.id.btnGuide);
			btnGuide.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
			((MarginLayoutParams) btnGuide.getLayoutParams()).topMargin = ScreenAdapter.getInstance().ComputeWidth(138);
			((MarginLayoutParams) btnGuide.getLayoutParams()).width =ScreenAdapter.getInstance().ComputeWidth(810);
			// Uses a fixed 20 sp, unlike the width-scaled sizes elsewhere in this dialog.
			btnGuide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			btnGuide.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customDialog.getDialog().dismiss();
				}
				
			});
			btnGuide.getLayoutParams().height =ScreenAdapter.getInstance().ComputeWidth(150);
			// Defaults to -1 when the caller supplied no animation id.
			int windowAnimation = dialogData.getInt(Str_Dialog_Animation_Id, -1);
			customDialog.setWindowAnimation(windowAnimation);
			customDialog.initialize();
			
			break;
		// Same build as the quiz guide but twice as tall, with a 548-unit title area. Its button
		// also opens LineActivity.
		case Constants.DialogId.DIALOG_POP_LINE_GUIDE:
			customDialog.setCenterX(true);
			customDialog.setCenterY(true);
			customDialog.setLayoutId(R.layout.dialog_line_guid_content);
			w = ScreenAdapter.getInstance().ComputeWidth(878);
			h = ScreenAdapter.getInstance().ComputeWidth(900);
			customDialog.setSize(new Point(w,h));
			txtGuideTitle = (TextView) customDialog.getDialogContainer().findViewById(R.id.txtGuideTitle);
			txtGuideTitle.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
			txtGuideTitle.getLayoutParams().height = ScreenAdapter.getInstance().ComputeWidth(548);
			btnGuide = (Button) customDialog.getDialogContainer().findViewById(R.id.btnGuide);
			btnGuide.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
			((MarginLayoutParams) btnGuide.getLayoutParams()).topMargin = ScreenAdapter.getInstance().ComputeWidth(138);
			((MarginLayoutParams) btnGuide.getLayoutParams()).width =ScreenAdapter.getInstance().ComputeWidth(810);
			btnGuide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			btnGuide.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.getDialog().dismiss();
					// Starts from the common AppContext.activeActivity rather than the activity
					// passed in, and forwards the whole dialogData bundle as extras.
					ActivityUtils.changeActivity(AppContext.activeActivity, LineActivity.class, dialogData);
				}
				
			});
			btnGuide.getLayoutParams().height =ScreenAdapter.getInstance().ComputeWidth(150);
			windowAnimation = dialogData.getInt(Str_Dialog_Animation_Id, -1);
			customDialog.setWindowAnimation(windowAnimation);
			customDialog.initialize();
			
			break;
		case Constants.DialogId.Dialog_Note_Display:

			customDialog.setCenterX(true);
			customDialog.setCenterY(true);
			customDialog.setLayoutId(R.layout.dialog_note_display_content);
			// Fixed 363 by 350 pixels, not scaled through ScreenAdapter like the other dialogs.
			customDialog.setSize(new Point(363, 350));

			windowAnimation = dialogData.getInt(Str_Dialog_Animation_Id, -1);
			customDialog.setWindowAnimation(windowAnimation);
			customDialog.initialize();

			// A missing key yields null, which setText then receives.
			String noteInfoContent = dialogData.getString(Str_Dialog_Msg_Content_Key);
			TextView textView = (TextView) customDialog.getDialogContainer().findViewById(R.id.dialog_txtNoteContent);
			textView.setText(noteInfoContent);
			

			break;
		// Unknown ids get no layout or size, yet still reach show() below.
		default:
			break;
		}
		// Reached by every case, including default.
		customDialog.show();
	}

	/**
	 * Bundle keys that callers use to pass content and the animation id into createDialog.
	 */
	public final static String Str_Dialog_Msg_Content_Key = "dialog--msg-content";
	public final static String Str_Dialog_X = "dialog--x";
	public final static String Str_Dialog_Y = "dialog--y";
	public final static String Str_Dialog_Animation_Id = "dialog--animation--id";
}
