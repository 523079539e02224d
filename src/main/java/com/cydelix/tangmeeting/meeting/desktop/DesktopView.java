/*
 * Shows a meeting's shared desktop image and an annotation overlay inside a container in the
 * meeting layout, and resizes and repositions that container for four display states: hidden,
 * small, half and full. The four-argument constructor finds the views in the given container and
 * sends taps to the ViewManager. Both showDesktopView and onOrientationChanged route to
 * updateLayoutTopUp for orientation 1 or 2 and to updateLayoutRightUp for 3 or 4. Those paths read
 * and write the shared showingType and orientation fields. MainBusiness starts and stops feeding
 * the desktop image view.
 */
package com.cydelix.tangmeeting.meeting.desktop;

import android.content.Context;
import android.graphics.Point;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.GifView;
import com.cydelix.tangmeeting.components.ScaleFlingView;
import com.cydelix.tangmeeting.components.TouchImageView;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.cydelix.tangmeeting.rxbus.event.VideoBtnCtrlEvent;
import com.tang.gnettangsdk.WhiteboardBaseView;

import org.greenrobot.eventbus.EventBus;

/*
 * 在竖屏会议界面，控制栏方向为上
 * 在横屏会议界面，控制栏方向为右上
 */
public class DesktopView extends RelativeLayout {

    /**
     * Current display state, one of the SHOWING_TYPE constants. It starts at 0
     * (SHOWING_TYPE_INVISIBLE) and stopView sets it back to 0.
     */
    private int showingType;
    public static final int SHOWING_TYPE_MIN = 1;
    public static final int SHOWING_TYPE_NORMAL = 2;
    public static final int SHOWING_TYPE_MAX = 3;
    /**
     * 桌面隐藏
     */
    public static final int SHOWING_TYPE_INVISIBLE = 0;
    private TouchImageView desktopView;
    private WhiteboardBaseView annotationView;
    private ScaleFlingView scaleFlingView;
    private RelativeLayout mediaContainer;
    private PercentRelativeLayout desktopContainer;
    private ViewManager viewManager;
    /**
     * Picks the layout path: 1 or 2 uses the top-anchored layout and 3 or 4 the right-anchored
     * one. The default of 1 means the top-anchored layout is used until setOrientation or
     * onOrientationChanged is called.
     */
    private int orientation = 1;
    /**
     * Holds the state in effect before the latest showDesktopView call; showDesktopView is the
     * only method that reads it.
     */
    private int preShowingType;

    private TextView mLoadingText;
    private GifView loadingImg;
    public static final int LOADING_TYPE_PC = 1;
    public static final int LOADING_TYPE_PHONE = 2;
    private GestureDetector gestureDetector;

    /**
     * This constructor and the next leave every view field null, so the methods below need the
     * four-argument constructor.
     */
    public DesktopView(Context context) {
        super(context);
    }

