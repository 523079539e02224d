/*
 * Lists the expense forms of a claim, each with name, amount and note, and lets the user delete
 * one after a confirmation dialog. Binding also writes a label and the position back into each
 * Expense. A lone form is labelled 报销单 (expense form) with its header hidden, while with several
 * forms each gets 报销单 plus its 1-based number. Dialog reads that label for its prompt, removes the
 * entry on confirm and refreshes, so the remaining forms are renumbered on the next bind.
 */
package com.velvitro.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Expense;

import java.util.ArrayList;
import java.util.List;

public class ApproveExpenseAdapter extends BaseAdapter {

	List<Expense> list = new ArrayList<Expense>();
	Context context;

	public ApproveExpenseAdapter(List<Expense> list, Context context) {
		// Replaces the empty list from the field initializer with the caller's list reference, so
		// deletions in Dialog change the caller's list too.
		this.list = list;
		this.context = context;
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
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_approval_expense, null);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.expense_name);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.expense_money);
			holder.text3 = (TextView) convertView
					.findViewById(R.id.expense_note);
			holder.top_layout = (RelativeLayout) convertView
					.findViewById(R.id.expense_top_layout);
			holder.absent_num = (TextView) convertView
					.findViewById(R.id.expense_num);
			holder.delete = (TextView) convertView
					.findViewById(R.id.expense_delete);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (list.size() == 1) {
			holder.top_layout.setVisibility(View.GONE);
		} else {
			holder.top_layout.setVisibility(View.VISIBLE);
			holder.absent_num.setText("报销单" + (position + 1));
		}

		// Example: with three forms, position 1 becomes 报销单2; once deletions leave a single form,
		// it reverts to plain 报销单.
		if (list.size() == 1) {
			list.get(position).setExpense_item_name("报销单");
		} else {
			list.get(position).setExpense_item_name("报销单" + (position + 1));
		}
		list.get(position).setPosition(position);

		holder.text1.setText(list.get(position).getExpense_name());
		holder.text2.setText(list.get(position).getExpense_money());
		holder.text3.setText(list.get(position).getExpense_note());
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// position is fixed when the row is bound; the refresh after a delete rebinds
				// rows, so later clicks use the current positions.
				Dialog(position);
			}

		});
		return convertView;
	}

	// 更改报销单的列表
	public void Dialog(final int id) {
		// 删除报销单提示框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("删除");
		builder.setMessage("确定要删除" + list.get(id).getExpense_item_name() + "吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Removes by index, then notifyDataSetChanged rebinds the visible rows, which
				// renumbers their labels and positions.
				list.remove(id);
				notifyDataSetChanged();
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.create().show();
	}

	class Holder {
		TextView text1;
		TextView text2;
		TextView text3;
		TextView absent_num;
		TextView delete;
		RelativeLayout top_layout;
	}

}
