/*
 * Binds a list of comments, each row showing avatar, name, time, emoji-rendered content that folds
 * past four lines, a reply or delete icon, and a nested list of second-level replies. Fold state
 * is kept per row position in mTextStateList. The first time a position is bound, its full text is
 * measured in a pre-draw pass and the result is recorded. Later binds of that position reapply the
 * stored state without measuring. Both the row's reply icon and a tap inside the nested reply list
 * build an EditEmotionEntity and pass it to the abstract setSend, so every user of this adapter
 * must subclass it to decide where that reply target goes.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ContactDetailActivity2;
import com.velvitro.smarteducation.bean.DynamicCommentEntity;
import com.velvitro.smarteducation.bean.DynamicSonCommentEntity;
import com.velvitro.smarteducation.dynamic.model.EditEmotionEntity;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.util.face.SpanStringUtils;
import com.velvitro.smarteducation.widget.CircularImage;
import com.velvitro.smarteducation.widget.ScrollListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态评论列表适配器，支持全文展开和收起
 */
public abstract class EmotionSonAdapter extends BaseAdapter {
	/**
	 * 最大行
	 */
	private final int MAX_LINE_COUNT = 4;
	/**
	 * 未知
	 */
	private final int STATE_UNKNOW = -1;
	/**
	 * 不超过最大行
	 */
	private final int STATE_NOT_OVERFLOW = 1;
	/**
	 * 收起
	 */
	private final int STATE_COLLAPSED = 2;
	/**
	 * 展开全文
	 */
	private final int STATE_EXPANDED = 3;

	private Context ctx;
	/**
	 * The same list object the constructor received, not a copy; setDynList appends into it, so
	 * the caller's list grows too.
	 */
	private List<DynamicCommentEntity> dynList;
	// 图片加载
	private BitmapUtils mBitmapUtils;
    /**
     * Maps row position to one of the STATE_ constants; a position with no entry reads as
     * STATE_UNKNOW, which triggers measurement in getView.
     */
    private SparseArray<Integer> mTextStateList;

	/**
	 * Holds the holder of the latest getView call only; listeners created in getView use a final
	 * local copy, because this field is overwritten by the next row.
	 */
	private ViewHolder viewHolder;
	
	/**
	 * Appends to the current list instead of replacing it, and does not call notifyDataSetChanged.
	 * A null argument is swapped for an empty list, so nothing is added.
	 */
	public void setDynList(List<DynamicCommentEntity> dynList) {
		if (dynList == null) {
			dynList = new ArrayList<>();
		}
		this.dynList.addAll(dynList);
	}
	
	/**
	 * comList is kept by reference; if it is null, getCount throws on the first size() call.
	 */
	public EmotionSonAdapter(Context ctx, List<DynamicCommentEntity> comList) {
		this.ctx = ctx;
		this.dynList = comList;
        mTextStateList = new SparseArray<Integer>();
		mBitmapUtils = Util.getBitmapUtils(ctx);
	}

	@Override
	public int getCount() {
		return dynList.size();
	}

