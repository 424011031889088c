/*
 * Screen for composing a moment with a title, body text and a grid of selected images, then
 * publishing it. The images live in the static list Bimp.tempSelectBitmap, which the camera result
 * adds to and which GridAdapter draws with a trailing add cell. Publishing first checks both text
 * fields. It then uploads the selected images one at a time on background tasks, collecting the
 * returned file paths in uploadImgList, and only after the last image is handled sends the text
 * and paths through ServerProxy.uploadAction. A full-screen progress overlay covers the form
 * meanwhile and is hidden on a validation failure, on a failed publish and whenever the screen
 * pauses.
 */
package com.velrevio.android.haiyue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.album.DynamicSize;
import com.velrevio.android.haiyue.album.activity.AlbumActivity;
import com.velrevio.android.haiyue.album.activity.GalleryActivity;
import com.velrevio.android.haiyue.album.util.Bimp;
import com.velrevio.android.haiyue.album.util.BitmapUtill;
import com.velrevio.android.haiyue.album.util.FileUtils;
import com.velrevio.android.haiyue.album.util.ImageItem;
import com.velrevio.android.haiyue.album.util.LayoutUtils;
import com.velrevio.android.haiyue.album.util.PublicWay;
import com.velrevio.android.haiyue.album.util.UploadUtil;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.utils.AlgorithmicUtils;
import com.velrevio.android.haiyue.utils.ApiUrl;
import com.velrevio.android.haiyue.utils.ScreenAdapter;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.widget.HttpManager;
import com.pelrimex.finance.context.AppContext;
import com.tider.android.common.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态发布页
 */
public class AddMomentsActivity extends Activity implements View.OnClickListener {

    /**
     * Full-screen overlay holding the spinner; it swallows taps (see findViews), so the form can't
     * be touched while publishing.
     */
    private LinearLayout progressBar;

    private EditText edit_add_moments;
    private EditText edit_add_title;
    private GridView gridView;
    private GridAdapter adapter;

    public static Bitmap bimap;

    private static final int TAKE_PICTURE = 1;

    /**
     * Intent extra keys shared by start and onCreate; both sides must use the same constant.
     */
    public static String activity_id_key = "com.velrevio.activityId";
    public static String title_key = "com.velrevio.title";
    public static String book_key = "com.velrevio.bookid";
    public static String fromType_key = "com.velrevio.fromtype";


    private String activityId;
    private String activityTitle;
    private String bookId;
    private String fromType;

    PopupWindow popupWindow;

    /**
     * Server file paths of the images uploaded so far, in upload order; a failed upload adds
     * nothing, so this can be shorter than the selection.
     */
    public ArrayList<String> uploadImgList = new ArrayList<>();//图片list

    /**
     * Index into Bimp.tempSelectBitmap of the next image to upload; it advances on both success
     * and failure and is never reset in this class.
     */
    public int uploadIndex = 0;//上传索引

    /**
     * Opens the screen for a result with request code 1002, so on a successful publish the
     * caller's onActivityResult gets RESULT_OK for that code. onCreate reads the extras back, and
     * bookId and fromType are only passed on to ServerProxy.uploadAction.
     */
    public static void start(Activity context, String rID,String bookId ,String title,String fromType) {
        Intent intent = new Intent(context, AddMomentsActivity.class);
        intent.putExtra(activity_id_key, rID);
        intent.putExtra(title_key, title);
        intent.putExtra(book_key, bookId);
        intent.putExtra(fromType_key, fromType);
        context.startActivityForResult(intent,1002);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before formatViews builds the adapter, so the grid is first filled from the shared
        // selection only after Bimp.clean has acted on it.
        Bimp.clean();
        setContentView(R.layout.activity_add_movement);
        findViews();
        formatViews();
        setEvents();

        activityId = getIntent().getStringExtra(activity_id_key);
        activityTitle = getIntent().getStringExtra(title_key);
        TextView txtTitle = (TextView) findViewById(R.id.tv_title_top_bar);
        txtTitle.setText(activityTitle);

        bookId = getIntent().getStringExtra(book_key);
        fromType  = getIntent().getStringExtra(fromType_key);

    }

