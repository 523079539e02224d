/*
 * Lays out a list of Tag objects as a wrapping cloud of inflated tag views inside a
 * RelativeLayout, each tag a text label with an optional delete icon. Tags are collected through
 * add and rendered by drawTags, which rebuilds every child view from the list. The first global
 * layout pass triggers the first render, and calls made before it do nothing. Row breaks come from
 * an estimated running width compared with the width saved in onSizeChanged. A click on a label
 * reports the tag and its list index to the select listener, and a delete click removes the tag,
 * redraws, then reports to the delete listener.
 */
package com.velvitro.smarteducation.widget.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;

import java.util.ArrayList;
import java.util.List;

public class TagCloudLinkView extends RelativeLayout {

    public interface OnTagSelectListener {
        void onTagSelected(Tag tag, int position);
    }

    public interface OnTagDeleteListener {
        void onTagDeleted(Tag tag, int position);
    }

    private static final int DEFAULT_TAG_TEXT_COLOR = Color.parseColor("#1a1a1a");


    /**
     * Same value as LayoutParams.WRAP_CONTENT, and used as the height of each tag view.
     */
    private static final int HEIGHT_WC = -2;
    /**
     * inner view padding dp
     */
    private static final int INNER_VIEW_PADDING = 10;
    /**
     * tag layout top margin
     */
    private static final int TAG_LAYOUT_TOP_MERGIN = 5;
    /**
     * tag layout left margin
     */
    private static final int TAG_LAYOUT_LEFT_MERGIN = 5;

    private static final int DEFAULT_TEXT_SIZE = 18;


    /**
     * Added to each tag's estimated width together with five inner paddings, so every placed tag
     * adds 55 pixels beyond its measured width to the running total.
     */
    private static final int LAYOUT_WIDTH_OFFSET = 5;
    /**
     * tag text color
     */
    private int mTagTextColor;
    /**
     * text size for tag
     */
    private float mTagTextSize;

    /**
     * Source list for drawTags; positions reported to listeners are indexes into this list.
     */
    private List<Tag> mTags = new ArrayList<Tag>();
    private LayoutInflater mInflater;
    private ViewTreeObserver mViewTreeObserber;
    private Display mDisplay;

    /**
     * Set once by the first global layout callback; until then drawTags does nothing, so tags
     * added early are drawn on that pass.
     */
    private boolean mInitialized = false;

    /**
     * tag deletable
     */
    private boolean mIsDeletable;

    /**
     * listener for delete tag
     */
    private OnTagDeleteListener mDeleteListener;

    /**
     * listener for select tag
     */
    private OnTagSelectListener mSelectListener;
    /**
     * store the width after onSizeChanged callback
     */
    private int mWidth;
    /**
     * store the height after onSizeChanged callback
     */
    private int mHeight;

