/*
 * Binds a list of ReplyBean items into a ListView using three row layouts, chosen by each bean's
 * type field: a task status header, an edit row that is left as inflated, and reply or evaluation
 * rows. getView inflates a row or reuses a recycled one with its holder, then fills it by type.
 * The status read from the header at position 0 is kept in the status field and reused to colour
 * the connector line of the row at position 1, so that row follows whatever the header last
 * stored. Reply rows reorder their attachments images-first through setAttachmentView and get a
 * MyPreDrawListener that measures the text to decide whether the expand/collapse toggle is shown.
 * Taps open the contact screen, the image preview or a file menu.
 */
package com.velvitro.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.activity.ContactDetailActivity2;
import com.velvitro.smarteducation.activity.ImagePreviewActivity;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.ReplyBean;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.velvitro.smarteducation.widget.NoScroolGridView;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskDetailAdapter extends BaseAdapter {
	/**
	 * Row kinds that ReplyBean.type is expected to hold; getViewTypeCount reports 3, and ListView
	 * requires every type to be in 0..2.
	 */
	private static final int ADAPTER_STATE = 0;
	private static final int ADAPTER_EDIT = 1;
	private static final int ADAPTER_CONTENT = 2;
	private LayoutInflater mInflater;
	boolean enabled = true;
	private List<ReplyBean> list;
	private BaseActivity context;
	/**
	 * Copied from list item 0 when the header row is bound, then read again when the row at
	 * position 1 is bound to pick its line colour.
	 */
	private int status;
	BitmapUtils bitmapUtils;
	/**
	 * Used both to format today and to parse deadline strings; zero-padded year-month-day text
	 * sorts character by character in the same order as the days it names, which the string
	 * comparisons in getView rely on.
	 */
	SimpleDateFormat df;

	public TaskDetailAdapter(BaseActivity context, List<ReplyBean> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
		Util.getDiskCacheDir(context, "bitmap");
		df = new SimpleDateFormat("yyyy-MM-dd");
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder1 stateHolder1 = null;
		Holder1 editHolder1 = null;
		Hoder2 hoder2 = null;
		int type = getItemViewType(position);

		// A fresh row is inflated per type and its holder is stored as the tag; on reuse ListView
		// only passes a convertView of the same view type, so the tag cast below matches the
		// layout.
		if (convertView == null) {
			switch (type) {
			case ADAPTER_STATE:
				stateHolder1 = new Holder1();
				convertView = mInflater.inflate(
						R.layout.item_taskdetail_1, null);
				stateHolder1.title = (TextView) convertView.findViewById(R.id.tv_item1_over);
				stateHolder1.title1 = (TextView) convertView.findViewById(R.id.tv_item1_over1);
				stateHolder1.image = (CircularImage) convertView.findViewById(R.id.iv_item1_dot);
				stateHolder1.line = convertView.findViewById(R.id.line);
				stateHolder1.layout = (RelativeLayout) convertView.findViewById(R.id.rel_layout);
				convertView.setTag(stateHolder1);
					break;
			case ADAPTER_EDIT:
				editHolder1 = new Holder1();
				convertView = mInflater.inflate(
						R.layout.item_taskdetail_2, null);
				editHolder1.time = (TextView)convertView.findViewById(R.id.tv_item2_time);
				editHolder1.time1 = (TextView)convertView.findViewById(R.id.tv_item2_time2);
				editHolder1.title = (TextView)convertView.findViewById(R.id.tv_item2_edit);
				editHolder1.image = (ImageView)convertView.findViewById(R.id.iv_item2_dot);
				convertView.setTag(editHolder1);
					break;
			case ADAPTER_CONTENT:
				hoder2 = new Hoder2();
				convertView = mInflater
						.inflate(R.layout.item_taskdetail_3, null);
				hoder2.time = (TextView) convertView.findViewById(R.id.item3_time);
				hoder2.title = (TextView) convertView.findViewById(R.id.tv_item3_title);
				hoder2.content_short = (TextView) convertView.findViewById(R.id.tv_item3_content_short);
				hoder2.content_long = (TextView) convertView.findViewById(R.id.tv_item3_content_long);
				hoder2.content_layout= (LinearLayout) convertView.findViewById(R.id.content_layout);
				hoder2.gv_attachments = (NoScroolGridView)convertView.findViewById(R.id.gv_attachments);
				hoder2.image = (CircularImage) convertView.findViewById(R.id.iv_item3_dot);
				hoder2.mAttachment = (TextView) convertView.findViewById(R.id.tv_approve_attachment); 
				hoder2.layout_attachment = (NoScroolGridView) convertView.findViewById(R.id.gv_attachments);
				hoder2.line = convertView.findViewById(R.id.line);
				hoder2.ll_item3_2 = (LinearLayout) convertView.findViewById(R.id.ll_item3_2);
				hoder2.tv_item3_line1 = convertView.findViewById(R.id.tv_item3_line1);
				hoder2.tv_item3_line2 = convertView.findViewById(R.id.tv_item3_line2);
				hoder2.value_layout = (LinearLayout) convertView.findViewById(R.id.value_layout);
				hoder2.item3_2 = (LinearLayout) convertView.findViewById(R.id.ll_item3_2);
				hoder2.ratingBar1= (RatingBar) convertView.findViewById(R.id.ratingBar1);
				hoder2.ratingBar2= (RatingBar) convertView.findViewById(R.id.ratingBar2);
				hoder2.content_value= (TextView) convertView.findViewById(R.id.content);
				hoder2.text1= (TextView) convertView.findViewById(R.id.text1);
				hoder2.text2= (TextView) convertView.findViewById(R.id.text2);
				
				convertView.setTag(hoder2);
					break;

			default:
				break;
			}
		} else {
			switch (type) {
			case ADAPTER_STATE:
				stateHolder1 = (Holder1) convertView.getTag();
				break;
			case ADAPTER_EDIT:
				editHolder1 = (Holder1) convertView.getTag();
				break;
			case ADAPTER_CONTENT:
				hoder2 = (Hoder2) convertView.getTag();
				break;
			default:
				break;
			}
		}
		switch (type) {
		case ADAPTER_STATE:
			// Only the header at position 0 is filled; a state row anywhere else keeps the
			// contents of its layout or recycled view.
			if (position==0) {
				status=list.get(position).getStatus();
				
				// The connector line below the header is hidden when the header is the only row,
				// since nothing sits below it.
				if (list.size()==1) {
					stateHolder1.line.setVisibility(View.GONE);
				}else {
					stateHolder1.line.setVisibility(View.VISIBLE);
				}
				// Statuses 1 to 10 count as in progress, and status 9 measures against the delay
				// date instead of the complete date. The deadline has passed when today's
				// formatted date sorts after the first 10 characters of the deadline; the row is
				// then red and shows getGapCount(deadline, now) overdue days, otherwise orange
				// with getGapCount(now, deadline) days left.
				if (status>=1&&status<=10) {
					if (status==9) {
						if (df.format(new Date()).compareToIgnoreCase(list.get(position).getDelay_date().substring(0, 10))>0) {
							stateHolder1.image.setImageResource(R.drawable.taskdetail_timeout);
							stateHolder1.line.setBackgroundResource(R.color.text_red);
							try {
								stateHolder1.title1.setText("已超时"
										+Util.getGapCount(df.parse(list.get(position).getDelay_date()),new Date(System.currentTimeMillis()))+"天");
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}else {
							stateHolder1.image.setImageResource(R.drawable.taskdetail_ing);
							stateHolder1.line.setBackgroundResource(R.color.orange_hurry);
							try {
								stateHolder1.title1.setText("协同延期至"
										+list.get(position).getDelay_date()+",距离结束还剩"
										+Util.getGapCount(new Date(System.currentTimeMillis()), df.parse(list.get(position).getDelay_date()))+"天");
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}else {
						if (df.format(new Date()).compareToIgnoreCase(list.get(position).getComplete_date().substring(0, 10))>0) {
							stateHolder1.image.setImageResource(R.drawable.taskdetail_timeout);
							stateHolder1.line.setBackgroundResource(R.color.text_red);
							try {
								stateHolder1.title1.setText("已超时"
										+Util.getGapCount(df.parse(list.get(position).getComplete_date()),new Date(System.currentTimeMillis()))+"天");
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}else {
							stateHolder1.image.setImageResource(R.drawable.taskdetail_ing);
							stateHolder1.line.setBackgroundResource(R.color.orange_hurry);
							try {
								stateHolder1.title1.setText("距离结束时间还剩"
										+Util.getGapCount(new Date(System.currentTimeMillis()),df.parse(list.get(position).getComplete_date()))+"天");
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				}else if (status>=11&&status<=20) {
					stateHolder1.image.setImageResource(R.drawable.taskdetail_complete);
					stateHolder1.line.setBackgroundResource(R.color.text_green);
					stateHolder1.title1.setText("协同完成于"+list.get(position).getUpdated_time());
				}else if (status==31) {
					stateHolder1.image.setImageResource(R.drawable.taskdetail_cancel);
					stateHolder1.line.setBackgroundResource(R.color.text_gray);
					stateHolder1.title1.setText("协同取消于"+list.get(position).getUpdated_time());
				}
				
			}
			break;
		case ADAPTER_EDIT:
			
			
			break;
		case ADAPTER_CONTENT:
			// Non-evaluation beans show the reply layout with text and attachments; evaluation
			// beans show the value layout with two star ratings instead.
			if (!list.get(position).isIs_evaluate()) {
				hoder2.value_layout.setVisibility(View.GONE);
				hoder2.item3_2.setVisibility(View.VISIBLE);
				bitmapUtils.display(hoder2.image,  list.get(position).getHead_img());
				// The executer id is stored as the avatar's tag, so the click handler reads the id
				// of the row currently bound to this recycled view rather than a captured value.
				hoder2.image.setTag(list.get(position).getExecuter_id());
				hoder2.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String eid = v.getTag().toString();
						Intent intent = new Intent(context,
								ContactDetailActivity2.class);
						intent.putExtra("conIntentInteger", 0);
						intent.putExtra("account", eid);
						context.startActivity(intent);
					}
				});
				hoder2.time.setText(Util.getTimeLine(list.get(position).getComplete_date()));
				hoder2.title.setText(list.get(position).getExecuter_name());
				hoder2.content_short.setText(list.get(position).getReply_result());
				hoder2.content_long.setText(list.get(position).getReply_result());
				// A new pre-draw listener is added on every bind; it decides once whether the
				// full-text toggle is needed and then removes itself.
				ViewTreeObserver observer = hoder2.content_layout.getViewTreeObserver();
				// The content heights are only known after layout, so the toggle decision is
				// deferred to the pre-draw callback.
				observer.addOnPreDrawListener(new MyPreDrawListener(hoder2));
				setAttachmentView(hoder2,list.get(position).getAttachment_list(),position);
			}else {
				hoder2.value_layout.setVisibility(View.VISIBLE);
				hoder2.item3_2.setVisibility(View.GONE);
				bitmapUtils.display(hoder2.image,  list.get(position).getHead_img());
				hoder2.image.setTag(list.get(position).getExecuter_id());
				hoder2.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String eid = v.getTag().toString();
						Intent intent = new Intent(context,
								ContactDetailActivity2.class);
						intent.putExtra("conIntentInteger", 0);
						intent.putExtra("account", eid);
						context.startActivity(intent);
					}
				});
				hoder2.time.setText(Util.getTimeLine(list.get(position).getComplete_date()));
				hoder2.title.setText(list.get(position).getExecuter_name());
				// A step size of 1 keeps the ratings at whole stars, matching the integer scores
				// that getEvaluateText turns into labels.
				hoder2.ratingBar1.setStepSize(1);
				hoder2.ratingBar2.setStepSize(1);
				hoder2.ratingBar1.setRating(list.get(position).getQuality_score());
				hoder2.ratingBar2.setRating(list.get(position).getSchedule_score());
				hoder2.text1.setText(getEvaluateText(list.get(position).getQuality_score()));
				hoder2.text2.setText(getEvaluateText(list.get(position).getSchedule_score()));
				hoder2.content_value.setText(list.get(position).getValue_content());
			}
			// Position 1 is the first row under the header, so its upper line takes the header's
			// colour, derived by the same rules from status and list item 0's dates. Every other
			// row uses the neutral title_bg colour.
			if (position==1) {
				if (status>=1&&status<=10) {
					if (status==9) {
						if (df.format(new Date()).compareToIgnoreCase(list.get(0).getDelay_date().substring(0, 10))>0) {
							hoder2.tv_item3_line1.setBackgroundResource(R.color.text_red);
						}else {
							hoder2.tv_item3_line1.setBackgroundResource(R.color.orange_hurry);
						}
					}else {
						if (df.format(new Date()).compareToIgnoreCase(list.get(0).getComplete_date().substring(0, 10))>0) {
							hoder2.tv_item3_line1.setBackgroundResource(R.color.text_red);
						}else {
							hoder2.tv_item3_line1.setBackgroundResource(R.color.orange_hurry);
						}
					}
				}else if (status>=11&&status<=20) {
					hoder2.tv_item3_line1.setBackgroundResource(R.color.text_green);
				}else if (status==31) {
					hoder2.tv_item3_line1.setBackgroundResource(R.color.text_gray);
				}
				
				
			}else {
				hoder2.tv_item3_line1.setBackgroundResource(R.color.title_bg);
			}
			// The last row hides its lower line; INVISIBLE rather than GONE keeps the row's
			// spacing unchanged.
			if (position==list.size()-1) {
				hoder2.tv_item3_line2.setVisibility(View.INVISIBLE);
			}else {
				hoder2.tv_item3_line2.setVisibility(View.VISIBLE);
			}
			
			
			break;
		default:
			break;
		}
		
		return convertView;
	}
	/**
	 * Reorders the bean's own attachment list in place (images first, each group keeping its
	 * original relative order), so later binds see the same order. The grid positions can then be
	 * split by the image count.
	 */
	private void setAttachmentView(Hoder2 hoder2, final List<Attachment> attachment_list, int position) {
		// A null or empty list hides the grid, and no adapter or click listener is set on it.
		if (attachment_list == null || attachment_list.size() == 0) {
			hoder2.layout_attachment.setVisibility(View.GONE);
		}else {
			// images first, then other files
			List<Attachment> filesNumber = new ArrayList<Attachment>();
			final List<Attachment> imagesNumber = new ArrayList<Attachment>();
			for (Attachment temp : attachment_list) {
				if (Util.isImage(temp.getAttach_url())) {
					imagesNumber.add(temp);
				} else {
					filesNumber.add(temp);
				}
			}
			// Clearing and refilling the same list keeps the bean and the grid adapter pointing at
			// one ordered list.
			attachment_list.clear();
			attachment_list.addAll(imagesNumber);
			attachment_list.addAll(filesNumber);
			if (attachment_list.size() > 0) {
				ImageAdapter tempAdapter = new ImageAdapter(attachment_list,context);
				hoder2.gv_attachments.setAdapter(tempAdapter);
				hoder2.gv_attachments.setVisibility(View.VISIBLE);
				
				hoder2.gv_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// With 2 images and 1 file, positions 0 and 1 open the preview at that
						// index in imagesNumber, and position 2 opens the menu for the file.
						if (position < imagesNumber.size()) {
							showPrvImage(imagesNumber, position);
						} else {
							Util.showMenu(context,
									attachment_list.get(position)
											.getAttach_name(), attachment_list.get(
											position).getAttach_url());
						}
					}
				});
			}
		}						
	}
	/**
	 * Fires on the first pre-draw after a bind, once both text views have heights. It shows the
	 * toggle and registers itself as its click handler only when the long text is taller, then
	 * unregisters; isInit stops a repeat if another pre-draw arrives before removal takes effect.
	 */
	class MyPreDrawListener implements ViewTreeObserver.OnPreDrawListener, View.OnClickListener {
		boolean isInit = false;
		Hoder2 hoder2;
		public MyPreDrawListener(Hoder2 hoder2) {
			this.hoder2 = hoder2;
		}
		@Override
		public boolean onPreDraw() {
			if (!isInit) {
				if (isShowAll(hoder2.content_short,hoder2.content_long)) {
					hoder2.mAttachment.setVisibility(View.VISIBLE);
					hoder2.mAttachment.setOnClickListener(this);
				} else {
					hoder2.mAttachment.setVisibility(View.GONE);
				}
				isInit = true;
				hoder2.content_layout.getViewTreeObserver().removeOnPreDrawListener(this);
			}
			// Returning true lets the frame draw in every case.
			return true;
		}
		
		@Override
		public void onClick(View v) {
			// Switches between the two labels and swaps which text view is visible; if the label
			// holds neither string, a tap changes nothing.
			if (hoder2.mAttachment.getText().equals("全文")) {
				hoder2.mAttachment.setText("收起");
				hoder2.content_short.setVisibility(View.GONE);
				hoder2.content_long.setVisibility(View.VISIBLE);
			} else if (hoder2.mAttachment.getText().equals("收起")) {
				hoder2.mAttachment.setText("全文");
				hoder2.content_short.setVisibility(View.VISIBLE);
				hoder2.content_long.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Compares the measured heights of the two copies of the same text. If the long view is
	 * taller, the short view is shown and true is returned so the caller offers the toggle;
	 * otherwise only the long view is shown. Before layout both heights are 0, which is why it is
	 * called from the pre-draw listener.
	 */
	public boolean isShowAll(TextView short_txt, TextView long_txt) {
		boolean res = false;
		int short_h = short_txt.getHeight();
		int long_h = long_txt.getHeight();
		if (long_h > short_h) {
			short_txt.setVisibility(View.VISIBLE);
			long_txt.setVisibility(View.GONE);
			res = true;
		} else {
			short_txt.setVisibility(View.GONE);
			long_txt.setVisibility(View.VISIBLE);
		}
		return res;
	}
	
//	 ================打开图片预览==============
	private void showPrvImage(List<Attachment> list, int position) {
		Intent intent = new Intent();
		intent.setClass(context, ImagePreviewActivity.class);
		String[] url = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			url[i] = list.get(i).getAttach_url();
		}
		intent.putExtra("extra_urls", url);
		intent.putExtra("EXTRA_POS", position);
		intent.putExtra("extra_nickname", list.get(position).getAttach_name());
		intent.putExtra("extra_uid", list.get(position).getAttach_type());
		context.startActivity(intent);
	}
	
	/**
	 * Holder for state and edit rows; each layout fills only the fields it has.
	 */
	class Holder1 {
		TextView time;
		TextView time1;
		TextView title;
		ImageView image;
		View line;
		TextView title1;
		RelativeLayout layout;
	}
	/**
	 * Its image and line fields hide those of Holder1, so content rows must be accessed through a
	 * Hoder2 reference. gv_attachments and layout_attachment are looked up from the same view id.
	 */
	class Hoder2 extends Holder1{
		TextView content_short;
		TextView content_long;
		LinearLayout content_layout;
		CircularImage image;
		NoScroolGridView gv_attachments;
		ListView mListView;
		TextView mAttachment;
		NoScroolGridView layout_attachment;
		View line;
		LinearLayout ll_item3_2;
		View tv_item3_line1;
		View tv_item3_line2;
		LinearLayout value_layout;
		LinearLayout item3_2;
		TextView content_value;
		RatingBar ratingBar1;
		RatingBar ratingBar2;
		TextView text1;
		TextView text2;
	}
	
	/**
	 * Maps a 0..5 score to a label, with 0 and 1 sharing one label; any other value yields an
	 * empty string.
	 */
	private String getEvaluateText(int in) {
		String str = "";
		switch (in) {
		case 5:
			str = "非常好";
			break;
		case 4:
			str = "很好";
			break;
		case 3:
			str = "一般";
			break;
		case 2:
			str = "较差";
			break;
		case 1:
			str = "很差";
			break;
		case 0:
			str = "很差";
			break;

		default:
			break;
		}
		return str;
	};
}