    /**
     * Handles the top-bar buttons and is reached through onClick. Back hides the keyboard and
     * closes without a result. Publish shows the overlay first, then checks the title before the
     * content; on each empty field it hides the overlay again, shows a toast and stops, so
     * uploading starts only when both fields are non-empty.
     */
    public void menuClick(View v) {
        switch (v.getId()) {
            case R.id.fl_return: {
                // 强制关闭键盘
                View view = getWindow().peekDecorView();
                // peekDecorView returns null when the window has no decor view yet, so the
                // keyboard is hidden only when there is one.
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                break;
            }

            case R.id.img_dl: {
                progressBar.setVisibility(View.VISIBLE);
                // 强制关闭键盘
                View mainview = getWindow().peekDecorView();
                if (mainview != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(mainview.getWindowToken(), 0);
                }

                String title = edit_add_title.getText().toString();
                if (AlgorithmicUtils.isEmpty(title)) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.title_not_be_empty, Toast.LENGTH_SHORT).show();
                    break;
                }
                String content = edit_add_moments.getText().toString();
                if (AlgorithmicUtils.isEmpty(content)) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.moments_not_be_empty, Toast.LENGTH_SHORT).show();
                    break;
                }

                // Starts the upload chain at uploadIndex; deployMoments follows once every image
                // has been tried.
                uploadBitmap();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Sends the uploaded paths with the text. A success response shows a toast and returns
     * RESULT_OK to the caller of start; a failed one hides the overlay and shows a toast.
     */
    private void deployMoments()
    {
        String content = edit_add_moments.getText().toString();
        String workName = edit_add_title.getText().toString();

        // Copies the collected paths into an array in the same order; with no images, or with
        // every upload failed, the array is empty and the moment is sent with text only.
        String[] paths = new String[uploadImgList.size()];
        for (int i = 0; i < uploadImgList.size(); i++)
        {
            paths[i] = uploadImgList.get(i);
        }
        HttpManager.CallBack callBack = new HttpManager.CallBack() {
            @Override
            public void successAction(String msg) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(msg);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // A missing status defaults to 1 and counts as failure, and so does a body that is
                // not JSON: {"status":0} succeeds, while {} or plain text goes to failAction.
                if (jsonObject == null || jsonObject.optInt("status", 1) != 0) {
                    failAction(msg);
                    return;
                }
                Toast.makeText(AddMomentsActivity.this, "已提交", Toast.LENGTH_LONG).show();
                // RESULT_OK goes back to the activity that used start, under request code 1002.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failAction(String msg) {
                // The uploaded images are kept, so tapping publish again sends the moment once more.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(AddMomentsActivity.this, "提交失败", Toast.LENGTH_LONG).show();
            }
        };
          ServerProxy.uploadAction(activityId, bookId, workName, content, paths,fromType, callBack);

    }

    /**
     * 上传图片
     */
    public void uploadBitmap(){

        // Each onPostExecute calls back into this method, so images go up strictly one after
        // another in list order, and once the index passes the end the text is published.
        // uploadIndex is not reset here, so a second publish tap after every image was handled
        // goes straight to deployMoments with the paths already in uploadImgList.
        if (uploadIndex >= Bimp.tempSelectBitmap.size())
        {
            deployMoments();//所有图片上传完成，开始发布
        }else{
            Bitmap bitmap = Bimp.tempSelectBitmap.get(uploadIndex).getBitmap();
            // Compression runs on the main thread before the task starts; only the PNG encoding
            // and the upload itself run in the background.
            final Bitmap compressBitmap= BitmapUtill.compressImage(bitmap);
            String momentName = "moment_"+ UserInfoBo.getUserInfo().getId()+"_"+ System.currentTimeMillis();
            // One folder per user: a user id of 42 gives moment_42, which reaches the upload as
            // strings[3].
            String foldName = "moment_"+UserInfoBo.getUserInfo().getId();
            String postFix = "png";

            String url = ApiUrl.getUploadUrl();
            // The four strings given to executeOnExecutor arrive as strings[0] to strings[3]: the
            // action name, the upload URL, the file suffix and the folder name.
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    return UploadUtil.toUploadImage(Bitmap2InputStream(compressBitmap), strings[0], strings[1], strings[2], strings[3]);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Only a non-empty JSON body with status 0 counts as success, and only then is
                    // its filePath stored; an empty body, bad JSON or any other status falls
                    // through to the failure branch.
                    if (!StringUtils.isEmpty(s)) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int ret = json.optInt("status");
                            if (ret == 0) {
                                uploadImgList.add(json.optString("filePath"));
                                uploadIndex += 1;
                                uploadBitmap();//继续下一张图片上传
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A failed image is skipped, not retried: the index still advances and the
                    // chain carries on, so one bad upload doesn't stop the publish.
                    uploadIndex += 1;
                    Toast.makeText(AddMomentsActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    uploadBitmap();//继续下一张图片上传
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"uploadFile", url, postFix, foldName});
        }

    }

    /**
     * Encodes the whole bitmap as PNG into memory and wraps the bytes in a stream, so the full
     * encoded image is held in RAM for the length of the upload.
     */
    public InputStream Bitmap2InputStream(Bitmap bm){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    private void setEvents() {
        findViewById(R.id.fl_return).setOnClickListener(this);
        findViewById(R.id.img_dl).setOnClickListener(this);
        // The cell whose index equals the selection size is the trailing add cell and opens the
        // picker popup; any other cell opens GalleryActivity with that index as the ID extra.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 输入法是否处于激活状态
            boolean isOpen = imm.isActive();
            if (isOpen) {
                // 如果开启则关闭软键盘
                imm.hideSoftInputFromWindow(AddMomentsActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (position == Bimp.tempSelectBitmap.size()) {
                setImage();
            } else {
                Intent intent = new Intent(AddMomentsActivity.this, GalleryActivity.class);
                intent.putExtra("position", "1");
                intent.putExtra("ID", position);
                startActivity(intent);
            }
        });
    }

    private void findViews() {
        edit_add_moments = (EditText) findViewById(R.id.edit_add_moments);
        edit_add_title = (EditText) findViewById(R.id.edit_add_title);
        gridView = (GridView) findViewById(R.id.gridView);
        progressBar = (LinearLayout) findViewById(R.id.layProgressBar);
        // The empty listener makes the overlay consume taps so they don't reach the form beneath
        // it.
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防止点击穿透
            }
        });
    }

    @Override
    protected void onRestart() {
        // Runs when coming back from the album, gallery or camera screens, so the grid is redrawn
        // from the shared list, including a photo just added in onActivityResult.
        adapter.update();
        super.onRestart();
    }

    private void formatViews() {

        // Body text size is set in pixels, scaled to the screen width through ScreenAdapter.
        edit_add_moments.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance(this).ComputeWidth(24));

        adapter = new GridAdapter(this);
        // A transparent selector removes the default press highlight on grid cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter.update();
        gridView.setAdapter(adapter);

        LayoutUtils.formatProgressBar((ProgressBar)progressBar.findViewById(R.id.progressBar));

        LayoutUtils.formatTitleBtn(this, (TextView) findViewById(R.id.fl_return));
        LayoutUtils.formatTitleFontButton(this, (TextView) findViewById(R.id.img_dl));
    }

    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without EXTRA_OUTPUT the camera returns only a small bitmap in the result's "data"
        // extra, which onActivityResult reads.
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onPause()
    {
        // Hides the overlay each time the screen leaves the foreground, for example when the
        // camera or the album opens.
        if (progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                // Only a successful capture is handled; a cancelled camera leaves the selection as
                // it was.
                if (resultCode == RESULT_OK) {
                    // The current time in milliseconds names the file, giving a .jpg in the app
                    // data folder.
                    String name = String.valueOf(System.currentTimeMillis());
                    String newDir = AppContext.getAppDataPath(true)+"/"+name+".jpg";
                    Bundle bundle = data.getExtras();
                    Bitmap bm = (Bitmap) bundle.get("data");
                    FileUtils.saveBitmap(bm, newDir);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setImagePath(newDir);
                    takePhoto.setBitmap(bm);
                    // Adding to the shared list is what makes the new photo show up as a grid cell
                    // and later get uploaded; the grid itself is refreshed from onRestart.
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
                break;
        }
    }

    /**
     * Shows a full-screen popup with take-photo, pick-photo and cancel buttons. Tapping the empty
     * area or cancel only dismisses it, pick opens AlbumActivity, and take-photo starts the camera
     * through photo.
     */
    private void setImage() {
        View popupView = View.inflate(this, R.layout.dialog_upload_head_image, null);
        Button takePhotoBtn = (Button) popupView.findViewById(R.id.dialog_upload_head_image_take_photo);
        Button pickPhotoBtn = (Button) popupView.findViewById(R.id.dialog_upload_head_image_pick_photo);
        Button exitBtn = (Button) popupView.findViewById(R.id.dialog_upload_head_image_exit);
        View buttonDivider = popupView.findViewById(R.id.dialog_upload_head_image_button_divider);
        RelativeLayout setImageEmpty = (RelativeLayout) popupView.findViewById(R.id.dialog_upload_head_image_empty);
        LinearLayout setImageContent = (LinearLayout) popupView.findViewById(R.id.dialog_upload_head_image_content);

        // Padding and font size come from DynamicSize, while the margins set below are fixed raw
        // pixel values.
        int margin = DynamicSize.getDefaultPadding(this);
        int size = DynamicSize.getContentFontSize(this);

        // 初始化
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

        // 打开弹出框
        popupWindow = new PopupWindow(popupView);
        int width = ScreenAdapter.getInstance(this).getDeviceWidth();
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // With outside touch, focus and a background drawable all set, a touch outside the content
        // or the back key can dismiss the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation((View) findViewById(R.id.mine_baseContainer), Gravity.TOP, 0, 0);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.update();

        //setContent的动画
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        setImageContent.setAnimation(slideIn);

        // 点MediaEmpty的事件
        setImageEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 点exit的事件
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 点选择相册的事件
        pickPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddMomentsActivity.this, AlbumActivity.class);
                startActivity(intent);
                // Uses a custom slide transition for the album screen; the popup is dismissed
                // after the new activity has been requested.
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                popupWindow.dismiss();
            }
        });

        // 点击拍照的事件
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo();
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        menuClick(v);
    }

    /**
     * Adapter for the image grid: its cells mirror Bimp.tempSelectBitmap, plus one add cell while
     * the list is shorter than PublicWay.num. It keeps no image data of its own, and refreshes
     * arrive from loading through the handler below.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            //最多发布九张照片
            if (Bimp.tempSelectBitmap.size() != PublicWay.num) {
                return (Bimp.tempSelectBitmap.size() + 1);
            } else {
                return PublicWay.num;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public class ViewHolder {
            public ImageView image;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their ViewHolder in the tag, so findViewById runs only once for
            // each inflated cell.
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cell right after the last selected image is the add button.
            if (position == Bimp.tempSelectBitmap.size()) {
                //加载选择图片的按钮icon
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_addpic_unfocused));
                if (position == PublicWay.num) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                //显示已经选择的图片
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            }

            return convertView;
        }

        /**
         * A background loop raises the shared counter Bimp.max by one per pass toward the
         * selection size and posts a refresh message each time, then posts once more and stops
         * when the two match. With Bimp.max at 2 and 4 images it sends three messages: after
         * raising to 3, after raising to 4, and on the match.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }

        /**
         * Built with the no-argument constructor while the adapter is created on the main thread,
         * so it is bound to the main looper and notifyDataSetChanged runs on the UI thread even
         * though loading posts from another thread.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Bimp.clean runs here as it does in onCreate, so the shared state this screen filled
        // passes through it when the screen is destroyed.
        super.onDestroy();
        Bimp.clean();
    }
}
