/*
 * Shows the logged-in student's profile page. onCreateView picks a child or standard layout and
 * binds the views through ButterKnife; fillUserInfo then reads the stored Student once and fills
 * in the code, school, class, points, level, avatar and menu links. Menu entries open either web
 * pages, whose URL is an ApiUrl prefix plus the student id, or native screens for reports,
 * nickname and password. Tapping the avatar opens a popup that starts the camera or gallery
 * through the host activity. When nickname editing returns, the stored Student is read again to
 * refresh the name.
 */
package com.velrevio.android.haiyue.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.joooonho.SelectableRoundedImageView;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.activity.ActivityUpdatePassword;
import com.velrevio.android.haiyue.activity.EditNickActivity;
import com.velrevio.android.haiyue.activity.LoginActivity;
import com.velrevio.android.haiyue.activity.MyReportActivity;
import com.velrevio.android.haiyue.activity.WebSimpleActivity;
import com.velrevio.android.haiyue.album.DynamicSize;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.context.AppContext;
import com.velrevio.android.haiyue.dialog.ConfirmDialog;
import com.velrevio.android.haiyue.pojo.Student;
import com.velrevio.android.haiyue.utils.ApiUrl;
import com.velrevio.android.haiyue.utils.Font;
import com.velrevio.android.haiyue.utils.Resources;
import com.velrevio.android.haiyue.utils.ScreenAdapter;
import com.velrevio.android.haiyue.widget.MineItem;

import java.util.ArrayList;

public class MineFragment extends Fragment {

    @BindView(R.id.fragment_mine_logout)
    Button logoutBtn;

    @BindView(R.id.fragment_mine_code)
    TextView codeTV;
    @BindView(R.id.fragment_mine_school)
    TextView schoolTV;
    @BindView(R.id.fragment_mine_class)
    TextView classTV;
    @BindView(R.id.fragment_mine_level)
    ProgressBar levelProgress;
    @BindView(R.id.fragment_mine_read_count)
    TextView readCountTV;

    @BindView(R.id.fg_mine_student_name)
    TextView studentNameTv;
    /**
     * Avatar image; fillUserInfo loads it through Glide and makes a tap open the chooser popup
     * from setImage.
     */
    @BindView(R.id.fg_mine_ava)
    SelectableRoundedImageView studentAva;

    /**
     * This item and the next three each receive a title and a URL through setClickUrl in
     * fillUserInfo.
     */
    @BindView(R.id.fragment_mine_item_duhougan)
    MineItem duhouganItem;
    @BindView(R.id.fragment_mine_item_artsdome)
    MineItem artsdomeItem;
    @BindView(R.id.fragment_mine_item_points)
    MineItem pointsItem;
    @BindView(R.id.fragment_mine_item_task)
    MineItem taskItem;

    @BindView(R.id.fragment_mine_item_report)
    MineItem reportItem;

    /**
     * This field and the next are also the click sources that onViewClicked tells apart by view
     * id.
     */
    @BindView(R.id.fragment_mine_item_edit_nick)
    MineItem fragmentMineItemEditNick;
    @BindView(R.id.fragment_mine_item_edit_passwd)
    MineItem fragmentMineItemEditPasswd;
    @BindView(R.id.txtScore)
    TextView txtScore;
    @BindView(R.id.txtLv)
    TextView txtLv;

    @BindView(R.id.fragment_mine_item_version)
    MineItem fragmentMineItemVersion;
    /**
     * Icon grid driven by GridAdapter; the click positions it reports follow the order of menuIds.
     */
    @BindView(R.id.gdItem)
    GridView gdItem;

    /**
     * A new popup is built on every avatar tap by setImage; its listeners dismiss whichever
     * instance this field holds at that moment.
     */
    PopupWindow popupWindow;
    /**
     * Request code passed with the camera capture intent in takeHeadImageFromCamera.
     */
    public static final int TAKE_PICTURE = 1;

