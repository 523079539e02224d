/*
 * Renders each kind of approval form as a JPEG file and returns the file's path. Every method
 * inflates layouts with no parent, fills their TextViews from the given bean, and adds one row
 * view per list entry to a single LinearLayout. Because that container is never attached to a
 * window, the method measures and lays it out by hand. It then captures the drawing cache as a
 * bitmap and writes it at quality 80 to a millisecond-named file in the hxsj directory under
 * SDCardUtils.getSDCardPath(). No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.velvitro.smarteducation.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Absent;
import com.velvitro.smarteducation.bean.AbsentForm;
import com.velvitro.smarteducation.bean.ApproveBorrow;
import com.velvitro.smarteducation.bean.Expense;
import com.velvitro.smarteducation.bean.ExpenseForm;
import com.velvitro.smarteducation.bean.Journey;
import com.velvitro.smarteducation.bean.JourneyForm;
import com.velvitro.smarteducation.bean.TableModelItem;
import com.velvitro.smarteducation.bean.TableModelList;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FormUtil {

	// 加载出外行程POST表单
	@SuppressLint("InflateParams")
	public static final String getBusinessTripBitmap(Context context,
			JourneyForm journeyForm) {
		// This layout's root becomes the container for the whole image. Inflating with a null root
		// drops the XML root's layout params, which is why InflateParams is suppressed; the manual
		// measure below supplies the size instead.
		LinearLayout oneLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.journey_table_header, null);
		TextView name = (TextView) oneLayout.findViewById(R.id.name);
		TextView reason = (TextView) oneLayout.findViewById(R.id.reason);
		TextView budget = (TextView) oneLayout.findViewById(R.id.budget);
		TextView advance = (TextView) oneLayout.findViewById(R.id.advance);
		name.setText(journeyForm.getName());
		reason.setText(journeyForm.getReason());
		budget.setText(journeyForm.getBudget());
		advance.setText(journeyForm.getAdvance());

		View twoLayout = LayoutInflater.from(context).inflate(
				R.layout.journey_table_buttom1, null);
		// Added after the header fields and before the per-trip rows, since LinearLayout places
		// children in the order they are added.
		oneLayout.addView(twoLayout);

		for (int i = 0; i < journeyForm.getListJourney().size(); i++) {
			View threeLayout = LayoutInflater.from(context).inflate(
					R.layout.journey_table_buttom2, null);
			TextView item1 = (TextView) threeLayout.findViewById(R.id.item1);
			TextView item2 = (TextView) threeLayout.findViewById(R.id.item2);
			TextView item3 = (TextView) threeLayout.findViewById(R.id.item3);
			TextView item4 = (TextView) threeLayout.findViewById(R.id.item4);
			TextView item5 = (TextView) threeLayout.findViewById(R.id.item5);
			TextView item6 = (TextView) threeLayout.findViewById(R.id.item6);
			TextView item7 = (TextView) threeLayout.findViewById(R.id.item7);

			// Sets the number shown in the first column. A name of exactly 行程 shows 1, and any
			// other name has every 行程 removed, so 行程3 shows 3. getTravel_name must not be null, or
			// equals throws.
			if (journeyForm.getListJourney().get(i).getTravel_name()
					.equals("行程")) {
				item1.setText("1");
			} else {
				item1.setText(journeyForm.getListJourney().get(i)
						.getTravel_name().replace("行程", ""));
			}
			item2.setText(journeyForm.getListJourney().get(i)
					.getStartdestrict());
			item3.setText(journeyForm.getListJourney().get(i).getStarttime());
			item4.setText(journeyForm.getListJourney().get(i).getDestination());
			item5.setText(journeyForm.getListJourney().get(i).getEndtime());
			item6.setText(journeyForm.getListJourney().get(i).getTravel_way());
			item7.setText(journeyForm.getListJourney().get(i).getTravel_days());

			oneLayout.addView(threeLayout);
		}

		// get the drawing cache
		oneLayout.setDrawingCacheEnabled(true);
		// UNSPECIFIED in both directions lets the view take its natural content size, because no
		// parent constrains it. Without this measure and the layout call, the detached view would
		// have zero size and nothing to draw into the cache.
		oneLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		oneLayout.layout(0, 0, oneLayout.getMeasuredWidth(),
				oneLayout.getMeasuredHeight());
		oneLayout.buildDrawingCache();

		Bitmap bitmap = null;
		String path = null;
		try {
			// 获取bitmap
			bitmap = oneLayout.getDrawingCache(false);
			// 将bitmap存储为jpg格式的图片
			String parDir = SDCardUtils.getSDCardPath() + "/hxsj/";
			// mkdir creates only the last directory level, so the SD card path itself must already
			// exist. Its result is not checked; a missing directory shows up as the
			// FileNotFoundException thrown by FileOutputStream below.
			File parFile = new File(parDir);
			if (!parFile.exists()) {
				parFile.mkdir();
			}

			// The file name is the current time in milliseconds, so each call normally writes a
			// new file rather than reusing one.
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(parDir + fileName + ".jpg");

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));

			// Quality 80 is on the 0 to 100 scale that Bitmap.compress uses for JPEG.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			// 获得图片的绝对路径
			path = parDir + fileName + ".jpg";
		} catch (IOException e) {
			// On any IOException the stack trace is printed and path stays null, so callers get
			// null instead of an exception.
			e.printStackTrace();
		}
		// The returned string is the same directory, name and .jpg suffix the file was created
		// from.
		return path;
	}

	// 加载事假POST表单
	@SuppressLint("InflateParams")
	public static final String getAbsentLeaveBitmap(Context context,
			AbsentForm absentForm) {
		// There is no separate header view here; each leave row goes directly under
		// absent_table_buttom1.
		LinearLayout oneLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.absent_table_buttom1, null);

		for (int i = 0; i < absentForm.getAbsents().size(); i++) {
			View twoLayout = LayoutInflater.from(context).inflate(
					R.layout.absent_table_buttom2, null);

			// Only item2 to item5 are looked up; reason, start time, end time and duration fill
			// them in that order.
			TextView item2 = (TextView) twoLayout.findViewById(R.id.item2);
			TextView item3 = (TextView) twoLayout.findViewById(R.id.item3);
			TextView item4 = (TextView) twoLayout.findViewById(R.id.item4);
			TextView item5 = (TextView) twoLayout.findViewById(R.id.item5);

			item2.setText(absentForm.getAbsents().get(i).getAbsent_reason());
			item3.setText(absentForm.getAbsents().get(i).getAbsent_starttime());
			item4.setText(absentForm.getAbsents().get(i).getAbsent_endtime());
			item5.setText(absentForm.getAbsents().get(i).getAbsent_duration());
			oneLayout.addView(twoLayout);
		}

		// get the drawing cache
		oneLayout.setDrawingCacheEnabled(true);
		// This is the same off-screen sequence as the trip form. Measure must come before layout,
		// and both must come before buildDrawingCache, or the cache has no size.
		oneLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		oneLayout.layout(0, 0, oneLayout.getMeasuredWidth(),
				oneLayout.getMeasuredHeight());
		oneLayout.buildDrawingCache();

		Bitmap bitmap = null;
		String path = null;
		try {
			// 获取bitmap
			bitmap = oneLayout.getDrawingCache(false);
			// 将bitmap存储为jpg格式的图片
			String parDir = SDCardUtils.getSDCardPath() + "/hxsj/";

			File parFile = new File(parDir);
			if (!parFile.exists()) {
				parFile.mkdir();
			}

			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(parDir + fileName + ".jpg");
			myCaptureFile.canWrite();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));

			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			// 获得图片的绝对路径
			path = parDir + fileName + ".jpg";
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when writing the image failed with an IOException.
		return path;
	}

	// 报销单POST表单
	@SuppressLint("InflateParams")
	public static final String getExpenseBitmap(Context context,
			ExpenseForm expenseForm) {
		LinearLayout oneLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.expense_table_button1, null);

		// Adds one row per expense showing name, money and note. An empty list yields an image of
		// just the expense_table_button1 layout.
		for (int i = 0; i < expenseForm.getList().size(); i++) {
			View twoLayout = LayoutInflater.from(context).inflate(
					R.layout.expense_table_button2, null);

			TextView item1 = (TextView) twoLayout.findViewById(R.id.item1);
			TextView item2 = (TextView) twoLayout.findViewById(R.id.item2);
			TextView item3 = (TextView) twoLayout.findViewById(R.id.item3);
			
			item1.setText(expenseForm.getList().get(i).getExpense_name());
			item2.setText(expenseForm.getList().get(i).getExpense_money());
			item3.setText(expenseForm.getList().get(i).getExpense_note());
			
			oneLayout.addView(twoLayout);
		}

		// get the drawing cache
		oneLayout.setDrawingCacheEnabled(true);
		oneLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		oneLayout.layout(0, 0, oneLayout.getMeasuredWidth(),
				oneLayout.getMeasuredHeight());
		oneLayout.buildDrawingCache();

		Bitmap bitmap = null;
		String path = null;
		try {
			// 获取bitmap
			bitmap = oneLayout.getDrawingCache(false);
			// 将bitmap存储为jpg格式的图片
			String parDir = SDCardUtils.getSDCardPath() + "/hxsj/";

			File parFile = new File(parDir);
			if (!parFile.exists()) {
				parFile.mkdir();
			}

			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(parDir + fileName + ".jpg");

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));

			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			// 获得图片的绝对路径
			path = parDir + fileName + ".jpg";
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when writing the image failed with an IOException.
		return path;
	}

	// 借款单POST表单
	@SuppressLint("InflateParams")
	public static final String getBorrowBitmap(Context context,
			ApproveBorrow borrowForm) {
		// A single fixed layout with no repeating rows; person, reason and amount fill item1 to
		// item3.
		LinearLayout oneLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.borrow_table_layout, null);

		TextView item1 = (TextView) oneLayout.findViewById(R.id.item1);
		TextView item2 = (TextView) oneLayout.findViewById(R.id.item2);
		TextView item3 = (TextView) oneLayout.findViewById(R.id.item3);
		item1.setText(borrowForm.getPerson());
		item2.setText(borrowForm.getReason());
		item3.setText(borrowForm.getAmount());
		// get the drawing cache
		oneLayout.setDrawingCacheEnabled(true);
		oneLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		oneLayout.layout(0, 0, oneLayout.getMeasuredWidth(),
				oneLayout.getMeasuredHeight());
		oneLayout.buildDrawingCache();

		Bitmap bitmap = null;
		String path = null;
		try {
			// 获取bitmap
			bitmap = oneLayout.getDrawingCache(false);
			// 将bitmap存储为jpg格式的图片
			String parDir = SDCardUtils.getSDCardPath() + "/hxsj/";
			File parFile = new File(parDir);
			if (!parFile.exists()) {
				parFile.mkdir();
			}

			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(parDir + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));

			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			// 获得图片的绝对路径
			path = parDir + fileName + ".jpg";
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when writing the image failed with an IOException.
		return path;
	}

	// 动态表单
	@SuppressLint("InflateParams")
	public static final String getDynamicBitmap(Context context,
			List<TableModelList> data) {
		// attach_image_base is inflated only to host layout_attachment, which is the view that is
		// actually measured and captured.
		View view = LayoutInflater.from(context).inflate(
				R.layout.attach_image_base, null);

		LinearLayout layout_attachment = (LinearLayout) view
				.findViewById(R.id.layout_attachment);

		// data must hold at least one entry. The first entry's elements set the column count and
		// header names, and every row must have at least that many elements, or get(j) throws.
		int field_item_size = data.get(0).getElements_list().size();// 项目的字段表单个数
		int width[] = new int[field_item_size];
		// Holds the sum of the natural widths of every column except the last. That sum lets the
		// last column fill the rest of the screen.
		int leng = 0;// 存放之前所有项目字段的长度的总和
		LinearLayout title_layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.attach_image_base_holder, null);
		for (int i = 0; i < field_item_size; i++) {
			LinearLayout title_child_layout1 = (LinearLayout) LayoutInflater
					.from(context).inflate(
							R.layout.attach_image_base_content1, null);
			TextView rowText = (TextView) title_child_layout1
					.findViewById(R.id.rowtext);
			rowText.setText(data.get(0).getElements_list().get(i)
					.getElement_name());
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			// The header text's natural width becomes the width of its whole column; content text
			// never widens a column.
			rowText.measure(w, h);
			// The last column is widened to the remaining screen width when its text is narrower.
			// For example, on a 1080-pixel screen with earlier columns of 200 and 300, leng is 500
			// and the remaining space is 580. A last header measuring 150 gets 580, while one
			// measuring 700 keeps 700.
			if (i == field_item_size - 1) {
				if (rowText.getMeasuredWidth() < ScreenUtils
						.getScreenWidth(context) - leng) {
					width[i] = ScreenUtils.getScreenWidth(context) - leng;
				} else {
					width[i] = rowText.getMeasuredWidth();
				}

				rowText.setWidth(width[i]);
			} else {
				width[i] = rowText.getMeasuredWidth();
				leng += width[i];
			}
			title_layout.addView(title_child_layout1);
		}
		layout_attachment.addView(title_layout);

		// This loop starts at 0, so the first entry's element data appears as the first content
		// row under the header built from its element names.
		for (int i = 0; i < data.size(); i++) {
			LinearLayout content_layout = (LinearLayout) LayoutInflater.from(
					context).inflate(R.layout.attach_image_base_holder, null);
			for (int j = 0; j < field_item_size; j++) {
				LinearLayout title_child_layout2 = (LinearLayout) LayoutInflater
						.from(context).inflate(
								R.layout.attach_image_base_content2, null);
				TextView data_content = (TextView) title_child_layout2
						.findViewById(R.id.rowtext);
				data_content.setText(data.get(i).getElements_list().get(j)
						.getElement_data());
				// Each content cell takes its header column's width so the columns line up across
				// rows.
				data_content.setWidth(width[j]);
				content_layout.addView(title_child_layout2);
			}
			layout_attachment.addView(content_layout);
		}

		// get the drawing cache
		layout_attachment.setDrawingCacheEnabled(true);
		// Only layout_attachment is measured and laid out here, not its parent view, so the bitmap
		// covers just the header row and the data rows.
		layout_attachment.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		layout_attachment.layout(0, 0,
				layout_attachment.getMeasuredWidth(),
				layout_attachment.getMeasuredHeight());
		layout_attachment.buildDrawingCache();

		Bitmap bitmap = null;
		String path = null;
		try {
			// 获取bitmap
			bitmap = layout_attachment.getDrawingCache(false);
			// 将bitmap存储为jpg格式的图片
			String parDir = SDCardUtils.getSDCardPath() + "/hxsj/";
			File parFile = new File(parDir);
			if (!parFile.exists()) {
				parFile.mkdir();
			}

			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(parDir + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));

			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			// 获得图片的绝对路径
			path = parDir + fileName + ".jpg";
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
}
