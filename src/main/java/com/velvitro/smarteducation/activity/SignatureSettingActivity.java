/*
 * Lets the user view their stored signature image and draw a replacement on a DrawableView canvas
 * sized to fill the screen below the status bar and a 50dp strip. The edit and close buttons swap
 * between two states: the stored image with its toolbar, or the canvas with the drawing toolbar.
 * Saving renders the canvas to a file and opens CropImageActivity2 with request code 5. When that
 * returns OK, onActivityResult uploads the cropped file, and a successful upload leads
 * ChangeUserSign to post the new URL, update the shared user info and close the screen 800 ms
 * later.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.UploadInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.drawable.DrawableView;
import com.velvitro.smarteducation.drawable.DrawableViewConfig;
import com.velvitro.smarteducation.http.MD5;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DensityUtils;
import com.velvitro.smarteducation.util.ScreenUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.dialog.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

@ContentView(R.layout.activity_signature_setting)
public class SignatureSettingActivity extends BaseActivity implements PopupWindow.OnDismissListener{

    /**
     * The same config object is handed to drawableView in init and is later changed in place by
     * setStrokeClick.
     */
    private DrawableViewConfig config = new DrawableViewConfig();
    /**
     * Pen size state that cycles 1 → 2 → 3 → 1. It starts at 2 to match the 15px stroke width set
     * in init.
     */
    private int pen_stroke = 2;
    /*
     签名绘制区域
      */
    @ViewInject(R.id.paintView)
    private DrawableView drawableView;

    @ViewInject(R.id.paint_layout)
    private RelativeLayout paint_layout;

    @ViewInject(R.id.paint_pen)
    private ImageView paint_pen;

    @ViewInject(R.id.tool_bar2)
    private LinearLayout tool_bar2;

    @ViewInject(R.id.sign_image)
    private ImageView sign_image;

    @ViewInject(R.id.tool_bar)
    private LinearLayout tool_bar;

    @ViewInject(R.id.preview)
    private TextView preview;

    /**
     * Screen size in pixels, captured once in init and used to size the canvas.
     */
    int width;
    int height;

    BitmapUtils bitmapUtils;

    /**
     * The cropped image last returned by CropImageActivity2, kept so it can be passed to
     * uploadImage.
     */
    File file;

    PopupWindow popupWindow;

    LoadingDialog dialog;

    UserInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    /**
     * Reads the shared user info, so AppLoader.mUserInfo must already be set. Sizes the drawing
     * area and the DrawableView canvas to the same full-width, reduced-height rectangle.
     */
    private void init(){
        bitmapUtils = Util.getBitmapUtils(this);
        AppLoader.getInstance();
        info = AppLoader.mUserInfo;
        ViewGroup.LayoutParams layoutParams = paint_layout.getLayoutParams();
        dialog = new LoadingDialog(this);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        // Height taken by the status bar plus a 50dp bar. For example, a 1920px-high screen with a
        // 72px status bar at density 3 gives 72 + 150 = 222, so the canvas is 1698px high.
        int other_height = ScreenUtils.getStatusHeight(this) + DensityUtils.dp2px(this, 50);

        layoutParams.width = width;
        layoutParams.height = height - other_height;
        paint_layout.setLayoutParams(layoutParams);

        // The canvas width and height must match the layout set above, so the drawing fills
        // exactly the visible area.
        config.setStrokeColor(getResources().getColor(android.R.color.black));
        config.setShowCanvasBounds(false);
        config.setStrokeWidth(15.0f);
        config.setMinZoom(1.0f);
        config.setMaxZoom(3.0f);
        config.setCanvasHeight(height - other_height);
        config.setCanvasWidth(width);
        drawableView.setConfig(config);

        // The stored image is loaded only when sign_img is non-empty. A null value would throw
        // here, so the user info must hold at least an empty string.
        if(!info.getSign_img().equals("")){
            bitmapUtils.display(sign_image, info.getSign_img());
        }

    }

    @OnClick(2131755725)
    private void setEditcloseClick(View v){
        finish();
    }

    /**
     * Switches to drawing mode by hiding the stored image and its toolbar and showing the canvas
     * and drawing toolbar.
     */
    @OnClick(R.id.tv_edit)
    private void setEditClick(View v){
        tool_bar2.setVisibility(View.GONE);
        sign_image.setVisibility(View.GONE);
        tool_bar.setVisibility(View.VISIBLE);
        paint_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Renders whatever is on the canvas to a bitmap file and sends its path to the crop screen.
     * The result comes back through onActivityResult with the same request code 5.
     */
    @OnClick(R.id.paint_preview)
    private void setSaveSignatureClick(View v){
        Bitmap bitmap = drawableView.obtainBitmap();
        String url = Util.bitmapToFile(this, bitmap);
        Intent intent = new Intent();
        intent.setClass(this, CropImageActivity2.class);
        intent.putExtra("image_url", url);
        startActivityForResult(intent, 5);
    }



    /**
     * Leaves drawing mode without saving; the strokes stay on the canvas until cleared.
     */
    @OnClick(R.id.paint_close)
    private void setPaintcloseClick(View v){
        tool_bar.setVisibility(View.GONE);
        paint_layout.setVisibility(View.GONE);
        tool_bar2.setVisibility(View.VISIBLE);
        sign_image.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.paint_delete)
    private void setPaintdeleteClick(View v){
        drawableView.clear();
    }

    /**
     * Each tap moves to the next size and updates both the stroke width and the pen icon. From the
     * starting state 2, taps give 22px (3), then 8px (1), then 15px (2) again.
     */
    @OnClick(R.id.paint_stroke)
    private void setStrokeClick(View v){
        if(pen_stroke == 1){ //  图片为细
            pen_stroke = 2;
             config.setStrokeWidth(15);
            paint_pen.setImageResource(R.drawable.paint_pen2);
        }else if(pen_stroke == 2){ //  图片为中
            pen_stroke = 3;
            config.setStrokeWidth(22);
            paint_pen.setImageResource(R.drawable.paint_pen3);
        }else if(pen_stroke == 3){ //  图片为粗
            pen_stroke = 1;
            config.setStrokeWidth(8);
            paint_pen.setImageResource(R.drawable.paint_pen1);
        }
    }

    @OnClick(R.id.paint_backword)
    private void setBackwordClick(View v){
        drawableView.undo();
    }

    @OnClick(R.id.paint_forward)
    private void setForwardClick(View v){
    }




    /**
     * Builds a centered popup 40% of the screen wide (432px on a 1080px screen) that previews the
     * current drawing. Its confirm button starts the same crop flow as paint_preview. A freshly
     * inflated copy of the activity layout serves as the showAtLocation parent.
     */
    private void showPreviewMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_sign_preview, null);
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_signature_setting, null);
        WindowManager wManager = getWindowManager();

        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, (int)(width * 0.4), WindowManager.LayoutParams.WRAP_CONTENT);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        final ImageView image_bitmap = (ImageView)view.findViewById(R.id.image_bitmap);
        // The bitmap is captured once, when the popup opens, so the confirm button saves exactly
        // what was previewed.
        final Bitmap bitmap = drawableView.obtainBitmap();
        image_bitmap.setImageBitmap(bitmap);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                String url = Util.bitmapToFile(SignatureSettingActivity.this, bitmap);
                Intent intent = new Intent();
                intent.setClass(SignatureSettingActivity.this, CropImageActivity2.class);
                intent.putExtra("image_url", url);
                startActivityForResult(intent, 5);
            }
        });

        // onDismiss undoes the dimming from setBackground, whether the popup closes by cancel,
        // confirm or an outside touch.
        popupWindow.setOnDismissListener(this);
        setBackground();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that the outside-touch setting can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.HKDialogLoading);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onDismiss() {
        restoreBackground();

    }

    /**
     * Dims the whole activity window to 65% opacity while the popup is shown.
     */
    private void setBackground() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.65f;
        getWindow().setAttributes(params);
    }

    private void restoreBackground() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
    }

    /**
     * Posts the image as a multipart body to the upload URL. The request carries the user id, the
     * current timestamp and an MD5 hash of a string built from the user id, the upload secret and
     * that same timestamp, so the t and s parameters must be computed from one timestamp value.
     */
    private void uploadImage(final File imageFile) {
        dialog.show();
        long timestamp = System.currentTimeMillis();
        String signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";

        String uploadUrl = UrlUtils.getUploadUrl();
        RequestParams params = new RequestParams();
        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        params.addBodyParameter("s", MD5.encrypt(String.format(signSrc,UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(), String.valueOf(timestamp))));
        params.addBodyParameter("t", String.valueOf(timestamp));
        params.addBodyParameter("file", imageFile);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, uploadUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // A state of 1 means the upload succeeded and carries the new image URL. Any other
                // state shows the returned message and logs an analytics event.
                UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
                // The local file is only scheduled for deletion when the process exits, on both
                // success and failure.
                imageFile.deleteOnExit();
                if(upload.getState() ==1){
                    ChangeUserSign(upload.getUrl());
                }else{
                    MobclickAgent.onEvent(SignatureSettingActivity.this, "SignatureSettingActivity----uploadImage----"+ Parser.getMsg(responseInfo.result));
                    ToastUtils.show(getApplicationContext(), upload.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showCenter(SignatureSettingActivity.this, "onFailure");
                MobclickAgent.onEvent(SignatureSettingActivity.this, "SignatureSettingActivity----uploadImage----"+msg+"----"+error.getMessage());
                imageFile.deleteOnExit();
            }
        });
        dialog.dismiss();
    }

    /**
     * Saves the uploaded URL as the user's signature on the server, keyed by login_id. On success
     * it also writes the URL into the shared user info, so later screens see the new value. It
     * then shows the new image and closes the activity after 800 ms, giving the toast time to
     * appear.
     */
    private void ChangeUserSign(final String url){
        ParamUtils params = new ParamUtils();
        AppLoader.getInstance();
        info = AppLoader.mUserInfo;
        params.addBizParam("login_id", info.getLogin_id());
        params.addBizParam("sign_img", url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("getchangeusersign"), params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response is parsed before the success check so that its message is available
                // in the failure branch.
                RespEntity<String> entity = Parser.toRespEntity(responseInfo, String.class);
                if(Parser.isSuccess(responseInfo)){
                    ToastUtils.show(getApplicationContext(), "签名保存成功");
                    info.setSign_img(url);
                    bitmapUtils.display(sign_image, info.getSign_img());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 800);
                }else{
                    ToastUtils.show(getApplicationContext(), entity.getMsg());
                    MobclickAgent.onEvent(SignatureSettingActivity.this, "SignatureSettingActivity----ChangeUserSign----"+ entity.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(getApplicationContext(), msg);
                MobclickAgent.onEvent(SignatureSettingActivity.this, "SignatureSettingActivity----ChangeUserSign----"+msg+"----"+error.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop with request code 5 triggers an upload. The returned intent must
        // carry an image_url extra; a missing extra would make the File constructor throw.
        if(requestCode == 5 && resultCode == RESULT_OK){
            String url = data.getStringExtra("image_url");
            file = new File(url);
            uploadImage(file);

        }
    }
}