    /**
     * Asks for confirmation first. Only the positive button deletes the stored user info, starts
     * LoginActivity and finishes the host activity, so Back does not return to this profile.
     */
    @OnClick(R.id.fragment_mine_logout)
    public void logout(View view) {
        new ConfirmDialog.Builder(getContext()).message("确认退出登录").onPositiveClick((dialog, which) -> {
            UserInfoBo.deleteUserInfo();

            startActivity(new Intent(getContext(), LoginActivity.class));
            getActivity().finish();
        }).show();
    }


    /**
     * AppContext.isChild() selects the alternate layout. Both layouts must contain every id the
     * binding requires, because a required view that cannot be found makes the bind throw.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        int layResId = R.layout.fragment_mine;
        if (AppContext.isChild()) {

            layResId = R.layout.fragment_mine_child;
        }
        View view = inflater.inflate(layResId, container, false);
        ButterKnife.bind(this, view);
        // The maximum is fixed at 200 whatever the level is. ProgressBar clamps larger values, so
        // 150 points fills three quarters of the bar and 250 points fills it completely.
        levelProgress.setMax(200);
        // Runs after the bind so that every view field it touches has been assigned.
        fillUserInfo();

        return view;
    }

    /**
     * Static list shared by all instances. Its order defines grid positions 0 to 4, which the item
     * click switch in fillUserInfo relies on.
     */
    private static ArrayList<Integer> menuIds = new ArrayList<>();

    static {//我的读后感；我的消息；我的任务；我的报道；我的积分
        menuIds.add(R.drawable.menu_icon_myreaction);
        menuIds.add(R.drawable.menu_icon_mymsg);
        menuIds.add(R.drawable.menu_item_mytask);
        menuIds.add(R.drawable.menu_item_myreport);
        menuIds.add(R.drawable.menu_item_myscore);
    }

