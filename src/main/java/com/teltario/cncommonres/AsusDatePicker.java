/*
 * Builds a bottom-anchored dialog that the back key can't dismiss, with year, month and day
 * pickers that all write into one shared Calendar. The constructor seeds that Calendar from the
 * default date, or from now when it is null, and init then builds the title, dialog, pickers and
 * touch routing in that order. A change of year or month rebuilds the day list so only real days
 * of that month are offered, and every change rebuilds the title. OK passes the Calendar's time to
 * the handler. Touches on the touch area are split by horizontal thirds among the three pickers.
 */
package com.teltario.cncommonres;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.cncommonres.AsusPickerView.PickerData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AsusDatePicker {
	private final static String TAG = "AsusDatePicker";

	public interface ResultHandler {
		public void handle(Date date);
	}

	private AlertDialog mSeletorDialog;
	private ResultHandler handler;

	private AsusPickerView mYearPicker;
	private AsusPickerView mMonthPicker;
	private AsusPickerView mDayPicker;
	private ArrayList<PickerData> mYearList;
	private ArrayList<PickerData> mMonthList;
	private ArrayList<PickerData> mDayList;
	private Context mContext;
	private String mTitle;
	private Calendar mSelectedCalender;
	private View mContentView;
	private View touchView;

	public AsusDatePicker(Context context, ResultHandler handler, Date defaultDate) {
		if (defaultDate == null) {
			defaultDate = new Date(System.currentTimeMillis());
		}
		mSelectedCalender = Calendar.getInstance();
		mSelectedCalender.setTime(defaultDate);
		init(context, handler);
	}

	/**
	 * Formats the title with the short weekday and month names in the resource locale, plus the
	 * day and year. On the first call from init the dialog doesn't exist yet, so only mTitle is
	 * set and initDialog then reads it.
	 */
	private void updateTitle() {
		mTitle = mContext.getString(R.string.cnasusres_datepicker_date,
				mSelectedCalender.getDisplayName(Calendar.DAY_OF_WEEK,
						Calendar.SHORT, mContext.getResources()
								.getConfiguration().locale), mSelectedCalender
						.getDisplayName(Calendar.MONTH, Calendar.SHORT, mContext
								.getResources().getConfiguration().locale),
				mSelectedCalender.get(Calendar.DATE), mSelectedCalender
						.get(Calendar.YEAR));
		if (mSeletorDialog != null) {
			mSeletorDialog.setTitle(mTitle);
		}
	}

	/**
	 * initDialog must run before initView and setTouchArea, because both look up their views
	 * inside mContentView, which initDialog inflates.
	 */
	private void init(Context context, ResultHandler handler) {
		mContext = context;
		this.handler = handler;
		updateTitle();
		initDialog();
		initView();
		setTouchArea();
	}

	/**
	 * Guarded by the null check, so a second call keeps the existing dialog. Because it is not
	 * cancelable, only the two buttons close it.
	 */
	private void initDialog() {
		if (mSeletorDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
					.setTitle(mTitle)
					.setPositiveButton(
							mContext.getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									handler.handle(mSelectedCalender.getTime());
									mSeletorDialog.dismiss();
								}
							})
					.setNegativeButton(
							mContext.getString(android.R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									mSeletorDialog.dismiss();
								}
							});
			mContentView = LayoutInflater.from(builder.getContext())
					.inflate(R.layout.cnasusres_3lines_picker, null);
			builder.setView(mContentView);
			mSeletorDialog = builder.create();
			mSeletorDialog.setCancelable(false);
			mSeletorDialog.getWindow().setGravity(Gravity.BOTTOM);
		}
	}

	private void initView() {
		// Year picker does not wrap around
		mYearPicker = (AsusPickerView) mContentView.getRootView()
				.findViewById(R.id.left_picker);
		mYearPicker
				.setOnSelectListener(new AsusPickerView.onSelectListener() {
					@Override
					public void onSelect(int year) {
						// Moving to day 1 before changing the year stops the lenient Calendar from
						// rolling over. For example, 29 Feb 2024 changed to 2023 becomes 1 Feb
						// 2023, then the day is set to min(29, 28) = 28, giving 28 Feb 2023
						// instead of 1 Mar.
						int selectDay = mSelectedCalender
								.get(Calendar.DAY_OF_MONTH);
						mSelectedCalender.set(Calendar.DAY_OF_MONTH, 1);
						mSelectedCalender.set(Calendar.YEAR, year);
						mSelectedCalender.set(Calendar.DAY_OF_MONTH, Math.min(
								selectDay,
								mSelectedCalender
										.getActualMaximum(Calendar.DAY_OF_MONTH)));
						updateDays();
						updateTitle();
					}
				});
		mYearPicker.setCirculation(false);
		mYearPicker.setCanScroll(true);
		if (mYearList == null)
			mYearList = new ArrayList<PickerData>();
		// Years 1970 to 2099 inclusive, 130 entries; both the value and the label are the year.
		for (int i = 1970; i <= 2099; i++) {
			mYearList.add(new PickerData(i, "" + i));
		}
		mYearPicker.setData(mYearList);
		mYearPicker.setSelectedValue(mSelectedCalender.get(Calendar.YEAR));
		// Month picker
		mMonthPicker = (AsusPickerView) mContentView.getRootView()
				.findViewById(R.id.centor_picker);
		mMonthPicker
				.setOnSelectListener(new AsusPickerView.onSelectListener() {
					@Override
					public void onSelect(int month) {
						int selectDay = mSelectedCalender
								.get(Calendar.DAY_OF_MONTH);
						// Same rollover guard as the year listener. For example, 31 Jan 2023
						// changed to February gives min(31, 28) = 28 Feb.
						mSelectedCalender.set(Calendar.DAY_OF_MONTH, 1);
						mSelectedCalender.set(Calendar.MONTH, month);
						mSelectedCalender.set(Calendar.DAY_OF_MONTH, Math.min(
								selectDay,
								mSelectedCalender
										.getActualMaximum(Calendar.DAY_OF_MONTH)));
						updateDays();
						updateTitle();
					}
				});
		mMonthPicker.setCanScroll(true);
		if (mMonthList == null)
			mMonthList = new ArrayList<PickerData>();
		for (int i = 1; i <= 12; i++) {
			// Values are 0-based to match Calendar.MONTH and labels are 1-based, so value 0 shows
			// "1".
			mMonthList.add(new PickerData(i - 1, "" + i));
		}
		mMonthPicker.setData(mMonthList);
		mMonthPicker.setSelectedValue(mSelectedCalender.get(Calendar.MONTH));
		// Day picker
		mDayPicker = (AsusPickerView) mContentView.getRootView().findViewById(
				R.id.right_picker);
		mDayPicker.setOnSelectListener(new AsusPickerView.onSelectListener() {
			@Override
			public void onSelect(int day) {
				// No clamp is needed, because updateDays has already limited the list to the
				// current month's length.
				mSelectedCalender.set(Calendar.DAY_OF_MONTH, day);
				updateTitle();
			}
		});
		mDayPicker.setCanScroll(true);
		updateDays();
	}

	/**
	 * Routes each gesture on the touch area to one picker. ACTION_DOWN picks the picker by x,
	 * using integer thirds: with a width of 300, x below 100 goes to year, 100 to 199 to month,
	 * and 200 to 300 to day. The picker is kept through MOVE so a drag that crosses into another
	 * third stays with it, and it is cleared on UP or CANCEL. Returning true consumes every event.
	 */
	private void setTouchArea() {
		if (mContentView != null) {
			View touchArea = mContentView.getRootView().findViewById(
					R.id.touch_area);
			if (touchArea != null) {
				touchArea.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
							float x = event.getX();
							if (x >= 0 && x < v.getWidth() / 3) {
								touchView = mYearPicker;
							} else if (x >= v.getWidth() / 3
									&& x < (v.getWidth() / 3) * 2) {
								touchView = mMonthPicker;
							} else if (x >= (v.getWidth() / 3) * 2
									&& x <= v.getWidth()) {
								touchView = mDayPicker;
							}
							if (touchView != null) {
								touchView.onTouchEvent(event);
							}
							break;
						case MotionEvent.ACTION_MOVE:
							if (touchView != null) {
								touchView.onTouchEvent(event);
							}
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							if (touchView != null) {
								touchView.onTouchEvent(event);
								touchView = null;
							}
							break;
						}
						return true;
					}
				});
			}
		}
	}

	/**
	 * Rebuilds the day list from 1 to the Calendar's month length, reusing the same list object;
	 * for example, Feb 2023 gives 28 entries. It is skipped while the day picker hasn't been
	 * looked up yet.
	 */
	private void updateDays() {
		if (mDayPicker != null) {
			int days = mSelectedCalender
					.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (mDayList == null)
				mDayList = new ArrayList<PickerData>();
			mDayList.clear();
			for (int i = 1; i <= days; i++) {
				mDayList.add(new PickerData(i, "" + i));
			}
			mDayPicker.setData(mDayList);
			mDayPicker.setSelectedValue(mSelectedCalender
					.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * Does nothing if the dialog was never built.
	 */
	public void show() {
		if (mSeletorDialog != null)
			mSeletorDialog.show();
	}
}
