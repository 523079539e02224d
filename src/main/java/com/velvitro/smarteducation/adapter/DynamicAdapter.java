/*
 * Binds a list of DynamicEntity posts to list rows, showing author, avatar, time, emotion-rendered
 * text, a picture grid and praise and comment counts. Each entity's dynType holds the
 * expand/collapse state for long text. The toggle flips that state and calls notifyDataSetChanged,
 * so getView applies the new visibility on the next bind. Praise taps update the count and the
 * local praise list at once, then send an addPraise GET through getDynamicData. The delete icon is
 * shown only on the current user's posts; it opens a one-entry bottom menu and calls
 * delDynamicEdit, which removes the row only after the server answers with success.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ContactDetailActivity2;
import com.velvitro.smarteducation.adapter.dynadapter.NineGridTestLayout;
import com.velvitro.smarteducation.bean.DynamicEntity;
import com.velvitro.smarteducation.bean.PraiseBean;
import com.velvitro.smarteducation.dynamic.EditEmotionActivity;
import com.velvitro.smarteducation.dynamic.model.EditJsonBean;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.http.http.ConstUtils;
import com.velvitro.smarteducation.http.http.ProtocalEngineObserver;
import com.velvitro.smarteducation.http.http.RequestManager;
import com.velvitro.smarteducation.logger.L;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.util.face.SpanStringUtils;
import com.velvitro.smarteducation.widget.ButtomMenuDialog;
import com.velvitro.smarteducation.widget.CircularImage;
import com.velvitro.smarteducation.widget.praise.PraiseView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DynamicAdapter extends BaseAdapter implements ProtocalEngineObserver{
	
	private Context ctx;
	private List<DynamicEntity> dynList;
	/**
	 * Reassigned on every getView call, so it holds the holder of the row bound most recently
	 * rather than one per position.
	 */
	private TextHolder holder;
	private SparseArray<Integer> mTextStateList;
	private BitmapUtils mBitmapUtils;
	private final int MAX_LINE_COUNT = 4; 
	private final int STATE_UNKNOW = -1; 
	private final int STATE_NOT_OVERFLOW = 1; 
	private final int STATE_COLLAPSED = 2; 
	private final int STATE_EXPANDED = 3; 
	private int comm = -1;
	
	public DynamicAdapter(Context ctx, List<DynamicEntity> dynList) {
		super();
		this.ctx = ctx;
		this.dynList = dynList;
		this.mTextStateList = new SparseArray<Integer>();
		this.mBitmapUtils = Util.getBitmapUtils(ctx);
		Util.getDiskCacheDir(ctx, "bitmap");
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return dynList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return dynList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list has no recycled view to offer. Otherwise the
		// TextHolder stored as the view's tag is reused, so findViewById runs once per inflated
		// row.
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.dynamic_item, null);
			holder = new TextHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TextHolder) convertView.getTag();
		}
		// Both content views receive the same emotion-rendered text. The branches below decide
		// which one is visible.
		holder.tvContent.setText(SpanStringUtils.getEmotionContent(1, ctx, holder.tvContent, dynList.get(position).getDynamicList().getContent()));
		holder.tvContent1.setText(SpanStringUtils.getEmotionContent(1, ctx, holder.tvContent1, dynList.get(position).getDynamicList().getContent()));
		// Posts whose trimmed text is under 120 characters get no toggle label and always show
		// tvContent. A 130-character post with dynType 1 shows tvContent1 with the label "收起";
		// with dynType 0 it shows tvContent with "全文". Any other dynType leaves the visibility and
		// label as the recycled row had them.
		if (dynList.get(position).getDynamicList().getContent().trim().length() < 120) {
			holder.tvCollapse.setText("");
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent1.setVisibility(View.GONE);
		} else if (dynList.get(position).getDynType() == 1) {
			holder.tvContent.setVisibility(View.GONE);
			holder.tvContent1.setVisibility(View.VISIBLE);
            holder.tvCollapse.setText("收起");
        } else if (dynList.get(position).getDynType() == 0) {
        	holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent1.setVisibility(View.GONE);
            holder.tvCollapse.setText("全文");
        } 
		// The position is stored as a tag and parsed back in the listener, so the click acts on
		// the entity at that index when the click happens.
		holder.tvCollapse.setTag(position);
		holder.tvCollapse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i = Integer.parseInt(v.getTag().toString());
				// dynType 1 becomes 0 and any other value becomes 1. notifyDataSetChanged then
				// re-runs getView, and the branches above show the matching text view and label.
				// For example, a row at dynType 1 becomes 0 and then shows tvContent with "全文".
				if (dynList.get(i).getDynType() == 1) {
					holder.tvContent.setVisibility(View.GONE);
					holder.tvContent1.setVisibility(View.VISIBLE);
					dynList.get(i).setDynType(0);
				} else {
					holder.tvContent.setVisibility(View.VISIBLE);
					holder.tvContent1.setVisibility(View.GONE);
					dynList.get(i).setDynType(1);
				}
				
				notifyDataSetChanged();
			}
		});
		holder.tvTime.setText(dynList.get(position).getDynamicList().getCreate_time());
		holder.tvName.setText(dynList.get(position).getUserInfoList().getUser_name());
		// tvSpeak shows the praise count and tvPraise shows the comment count.
		holder.tvSpeak.setText(dynList.get(position).getDynamicList().getPraise_num()+"");
		holder.tvPraise.setText(dynList.get(position).getDynamicList().getComment_num()+"");
		// The delete icon is shown only when the post's user id equals the logged-in user's id.
		// The else branch hides it, so a recycled row cannot keep an icon that belonged to another
		// post.
		if (dynList.get(position).getUserInfoList().getUser_id().equals(AppLoader.getInstance().getmUserInfo().getUser_id())) {
			holder.imgDel.setVisibility(View.VISIBLE);
			holder.imgDel.setTag(position);
			holder.imgDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int i = Integer.parseInt(v.getTag().toString());
					String[] str = new String[1];
					str[0] = "删除";
					final ButtomMenuDialog dialog = new ButtomMenuDialog(ctx, str, false);
					dialog.show();
					dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
							dialog.dismiss();
							// Only id 0 starts the deletion; any other id closes the dialog
							// without further action.
							switch (Integer.parseInt(id + "")) {
							case 0:
								delDynamicEdit(dynList.get(i).getDynamicList().getId(),i);
								break;

							default:
								break;
							}
						}
					});
				}
			});
		} else {
			holder.imgDel.setVisibility(View.GONE);
		}
		// An empty picture list hides the grid. Otherwise the grid is given the whole list to lay
		// out.
		if (dynList.get(position).getPictureList().size() == 0) {
			holder.noGridView.setVisibility(View.GONE);
		} else {
			holder.noGridView.setVisibility(View.VISIBLE);
			holder.noGridView.setUrlList(dynList.get(position).getPictureList());
		}
		holder.headImage.setTag(position);
		// Opens the contact detail screen for the post's author, passing the user id, mobile
		// number and name as extras.
		holder.headImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int i = Integer.parseInt(v.getTag().toString());
				Intent intent = new Intent();
				intent.setClass(ctx, ContactDetailActivity2.class);
				intent.putExtra("account", dynList.get(i).getUserInfoList().getUser_id());
				intent.putExtra("contactMoblie", dynList.get(i).getUserInfoList().getMobile_phone());
				intent.putExtra("contactName", dynList.get(i).getUserInfoList().getUser_name());
				ctx.startActivity(intent);
			}
		});
		
		mBitmapUtils.display(holder.headImage, dynList.get(position).getUserInfoList().getAvatar());
		// The whole praise list is scanned, and isPraise is true if any entry has the current
		// user's id. This sets the initial checked state of the praise icon.
		boolean isPraise = false;
		for (int i = 0; i < dynList.get(position).getPraiseList().size(); i++) {
			if (dynList.get(position).getPraiseList().get(i).getUser_id().equals(AppLoader.getInstance().getmUserInfo().getUser_id())) {
				isPraise = true;
			}
		}
		holder.imgSpeak.setChecked(isPraise);
		holder.tvSpeak.setText(dynList.get(position).getDynamicList().getPraise_num()+"");
		holder.llSpeak.setTag(position);
		holder.llSpeak.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int i = Integer.parseInt(v.getTag().toString());
				// This relies on the child order of llSpeak: child 0 is the PraiseView and child 1
				// is the count TextView.
				PraiseView imgView = (PraiseView) ((LinearLayout)v).getChildAt(0);
				TextView tvView = (TextView) ((LinearLayout)v).getChildAt(1);
				// checkChange flips the state first, so the branch follows the new state. The
				// count is parsed from the text on screen, so a displayed "5" becomes 6 when
				// checking and 4 when unchecking.
				imgView.checkChange();
				if (imgView.isChecked()){
					int num = Integer.parseInt(tvView.getText().toString()) + 1;
					tvView.setText(num + "");
	                // Both checking and unchecking send the same addPraise request. The local
	                // praise list gains the user's entry when checking and loses it when unchecking.
	                getDynamicData(dynList.get(i).getDynamicList().getId());
	                // The new count is written back to the entity, so a later rebind shows the
	                // same number the user just saw.
	                dynList.get(i).getDynamicList().setPraise_num(num);
	                PraiseBean praBean = new PraiseBean();
	         		praBean.setUser_id(AppLoader.getInstance().getmUserInfo().getUser_id());
	         		praBean.setTrue_name(AppLoader.getInstance().getmUserInfo().getTrue_name());
	                dynList.get(i).getPraiseList().add(praBean);
	            } else {
	            	int num = Integer.parseInt(tvView.getText().toString()) - 1;
	            	tvView.setText(num + "");
	            	getDynamicData(dynList.get(i).getDynamicList().getId());
	            	dynList.get(i).getDynamicList().setPraise_num(num);
	            	List<PraiseBean> praList = dynList.get(i).getPraiseList();
	            	// The loop runs backwards so that removing an element does not shift the
	            	// entries still to be checked. Every entry with the current user's id is
	            	// removed.
	            	for (int j = praList.size() - 1; j >= 0; j--) {
	            		if (praList.get(j).getUser_id().equals(AppLoader.getInstance().getmUserInfo().getUser_id())) {
	            			praList.remove(j);
	            		}
	            	}
	            }
			}
		});
		holder.llPraise.setTag(position);
		holder.llPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i = Integer.parseInt(v.getTag().toString());
				Bundle bundle = new Bundle();
				// The post's dynamic-list object is passed as the serializable extra "conEntity"
				// for the comment screen.
				bundle.putSerializable("conEntity", dynList.get(i).getDynamicList());
				Intent intent = new Intent(ctx, EditEmotionActivity.class);
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the child views of one dynamic_item row so that rebinding does not search the view
	 * tree again.
	 */
	public class TextHolder {
		public CircularImage headImage;
		public NineGridTestLayout noGridView;
		public TextView tvName, tvTime, tvContent, tvContent1, tvCollapse, tvSpeak, tvPraise;
		public LinearLayout llSpeak, llPraise, ll_dynamic_content;
		public PraiseView imgSpeak;
		public ImageView imgPraise, imgDel;
		
		public TextHolder(View itemView) {
			headImage = (CircularImage) itemView.findViewById(R.id.head_dyn_image);
    		tvName = (TextView) itemView.findViewById(R.id.tv_dyn_name);
    		tvTime = (TextView) itemView.findViewById(R.id.tv_dyn_time);
    		imgDel = (ImageView) itemView.findViewById(R.id.img_dyn_del);
    		tvContent = (TextView) itemView.findViewById(R.id.tv_dyn_content);
    		tvContent1 = (TextView) itemView.findViewById(R.id.tv_dyn_content1);
    		tvCollapse = (TextView) itemView.findViewById(R.id.tv_expand_or_collapse);
            noGridView = (NineGridTestLayout) itemView.findViewById(R.id.grid_dynamic);
            tvPraise = (TextView) itemView.findViewById(R.id.tv_dyn_praise);
            tvSpeak = (TextView) itemView.findViewById(R.id.tv_dyn_speak);
            imgPraise = (ImageView) itemView.findViewById(R.id.img_dyn_praise);
            imgSpeak = (PraiseView) itemView.findViewById(R.id.img_dyn_speak);
            llSpeak = (LinearLayout) itemView.findViewById(R.id.ll_dyn_speak);
            llPraise = (LinearLayout) itemView.findViewById(R.id.ll_dyn_praise);
            ll_dynamic_content = (LinearLayout) itemView.findViewById(R.id.ll_dynamic_content);
		}
		
	}
	//点赞
	private void getDynamicData(String dynId){
		// The praise request carries the user and post ids as query parameters along with the base
		// request parameters. A successful response is only logged. A failure shows a toast and
		// records an analytics event with the exception message and error text.
		String url = UrlUtils.getCirFriendUrl("addPraise");
		url = url + "?user_id=" + AppLoader.getInstance().getmUserInfo().getUser_id() +
				"&dynamic_id=" + dynId;

		final ParamUtils mParamter = new ParamUtils();
	    if(mParamter != null)
	    {
	    	HttpUtils mHttpUtils = null;
		    if(mHttpUtils == null)
		    {
		    	mHttpUtils = RequestManager.getHttpUtils();
		    }

			mHttpUtils.send(HttpRequest.HttpMethod.GET, url, mParamter.getBaseRequestParams(), new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.show(ctx,"");
					MobclickAgent.onEvent(ctx, "DynamicAdapter----getDynamicData----" + arg0.getMessage() + "-----" + arg1);
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					L.e("", arg0.result);
				}
			});
		}
	}

	/* (non-Javadoc)
	 * @see com.velvitro.smarteducation.http.http.ProtocalEngineObserver#OnProtocalFinished(java.lang.Object, int)
	 */
	@Override
	public void OnProtocalFinished(Object obj, int curSchema) {
		// Only the DEL_COMMEND_ITEM schema is handled. Its response is parsed as EditJsonBean;
		// status 200 needs no further action, and any other status is sent to analytics together
		// with the server message.
		if(curSchema == ConstUtils.DEL_COMMEND_ITEM){
			EditJsonBean dynamicBean;

			Gson gson = new Gson();
			dynamicBean = gson.fromJson(obj.toString(), EditJsonBean.class);

			if(dynamicBean.getStatus()==200){

			}else{
			   MobclickAgent.onEvent(ctx, "DynamicAdapter----" + curSchema + "----" + dynamicBean.getMsg());
			}
		}
	  }
	  @Override
	  public void OnProtocalError(int errorCode, int curSchema) {
		  // Errors are only reported to analytics, tagged with the schema and error code.
		  MobclickAgent.onEvent(ctx, "DynamicAdapter----" + curSchema + "----" + errorCode);
	  }
	  private void delDynamicEdit(String cId,final int i){
	    	// The post id and the current user id are sent as query parameters of a GET request.
	    	String url = UrlUtils.getCirFriendUrl("deleteDynamic");
	    	url = url + "?id=" + cId + "&user_id=" + AppLoader.getInstance().getmUserInfo().getUser_id();
	    	final DynamicEntity delEntity = dynList.get(i);

		    final ParamUtils mParamter = new ParamUtils();
		    if(mParamter != null){
		    	HttpUtils mHttpUtils = null;
			    if(mHttpUtils == null){
			    	mHttpUtils = RequestManager.getHttpUtils();
			    }

				mHttpUtils.send(HttpRequest.HttpMethod.GET, url, mParamter.getBaseRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the toast shows the error text supplied by the HTTP callback.
						ToastUtils.show(ctx,arg1);
						MobclickAgent.onEvent(ctx, "DynamicAdapter----delDynamicEdit----" + arg0.getMessage() + "-----" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The removal uses the entry captured when the delete was requested, so a
						// change to the list before the response arrives does not shift it.
						dynList.remove(delEntity);
						ToastUtils.show(ctx, "删除成功");
						// Redraws the list so the removed post's row disappears.
						notifyDataSetChanged();
					}
				});
			}
		}
}