    public TagCloudLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public TagCloudLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mDisplay = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        mViewTreeObserber = this.getViewTreeObserver();
        // The listener stays registered, but the flag lets only the first layout pass draw; tags
        // added later need an explicit drawTags call.
        mViewTreeObserber.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mInitialized) {
                    mInitialized = true;
                    drawTags();
                }
            }
        });

        // Attribute indexes 1, 2 and 3 are read as a color, a dimension and a boolean, each
        // falling back to a default when absent.
        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.TagCloudLinkView, defStyle, defStyle);
        mTagTextColor = typeArray.getColor(1, DEFAULT_TAG_TEXT_COLOR);
        mTagTextSize = typeArray.getDimension(2, DEFAULT_TEXT_SIZE);
        mIsDeletable = typeArray.getBoolean(3, false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The wrap test in drawTags compares against this width; while it is still 0, every tag is
        // placed on its own row.
        mWidth = w;
        mHeight = h;
    }

    public int width() {
        return this.mWidth;
    }

    public int height() {
        return this.mHeight;
    }

    /**
     * Only appends; nothing is redrawn until drawTags runs, either from the first layout pass or
     * from a caller.
     */
    public void add(Tag tag) {
        mTags.add(tag);
    }

    public void drawTags() {
        if (mInitialized) {
            // Every tag view is discarded and rebuilt, so ids, positions and click listeners
            // always match the current list order.
            this.removeAllViews();
            // View ids start at 1 and follow list order, so id minus 1 is the tag's index;
            // prevLayoutIndex holds the id of the first tag on the current row.
            int layoutIndex = 1;
            int prevLayoutIndex = layoutIndex;
            // initialize total view width for getting proper next tag view position
            float totalWidth = this.getPaddingLeft() + this.getPaddingRight();
            for (final Tag tag : mTags) {
                final int position = layoutIndex - 1;
                View tagLayout = mInflater
                        .inflate(R.layout.tag, null);
                tagLayout.setId(layoutIndex);
                tagLayout.setBackgroundResource(R.drawable.tag_background);

                final TextView innerTextView = (TextView) tagLayout.findViewById(R.id.tag_txt);
                innerTextView.setText(tag.getText());
                innerTextView.setPadding(INNER_VIEW_PADDING, INNER_VIEW_PADDING, INNER_VIEW_PADDING, INNER_VIEW_PADDING);
                innerTextView.setTextColor(mTagTextColor);
                innerTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelectListener != null) {
                            mSelectListener.onTagSelected(tag, position);
                        }
                    }
                });
                // Width estimate used for row breaking: measured text plus left and right padding,
                // so text measuring 60 gives 80.
                float innerTextWidth = innerTextView.getPaint().measureText(tag.getText()) + INNER_VIEW_PADDING * 2;

                ImageView deletableView = (ImageView) tagLayout.findViewById(R.id.delete_txt);
                if (mIsDeletable) {
                    deletableView.setVisibility(VISIBLE);
                    deletableView.setPadding(INNER_VIEW_PADDING, INNER_VIEW_PADDING, INNER_VIEW_PADDING, INNER_VIEW_PADDING);
                    deletableView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Tag targetTag = tag;
                            final int targetPosition = position;
                            if (mDeleteListener != null) {
                                // The list is changed and redrawn before the listener is told, and
                                // only when a delete listener is set; otherwise the click does
                                // nothing.
                                remove(targetPosition);
                                mDeleteListener.onTagDeleted(targetTag, targetPosition);
                            }
                        }
                    });
                    innerTextWidth += deletableView.getWidth() + INNER_VIEW_PADDING * 2;
                } else {
                    deletableView.setVisibility(GONE);
                }

                LayoutParams innerParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        HEIGHT_WC);
                innerParams.setMargins(0, 0, 0, 0);


                // Worked trace with width 300 and no padding: tag A estimate 80 fits (85 < 300)
                // and the total becomes 135; tag B estimate 120 fits (260) and the total becomes
                // 315; tag C estimate 60 gives 380, so it wraps and the total restarts at 0, then
                // becomes 115.
                if (this.mWidth <= (totalWidth + innerTextWidth + TAG_LAYOUT_LEFT_MERGIN)) {
                    // A wrapped tag goes below the first tag of the row before it and becomes the
                    // anchor for the new row's ALIGN_TOP rule.
                    innerParams.addRule(BELOW, prevLayoutIndex);
                    innerParams.topMargin = TAG_LAYOUT_TOP_MERGIN;
                    totalWidth = this.getPaddingLeft() + this.getPaddingRight();

                    prevLayoutIndex = layoutIndex;
                } else {
                    innerParams.addRule(ALIGN_TOP, prevLayoutIndex);
                    // Placed right of the previous tag by id; the margin is skipped for the first
                    // tag so it starts at the left edge.
                    innerParams.addRule(RIGHT_OF, layoutIndex - 1);
                    if (layoutIndex > 1) {
                        innerParams.leftMargin = TAG_LAYOUT_LEFT_MERGIN;
                        totalWidth += TAG_LAYOUT_LEFT_MERGIN;
                    }
                }

                // Counts the tag just placed, whether or not it started a new row, so the next
                // tag's test includes it.
                totalWidth += innerTextWidth + INNER_VIEW_PADDING * 5 + LAYOUT_WIDTH_OFFSET;

                this.addView(tagLayout, innerParams);

                layoutIndex++;
            }
        }
    }

    /**
     * Returns the live list; changes made through it are not drawn until drawTags runs.
     */
    public List<Tag> getTags() {
        return mTags;
    }

    public void remove(int position) {
        // A position past the end of the list throws IndexOutOfBoundsException from List.remove.
        mTags.remove(position);

        drawTags();
    }

    public void setOnTagSelectListener(OnTagSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    public void setOnTagDeleteListener(OnTagDeleteListener deleteListener) {
        mDeleteListener = deleteListener;
    }
}