    /**
     * Does nothing when no Student is stored. Otherwise it sets the texts, loads the avatar and
     * attaches click handlers, all with the Student captured at call time, so later changes are
     * only picked up by onActivityResult for the nickname.
     */
    private void fillUserInfo() {
        Student student = UserInfoBo.getUserInfo();
        if (student != null) {
            studentNameTv.setText(student.getNickname());

            // Builds a blue value followed by a newline and a label. Concatenating with "" turns
            // whatever getStdCode returns into text.
            codeTV.setText(new SpannableStringBuilder()
                    .append(new Font("" + student.getStdCode()).color(Resources.color(R.color.text_blue)))
                    .append("\n学号"));

            // The school and class rows are set only when their nested objects exist; otherwise
            // they keep the text from the layout.
            if (student.getSchoolClass() != null && student.getSchoolClass().getSchool() != null) {
                schoolTV.setText(new SpannableStringBuilder()
                        .append(new Font(student.getSchoolClass().getSchool().getName()).color(Resources.color(R.color.text_blue)))
                        .append("\n学校"));
            }

            if (student.getSchoolClass() != null && student.getSchoolClass().getTitle() != null) {
                classTV.setText(new SpannableStringBuilder()
                        .append(new Font(student.getSchoolClass().getTitle()).color(Resources.color(R.color.text_blue)))
                        .append("\n班级"));
            }

            readCountTV.setText(new SpannableStringBuilder()
                    .append("积分  ")
                    .append(new Font("" + student.getEuser().getPoint()).color(Resources.color(R.color.text_green))));

            // Uses the same point value as the text above, measured against the fixed maximum of
            // 200.
            levelProgress.setProgress(student.getEuser().getPoint());
            // ApiUrl.getStudyUrl turns the stored avatar path into a full URL. The placeholder
            // shows while the image loads, dontAnimate skips the fade-in, and
            // DiskCacheStrategy.ALL caches both the source and the resized image.
            Glide.with(getContext())
                    .load(ApiUrl.getStudyUrl(student.getStdAvatar()))
                    .placeholder(R.drawable.ava_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .fitCenter()
                    .into(studentAva);
            // Shows current points over the level's target; for example, 120 points with a toPoint
            // of 200 reads "120/200".
            if (student.getTLevel() != null) {
                txtScore.setText(student.getEuser().getPoint() + "/" + student.getTLevel().getToPoint());
            }
            if (student.getTLevel() != null) {
                txtLv.setText(student.getTLevel().getLevelName());
            }


            // Each URL is an ApiUrl prefix with the student id appended. The grid listener below
            // builds the same four URLs for the child layout's icons.
            duhouganItem.setClickUrl("我的读后感", ApiUrl.getMineReadReact() + student.getId());
            artsdomeItem.setClickUrl("我的消息", ApiUrl.getMineMsgUrl() + student.getId());
            pointsItem.setClickUrl("我的积分", ApiUrl.getMineAccumulate() + student.getId());
            taskItem.setClickUrl("我的任务", ApiUrl.getMineTask() + student.getId());

            // Reports open a native screen rather than a web page.
            reportItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyReportActivity.class);
                    getActivity().startActivity(intent);
                }
            });

            studentAva.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setImage();
                }
            });

            // Prefixes the app version name with its label.
            fragmentMineItemVersion.setTitle("版本号" + AppContext.getAppVersionName());

            // The grid is filled only when gdItem is bound.
            if (gdItem != null) {
                GridAdapter adapter = new GridAdapter();
                // A transparent selector hides the default pressed highlight behind the icons.
                gdItem.setSelector(new ColorDrawable(Color.TRANSPARENT));
                gdItem.setAdapter(adapter);
                gdItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String title = "";
                        String url = "";

                        // Positions follow the order of menuIds. Position 3 opens MyReportActivity
                        // and returns early so no web page starts. With exactly five items, the
                        // default branch is not reached.
                        switch (position) {
                            case 0:
                                title = "我的读后感";
                                url = ApiUrl.getMineReadReact() + student.getId();
                                break;
                            case 1:
                                title = "我的消息";
                                url = ApiUrl.getMineMsgUrl() + student.getId();
                                break;
                            case 2:
                                title = "我的任务";
                                url = ApiUrl.getMineTask() + student.getId();
                                break;
                            case 3:
                                Intent intent = new Intent(getActivity(), MyReportActivity.class);
                                getActivity().startActivity(intent);
                                return;

                            case 4:
                                title = "我的积分";
                                url = ApiUrl.getMineAccumulate() + student.getId();
                                break;
                            default:


                                break;
                        }
                        // Opens the chosen web page with its title. Both values are still empty
                        // only if the default branch ran.
                        WebSimpleActivity.start(MineFragment.this.getContext(), title, url);
                    }
                });
            }
        }
    }


    /**
     * Builds the avatar-source chooser from a layout and sizes its buttons from DynamicSize
     * (padding and pixel text size). It then shows the chooser as a popup as wide as the device
     * and as tall as its parent, and wires the four tap targets. The camera and gallery buttons
     * each start their intent first and then dismiss.
     */
    private void setImage() {
        final View popupView = View.inflate(getActivity(), R.layout.dialog_upload_head_image, null);
        Button takePhotoBtn = popupView.findViewById(R.id.dialog_upload_head_image_take_photo);
        Button pickPhotoBtn = popupView.findViewById(R.id.dialog_upload_head_image_pick_photo);
        Button exitBtn = popupView.findViewById(R.id.dialog_upload_head_image_exit);
        View buttonDivider = popupView.findViewById(R.id.dialog_upload_head_image_button_divider);
        RelativeLayout setImageEmpty = popupView.findViewById(R.id.dialog_upload_head_image_empty);
        LinearLayout setImageContent = popupView.findViewById(R.id.dialog_upload_head_image_content);
        // margin is used as the buttons' padding on all sides, and size as a text size in pixels.
        int margin = DynamicSize.getDefaultPadding(getActivity());
        int size = DynamicSize.getContentFontSize(getActivity());

        ((ViewGroup.MarginLayoutParams) takePhotoBtn.getLayoutParams()).setMargins(12, 12, 12, 0);
        ((ViewGroup.MarginLayoutParams) pickPhotoBtn.getLayoutParams()).setMargins(12, 0, 12, 10);
        ((ViewGroup.MarginLayoutParams) exitBtn.getLayoutParams()).setMargins(12, 0, 12, 10);
        ((ViewGroup.MarginLayoutParams) buttonDivider.getLayoutParams()).setMargins(22, 0, 22, 0);

        takePhotoBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        pickPhotoBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        exitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        takePhotoBtn.setPadding(margin, margin, margin, margin);
        pickPhotoBtn.setPadding(margin, margin, margin, margin);
        exitBtn.setPadding(margin, margin, margin, margin);

        popupWindow = new PopupWindow(popupView);
        int width = ScreenAdapter.getInstance(getActivity()).getDeviceWidth();
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Together with the background drawable set below, this lets touches outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // A background drawable is set because some platform versions dismiss on an outside touch
        // or Back only when the popup has one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Anchored to the avatar view, looked up in the activity's view hierarchy, at the top of
        // the window with zero offsets.
        popupWindow.showAtLocation((View) getActivity().findViewById(R.id.fg_mine_ava), Gravity.TOP, 0, 0);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.update();

        // Only the content panel slides in; the surrounding empty area does not animate.
        Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
        setImageContent.setAnimation(slideIn);

        // Tapping the empty area around the buttons closes the chooser, the same as the exit
        // button.
        setImageEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        pickPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseHeadImageFromGallery();
                popupWindow.dismiss();
            }
        });

        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeHeadImageFromCamera();
                popupWindow.dismiss();
            }
        });


    }

    /**
     * 从相册获取图片
     */
    private void chooseHeadImageFromGallery() {
        // The picker is started from the host activity with request code 4, so its result goes to
        // the activity's onActivityResult and not to this fragment's.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        getActivity().startActivityForResult(intent, 4);
    }

    /**
     * 执行拍照
     */
    private void takeHeadImageFromCamera() {
        // No output URI is supplied, so the camera app returns a small bitmap in the result data.
        // The request goes through the host activity with TAKE_PICTURE.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getActivity().startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * Nickname editing uses the fragment's own startActivityForResult, so its result reaches
     * onActivityResult here; password editing needs no result.
     */
    @OnClick({R.id.fragment_mine_item_edit_nick, R.id.fragment_mine_item_edit_passwd})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.fragment_mine_item_edit_nick:
                intent = new Intent(getActivity(), EditNickActivity.class);
                startActivityForResult(intent, EditNickActivity.request_code);
                break;
            case R.id.fragment_mine_item_edit_passwd:
                intent = new Intent(getActivity(), ActivityUpdatePassword.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Only EditNickActivity.request_code is handled. It ignores resultCode and the returned Intent
     * and reads the stored Student again, so the name refreshes even after a cancel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case EditNickActivity.request_code:
                Student student = UserInfoBo.getUserInfo();
                if (student != null) {
                    studentNameTv.setText(student.getNickname());
                }
                break;
            default:
                break;

        }
    }

    /**
     * Inner class, so it can reach the fragment's getContext and getResources. It serves one
     * ImageView per drawable id in menuIds.
     */
    public class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuIds.size();
        }

        @Override
        public Object getItem(int position) {
            return menuIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used; every item reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView item;
            // Reuses a recycled view when one is offered, otherwise creates a new ImageView; the
            // image is set again either way.
            if (convertView == null) {
                item = new ImageView(getContext());
            } else {
                item = (ImageView) convertView;
            }
            item.setImageDrawable(getResources().getDrawable(menuIds.get(position)));
            return item;
        }
    }

}