	@Override
	public Object getItem(int position) {
		return dynList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder stored in its tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.emotion_comment_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 监听器稍后触发，需绑定当前行的控件
		final ViewHolder holder = viewHolder;

        int state = mTextStateList.get(position, STATE_UNKNOW);
        if (state == STATE_UNKNOW) {
			// 内容-如果高度大于4行- 展开全文； 否则，完整显示
			viewHolder.tvContent.setTag(position);
			
			// getLineCount is only meaningful after layout, so the check runs in a pre-draw
			// callback. The listener removes itself first, so it fires once per bind, and
			// returning true lets the frame draw.
			viewHolder.tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					holder.tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
						// Example: content that wraps to 6 lines gives 6 > 4, so it is capped at 4
						// lines, the toggle is shown with its collapsed-state label and COLLAPSED
						// is stored; 3 lines hides the toggle and stores NOT_OVERFLOW.
						if (holder.tvContent.getLineCount() > MAX_LINE_COUNT) {
							// 超过4行
							holder.tvContent.setMaxLines(MAX_LINE_COUNT);
							holder.tvCollapse.setVisibility(View.VISIBLE);
							holder.tvCollapse.setText("\u5168\u6587");
		                    mTextStateList.put(position, STATE_COLLAPSED);
						} else {
							// 不足4行
							holder.tvCollapse.setVisibility(View.GONE);
		                    mTextStateList.put(position, STATE_NOT_OVERFLOW);
						}
						return true;
					
				}
			});
			
            // The cap is lifted before measuring, because a recycled view may still carry a 4-line
            // limit from another row and would then never report more than 4 lines.
            viewHolder.tvContent.setMaxLines(Integer.MAX_VALUE);
			viewHolder.tvContent.setText(dynList.get(position).getContent());
        } else {
            switch (state) {
                case STATE_NOT_OVERFLOW:
                    // 不足4行
                    viewHolder.tvCollapse.setVisibility(View.GONE);
                    break;
                case STATE_COLLAPSED:
                    // 超过4行
                    viewHolder.tvContent.setMaxLines(MAX_LINE_COUNT);
                    viewHolder.tvCollapse.setVisibility(View.VISIBLE);
                    viewHolder.tvCollapse.setText("\u5168\u6587");
                    break;
                case STATE_EXPANDED:
                    // 展开全文
                    viewHolder.tvContent.setMaxLines(Integer.MAX_VALUE);
                    viewHolder.tvCollapse.setVisibility(View.VISIBLE);
                    viewHolder.tvCollapse.setText("\u6536\u8d77");
                    break;
            }
        }

		// Replaces the plain text set during measurement with the version whose emotion codes are
		// rendered as spans, for every state.
		viewHolder.tvContent.setText(SpanStringUtils.getEmotionContent(1, ctx, viewHolder.tvContent,
				dynList.get(position).getContent()));
		viewHolder.tvTime.setText(dynList.get(position).getCreate_time());
		viewHolder.tvName.setText(dynList.get(position).getUser_name());
        // The toggle only flips between COLLAPSED and EXPANDED, changing the line cap, the label
        // and the stored state together. A tap in any other state does nothing.
        viewHolder.tvCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = mTextStateList.get(position, STATE_UNKNOW);
                if (state == STATE_COLLAPSED) {
                    // 展开
                    holder.tvContent.setMaxLines(Integer.MAX_VALUE);
                    holder.tvCollapse.setText("\u6536\u8d77");
                    mTextStateList.put(position, STATE_EXPANDED);
                } else if (state == STATE_EXPANDED) {
                    // 收起
                    holder.tvContent.setMaxLines(MAX_LINE_COUNT);
                    holder.tvCollapse.setText("\u5168\u6587");
                    mTextStateList.put(position, STATE_COLLAPSED);
                }
            }
        });

		// The avatar URL is loaded into the image view through xUtils BitmapUtils.
		mBitmapUtils.display(viewHolder.headImage, dynList.get(position).getAvatar());
		
		String user_id1 = dynList.get(position).getUser_id();
		AppLoader.getInstance();
		// When the comment's author is the signed-in user, the icon is dtq_shanchu, otherwise
		// dtq_huifu. The click handler below is the same either way. A null author id throws here.
		if (user_id1.equals(AppLoader.getmUserInfo().getUser_id())) {
			viewHolder.imgReply.setImageResource(R.drawable.dtq_shanchu);
		} else {
			viewHolder.imgReply.setImageResource(R.drawable.dtq_huifu);
		}

		// The nested reply area is shown only when the second-level list is non-null and
		// non-empty.
		if (dynList.get(position).getSecondComment() != null && dynList.get(position).getSecondComment().size() > 0) {
			viewHolder.llScroolDynComm.setVisibility(View.VISIBLE);
		} else {
			viewHolder.llScroolDynComm.setVisibility(View.GONE);
		}
		// The position goes into the tag and is read back in the click handler through toString
		// and parseInt.
		viewHolder.headImage.setTag(position);
		viewHolder.headImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens ContactDetailActivity2 for the author of the tapped row, passing the user
				// id as "account" and the name as "contactName".
				int i = Integer.parseInt(v.getTag().toString());
				Intent intent = new Intent();
				intent.setClass(ctx, ContactDetailActivity2.class);
				intent.putExtra("account", dynList.get(i).getUser_id());
				intent.putExtra("contactName", dynList.get(i).getUser_name());
				ctx.startActivity(intent);
			}
		});
		// A fresh nested adapter is built on every bind. Its setGrandson maps a tapped
		// second-level reply to a reply target: the remind user is the reply's parent_id, the
		// parent is the reply's author, and the ids come from the reply and its parent comment.
		// The result is then forwarded to setSend.
		EmotionGrandsonAdapter emotionAdapter = new EmotionGrandsonAdapter(ctx,
				dynList.get(position).getSecondComment(), dynList.get(position).getUser_id()) {
			@Override
			public void setGrandson(DynamicSonCommentEntity dynamicSonCommentEntity) {
				EditEmotionEntity editEny = new EditEmotionEntity();

				editEny.setRemindUserId(dynamicSonCommentEntity.getParent_id() );
				editEny.setParentId(dynamicSonCommentEntity.getUser_id());
				editEny.setParentCommentId(dynamicSonCommentEntity.getParent_comment_id());
				editEny.setCommentId(dynamicSonCommentEntity.getId());
				editEny.setParentName(dynamicSonCommentEntity.getUser_name());
				setSend(editEny);
			}
		};
		viewHolder.noListView.setAdapter(emotionAdapter);
		viewHolder.imgReply.setTag(position);
		// Replying to a top-level comment uses its author as both remind user and parent, and its
		// id as both parent comment id and comment id.
		viewHolder.imgReply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int i = Integer.parseInt(v.getTag().toString());
				EditEmotionEntity editEny = new EditEmotionEntity();
				editEny.setRemindUserId(dynList.get(i).getUser_id() );
				editEny.setParentId(dynList.get(i).getUser_id() );
				editEny.setParentCommentId( dynList.get(i).getId());
				editEny.setCommentId(dynList.get(i).getId() );
				editEny.setParentName(dynList.get(i).getUser_name());
				setSend(editEny);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views, looked up once when the row is inflated.
	 */
	class ViewHolder {
		public CircularImage headImage;
		public TextView tvName;
		public TextView tvTime;
		public ImageView imgReply;
		public TextView tvContent;
		public TextView tvCollapse;
		public ScrollListView noListView;
		public RelativeLayout llScroolDynComm;

		public ViewHolder(View view) {
			headImage = (CircularImage) view.findViewById(R.id.head_dyn_comm_image);
			tvName = (TextView) view.findViewById(R.id.tv_dyn_comm_name);
			tvTime = (TextView) view.findViewById(R.id.tv_dyn_comm_time);
			imgReply = (ImageView) view.findViewById(R.id.img_dyn_comm_reply);
			tvContent = (TextView) view.findViewById(R.id.tv_dyn_comm_content);
			tvCollapse = (TextView) view.findViewById(R.id.tv_comm_expand_or_collapse);
			noListView = (ScrollListView) view.findViewById(R.id.list_scrool_dyn_comm);
			llScroolDynComm = (RelativeLayout) view.findViewById(R.id.ll_scrool_dyn_comm);

		}

	}
	/**
	 * Receives the reply target built by a reply-icon tap or a nested-reply tap; the subclass
	 * decides what to do with it.
	 */
	public abstract void setSend(EditEmotionEntity editEmotionEntity);

}
