/*
 * Binds second-level replies to rows that show the reply text with emotion spans, plus one or two
 * names. Whether one or two names appear depends on comparing each reply's parent_id with the id
 * given to the constructor. Tapping a row hands that reply's entity to the subclass's setGrandson,
 * so subclasses decide what a tap does.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.DynamicSonCommentEntity;
import com.velvitro.smarteducation.util.face.SpanStringUtils;

import java.util.List;

public abstract class EmotionGrandsonAdapter extends BaseAdapter {
	private Context ctx;
	private List<DynamicSonCommentEntity> secondComment;
	private ViewHolder viewHolder;
	private String strUser;
	
	public EmotionGrandsonAdapter(Context ctx, List<DynamicSonCommentEntity> secondComment, String user_id) {
		super();
		this.ctx = ctx;
		this.secondComment = secondComment;
		this.strUser = user_id;
	}

	@Override
	public int getCount() {
		return secondComment.size();
	}

	@Override
	public Object getItem(int position) {
		return secondComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; otherwise the ViewHolder stored
		// in the tag is reused.
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.emotion_grandson_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// When parent_id equals the stored id, the grandson block is hidden and only the replier's
		// name is shown, followed by ": ". For example, parent_id "A" with stored id "A" shows
		// "name: text". Otherwise the replier's name fills the grandson block and the parent's
		// name precedes the text.
		if (secondComment.get(position).getParent_id().equals(strUser)) {
			viewHolder.llGrandson.setVisibility(View.GONE);
			viewHolder.tvSonName.setText(secondComment.get(position).getUser_name() + ": ");
		} else {
			viewHolder.llGrandson.setVisibility(View.VISIBLE);
			viewHolder.tvGrandsonName.setText(secondComment.get(position).getUser_name());
			viewHolder.tvSonName.setText(secondComment.get(position).getParent_name() + ": ");
		}
		viewHolder.tvGrandson.setText(SpanStringUtils.getEmotionContent(1, ctx, viewHolder.tvGrandson, secondComment.get(position).getContent()));
		// The position travels in the tag so that the click handler can look up the reply at click
		// time.
		viewHolder.llGrandson1.setTag(position);
		viewHolder.llGrandson1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int i = Integer.parseInt(v.getTag().toString());
				setGrandson(secondComment.get(i));
			}
		});
		return convertView;
	}
	
	/**
	 * Receives the reply entity of the tapped row.
	 */
	public abstract void setGrandson(DynamicSonCommentEntity commentEntity);
	
	class ViewHolder {
		TextView tvGrandson, tvGrandsonName, tvSonName;
		LinearLayout llGrandson, llGrandson1;
		
		public ViewHolder(View v) {
			tvGrandson = (TextView) v.findViewById(R.id.tv_emotion_grandson);
			tvGrandsonName = (TextView) v.findViewById(R.id.tv_emotion_grandson_name);
			tvSonName = (TextView) v.findViewById(R.id.tv_emotion_son_name);
			llGrandson = (LinearLayout) v.findViewById(R.id.ll_emotion_grandson);
			llGrandson1 = (LinearLayout) v.findViewById(R.id.ll_emotion_grandson1);
		}
	}
}