    public DesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DesktopView(Context context, ViewManager viewManager, RelativeLayout meetingContainer,
        WhiteboardBaseView annotationView) {
        super(context);
        this.viewManager = viewManager;
        this.mediaContainer = meetingContainer;
        this.desktopContainer = (PercentRelativeLayout) meetingContainer.findViewById(R.id.desktop_view_container);
        this.mLoadingText = (TextView) desktopContainer.findViewById(R.id.desktop_view_loading);
        this.desktopView = (TouchImageView) desktopContainer.findViewById(R.id.desktop_view);
        this.scaleFlingView = (ScaleFlingView) desktopContainer.findViewById(R.id.desktop_annotation_view);
        // The overlay gets the SDK annotation view. The overlay and the image both start invisible
        // until showView or showAnnotationView reveals them.
        this.scaleFlingView.setSlide(annotationView);
        this.annotationView = annotationView;
        scaleFlingView.setVisibility(View.INVISIBLE);
        desktopView.setVisibility(View.INVISIBLE);
        loadingImg = (GifView) desktopContainer.findViewById(R.id.desktop_loading_img);
        loadingImg.setMovieResource(R.raw.gnet_desktop_loading);
        // Single taps on the desktop image are turned into a normal click. Double taps go to the
        // ViewManager, but only while setDoubleTapEnabled(true) is in force, and the layout
        // methods turn that off in SHOWING_TYPE_MAX.
        desktopView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return desktopView.performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                viewManager.onDesktopViewDoubleClicked();
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        scaleFlingView.setOnClickListener(new ScaleFlingView.OnClickListener() {
            @Override
            public void onSingleClick() {
                viewManager.onAnnotationViewClicked();
            }

            @Override
            public void onDoubleClick() {
                viewManager.onDesktopViewDoubleClicked();
            }
        });
        // Reads the display size now, because the layout methods multiply their percentages by
        // these dimensions.
        updateScreenSize();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                viewManager.onAnnotationViewClicked();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                viewManager.onDesktopViewDoubleClicked();
                return true;
            }
        });
        // Returning true consumes every touch that reaches the container. Taps on bare container
        // area still reach the ViewManager through the gesture detector.
        desktopContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Display size in pixels. updateScreenSize fills it at construction and again on each
     * orientation change.
     */
    private int screenWidth, screenHeight;

    private void updateScreenSize() {
        Point point = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);

        wm.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
    }

    /**
     * Passes the image view to MainBusiness, which draws the remote desktop into it.
     */
    public void startViewDesktop() {
        MainBusiness.getInstance().startDesktopView(desktopView);
    }

    public void showView() {
        LogUtil.i("tangphone", "--> showingType=" + showingType);
        // Reveals the image and hides the loading text unless showingType is 4. Otherwise it does
        // nothing.
        if (showingType != 4) {
            desktopView.setVisibility(View.VISIBLE);
            mLoadingText.setVisibility(View.GONE);
        }
    }

    /**
     * pc端注解，手机端跟着显示
     */
    public void showAnnotationView() {
        if (scaleFlingView == null) return;
        // Before the first frame the desktop image holds no drawable, and the overlay keeps
        // fitting its whole area.
        if (desktopView.getDrawable() != null) {
            scaleFlingView.setDrawableSize(desktopView.getDrawable().getIntrinsicWidth(),
                desktopView.getDrawable().getIntrinsicHeight());
        }
        scaleFlingView.setVisibility(View.VISIBLE);
        // Hands the overlay's inner image view to MainBusiness, so annotations are drawn over the
        // desktop image.
        MainBusiness.getInstance().setAnnotationImageView(scaleFlingView.getImageView());
    }

    /**
     * pc端注解停止，手机端停止显示
     */
    public void stopAnnotationView() {
        if (scaleFlingView == null) return;

        scaleFlingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the image and its container, restores the loading text and resets the state, so every
     * isShowing method returns false afterwards. The overlay's visibility is left as it was.
     */
    public void stopView() {
        desktopView.setVisibility(View.INVISIBLE);
        desktopContainer.setVisibility(View.INVISIBLE);
        mLoadingText.setVisibility(View.VISIBLE);
        showingType = 0;
        MainBusiness.getInstance().stopDesktopView();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Records the previous and new state and then lays the container out for the current
     * orientation. Any orientation value other than 1 to 4 only changes the container's
     * visibility.
     */
    public void showDesktopView(int desktopViewArrangement) {

        if (desktopViewArrangement == SHOWING_TYPE_INVISIBLE) desktopContainer.setVisibility(View.INVISIBLE);
        else desktopContainer.setVisibility(View.VISIBLE);
        preShowingType = showingType;
        // Runs whenever the previous state was full screen, even when the new state is full screen
        // again, because only full screen lets the overlay pan and zoom.
        if (preShowingType == SHOWING_TYPE_MAX) {
            scaleFlingView.reFixTrans();
        }
        showingType = desktopViewArrangement;

        if (orientation == 1 || orientation == 2) {
            updateLayoutTopUp(desktopViewArrangement);
        } else if (orientation == 4) {
            updateLayoutRightUp(desktopViewArrangement);
        } else if (orientation == 3) {
            updateLayoutRightUp(desktopViewArrangement);
        }
    }

    /**
     * Portrait layout. The container's percent layout parameters are edited in place and then
     * reapplied with updateViewLayout, which is needed because editing the parameters alone does
     * not relayout the container. For SHOWING_TYPE_INVISIBLE the parameters stay unchanged but are
     * still reapplied.
     */
    private void updateLayoutTopUp(int arrangement) {
        PercentRelativeLayout.LayoutParams pr =
            (PercentRelativeLayout.LayoutParams) desktopContainer.getLayoutParams();
        switch (arrangement) {
            case SHOWING_TYPE_INVISIBLE:
                break;
            case SHOWING_TYPE_MIN:
                pr.getPercentLayoutInfo().widthPercent = 0.5f;
                // Small view: half the width, with a height of half of getWhRatio(), pinned to the
                // bottom-right corner. With a ratio of 0.5 the height is 0.25 of the parent.
                pr.getPercentLayoutInfo().heightPercent = viewManager.getWhRatio() * 0.5f;
                pr.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                pr.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                pr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                pr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                desktopView.setDoubleTapEnabled(true);
                bringToFront();
                break;
            case SHOWING_TYPE_NORMAL:
                pr.getPercentLayoutInfo().widthPercent = 1f;
                pr.getPercentLayoutInfo().heightPercent = 0.5f;
                // Clears only the bottom rule. Any left or right rule left over from the small
                // layout has no effect at full width.
                pr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                pr.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                desktopView.setDoubleTapEnabled(true);
                bringToFront();
                break;
            case SHOWING_TYPE_MAX:
                pr.getPercentLayoutInfo().widthPercent = 1f;
                pr.getPercentLayoutInfo().heightPercent = 1f;
                // Posts two VideoBtnCtrlEvent messages that differ only in their last argument, 1
                // and 2.
                EventBus.getDefault().post(new VideoBtnCtrlEvent(4, -1L, 1));
                EventBus.getDefault().post(new VideoBtnCtrlEvent(4, -1L, 2));
                desktopView.setDoubleTapEnabled(false);
                break;
        }
        mediaContainer.updateViewLayout(desktopContainer, pr);
        // Overlay gestures are on only in full screen, which matches the reFixTrans call made when
        // leaving it.
        if (arrangement == SHOWING_TYPE_MAX) {
            scaleFlingView.setGestureEnabled(true);
        } else {
            scaleFlingView.setGestureEnabled(false);
        }
        // Sizes the overlay's image in pixels from the same percentages. On a 1080x1920 display in
        // the small state with a ratio of 0.5, that gives 0.5*1080 = 540 wide by 0.25*1920 = 480
        // high.
        scaleFlingView.updateImageViewLayoutParams(pr.getPercentLayoutInfo().widthPercent * screenWidth,
            pr.getPercentLayoutInfo().heightPercent * screenHeight);
    }

    /**
     * Switches the loading animation by sharer type. Any other value keeps the current animation.
     */
    public void updateLoadingImg(int type) {
        if (type == LOADING_TYPE_PHONE) {
            loadingImg.setMovieResource(R.raw.gnet_phone_desktop_loading);
        } else if (type == LOADING_TYPE_PC) {
            loadingImg.setMovieResource(R.raw.gnet_desktop_loading);
        }
    }

    /**
     * Landscape layout. The top and bottom rules are cleared first, so the top anchor left by the
     * portrait half layout cannot survive a rotation. Unlike the portrait path, the half and full
     * states do not raise the container, and full screen posts no events.
     */
    private void updateLayoutRightUp(int arrangement) {
        PercentRelativeLayout.LayoutParams pr =
            (PercentRelativeLayout.LayoutParams) desktopContainer.getLayoutParams();
        pr.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        pr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        switch (arrangement) {
            case SHOWING_TYPE_INVISIBLE:
                break;
            case SHOWING_TYPE_MIN:
                // Small view: half of getWhRatio() as the width and half the height, anchored
                // bottom-right. The bottom rule cleared above is added back here.
                pr.getPercentLayoutInfo().widthPercent = viewManager.getWhRatio() * 0.5f;
                pr.getPercentLayoutInfo().heightPercent = 0.5f;
                pr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                pr.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                pr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                desktopView.setDoubleTapEnabled(true);
                bringToFront();
                break;
            case SHOWING_TYPE_NORMAL:
                // Half view: the left half at full height.
                pr.getPercentLayoutInfo().widthPercent = 0.5f;
                pr.getPercentLayoutInfo().heightPercent = 1f;
                pr.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                pr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                desktopView.setDoubleTapEnabled(true);
                break;
            case SHOWING_TYPE_MAX:
                pr.getPercentLayoutInfo().widthPercent = 1f;
                pr.getPercentLayoutInfo().heightPercent = 1f;
                pr.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                pr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                desktopView.setDoubleTapEnabled(false);
                break;

        }
        mediaContainer.updateViewLayout(desktopContainer, pr);
        if (arrangement == SHOWING_TYPE_MAX) {
            scaleFlingView.setGestureEnabled(true);
        } else {
            scaleFlingView.setGestureEnabled(false);
        }
        scaleFlingView.updateImageViewLayoutParams(pr.getPercentLayoutInfo().widthPercent * screenWidth,
            pr.getPercentLayoutInfo().heightPercent * screenHeight);
    }

    /**
     * Re-reads the display size before the relayout, so the overlay is sized from the rotated
     * dimensions. The same showingType is then laid out for the new orientation group. The
     * orientation field is stored last, so later showDesktopView calls follow the new orientation.
     */
    public void onOrientationChanged(int ori) {
        Log.d("tangphone", "---> width:" + desktopContainer.getWidth() + ", height:" + desktopContainer.getHeight());
        updateScreenSize();
        switch (ori) {
            case 1:
            case 2:
                updateLayoutTopUp(showingType);
                break;
            case 3:
            case 4:
                updateLayoutRightUp(showingType);
                break;
        }
        updateMaxBtnLayout(ori);
        orientation = ori;
    }


    /**
     * Called on each orientation change, but its body is empty.
     */
    public void updateMaxBtnLayout(int ori) {

    }

    public void onBarVisisbleChanged(boolean visible) {

    }

    /**
     * Overrides View.bringToFront to raise the desktop container within the media container rather
     * than this view. The small layouts use it so the small container draws above the other media.
     */
    public void bringToFront() {
        mediaContainer.bringChildToFront(desktopContainer);
    }

    public int getShowingType() {
        return showingType;
    }

    /**
     * Each of these checks compares the stored state only; nothing here checks the views' actual
     * visibility.
     */
    public boolean isShowingMin() {
        return showingType == SHOWING_TYPE_MIN;
    }

    public boolean isShowingNormal() {
        return showingType == SHOWING_TYPE_NORMAL;
    }

    public boolean isShowingMax() {
        return showingType == SHOWING_TYPE_MAX;
    }
}
