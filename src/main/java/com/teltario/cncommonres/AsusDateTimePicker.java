/*
 * Shows a bottom-anchored dialog that the back key can't dismiss, with hour, minute and date
 * pickers that all write into one shared Calendar; its single neutral button hands that Calendar's
 * time to the handler. The date range is either one year either side of the default date or the
 * given start and end dates, and it falls back to the one-year range when the start is after the
 * end. Each date entry's value is a day number from getDate, and getCalendar turns a selected
 * value back into a date, so labels can switch between "month.day" and lunar text without changing
 * values. For Chinese-language locales whose range fits the lunar years, a tab toggles the labels
 * and rebuilds the list.
 */
package com.teltario.cncommonres;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.teltario.cncommonres.AsusPickerView.PickerData;
import com.teltario.cncommonres.util.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AsusDateTimePicker {
	private final static String TAG = "AsusDateTimePicker";

	public interface ResultHandler {
		public void handle(Date date);
	}

	private AlertDialog mSeletorDialog;
	private ResultHandler handler;

	private AsusPickerView mHourPicker;
	private AsusPickerView mMinutePicker;
	private AsusPickerView mDatePicker;
	private ArrayList<PickerData> mHourList;
	private ArrayList<PickerData> mMinuteList;
	private ArrayList<PickerData> mDateList;
	private Context mContext;
	private String mTitle;
	private Calendar mSelectedCalender;
	private Calendar mStartCalendar;
	private Calendar mEndCalendar;
	private View mContentView;
	private boolean isSolar = true;

	/**
	 * A null default date means now; the range runs from one year before it to one year after it.
	 */
	public AsusDateTimePicker(Context context, ResultHandler handler,
			Date defaultDate) {
		if (defaultDate == null) {
			defaultDate = new Date(System.currentTimeMillis());
		}
		mSelectedCalender = Calendar.getInstance();
		mSelectedCalender.setTime(defaultDate);
		mStartCalendar = Calendar.getInstance();
		mStartCalendar.setTime(defaultDate);
		mStartCalendar.add(Calendar.YEAR, -1);
		mEndCalendar = Calendar.getInstance();
		mEndCalendar.setTime(defaultDate);
		mEndCalendar.add(Calendar.YEAR, 1);
		init(context, handler);
	}
	
	/**
	 * If the start is after the end, both are replaced by the default date minus and plus one
	 * year. For example, a default in year Y gives the range from year Y-1 to year Y+1, on the
	 * same day and time.
	 */
	public AsusDateTimePicker(Context context, ResultHandler handler,
			Date startDate, Date endDate, Date defaultDate) {
		mSelectedCalender = Calendar.getInstance();
		mSelectedCalender.setTime(defaultDate);
		mStartCalendar = Calendar.getInstance();
		mStartCalendar.setTime(startDate);
		mEndCalendar = Calendar.getInstance();
		mEndCalendar.setTime(endDate);
		if (mStartCalendar.after(mEndCalendar)) {
			// default range : (DefaultYear-1) ~ (DefaultYear+1)
			Log.e(TAG,
					"StartDate after endDate is not allowed! Use default range.");
			mStartCalendar.setTime(defaultDate);
			mStartCalendar.add(Calendar.YEAR, -1);
			mEndCalendar.setTime(defaultDate);
			mEndCalendar.add(Calendar.YEAR, 1);
		}
		init(context, handler);
	}

	public void setTitle(String title) {
		mTitle = title;
		mSeletorDialog.setTitle(mTitle);
	}

	/**
	 * mTitle must be set before initDialog reads it. checkIfChinese runs last because the tab
	 * lives in mContentView and its click handlers call initDateList, which needs mDatePicker.
	 */
	private void init(Context context, ResultHandler handler) {
		mContext = context;
		this.handler = handler;
		mTitle = context.getResources().getString(
				R.string.cnasusres_datetime_picker_title_default);
		initDialog();
		initView();
		checkIfChinese();
	}

	/**
	 * True when the resource locale's language code ends with "zh".
	 */
	private boolean isChinese() {
		Locale locale = mContext.getResources().getConfiguration().locale;
		String language = locale.getLanguage();

		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	/**
	 * The visible path activates solar first, matching the initial isSolar value of true. Each tab
	 * click flips the activation and rebuilds the list with the new labels. The values stay the
	 * same, so initDateList reselects the same date. When the tab is absent, nothing changes.
	 */
	private void setSolarVisable(boolean visable) {
		View tab = mContentView.getRootView().findViewById(R.id.calendartab);
		if (tab != null) {
			if (visable) {
				tab.setVisibility(View.VISIBLE);
				final View solar = mContentView.getRootView().findViewById(
						R.id.solar);
				final View lunar = mContentView.getRootView().findViewById(
						R.id.lunar);
				solar.setActivated(true);
				solar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						solar.setActivated(true);
						lunar.setActivated(false);
						isSolar = true;
						initDateList();
					}
				});
				lunar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						solar.setActivated(false);
						lunar.setActivated(true);
						isSolar = false;
						initDateList();
					}
				});
			} else {
				tab.setVisibility(View.GONE);
				isSolar = false;
			}
		}
	}

	private void checkIfChinese() {
		if (isChinese()) {
			// Check year scope
			if (mStartCalendar.get(Calendar.YEAR) > 1900
					&& mEndCalendar.get(Calendar.YEAR) <= 2099) {
				setSolarVisable(true);
			} else {
				// Not support the years that LunarCalendar can't support
				Log.e(TAG,
						"There are not sopport Lunar years. Support years from 1900 to 2099");
				setSolarVisable(false);
			}
		} else {
			setSolarVisable(false);
		}
	}

	/**
	 * Whole days since the epoch of the calendar's local date, whatever its hour. Example: 11
	 * January 1970 gives 10. Date list values are these numbers.
	 */
	private int getDate(Calendar day) {
		// Adding the zone and DST offsets turns UTC millis into local wall-clock time before
		// dividing. For example, 00:30 on 11 Jan 1970 at UTC+8 is 16:30 on 10 Jan in UTC, which is
		// 9 days and 16.5 hours; adding 8 hours gives 10 days and 0.5 hours, so the result is 10.
		return (int) ((day.getTimeInMillis() + day.get(Calendar.ZONE_OFFSET)
				+ day.get(Calendar.DST_OFFSET)) / 1000 / 3600 / 24);
	}

	/**
	 * Read in UTC, where the day number's midnight falls on that very date.
	 */
	private Calendar getCalendar(int date) {
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// The 1000L keeps the product in long, since 20000 days alone is 1.728e12 ms, beyond int.
		// For example, date 10 gives 864,000,000 ms, which is 11 Jan 1970 00:00 UTC.
		day.setTimeInMillis(date * 1000L * 3600 * 24);
		return day;
	}

	private void initDialog() {
		if (mSeletorDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
					.setTitle(mTitle)
					.setNeutralButton(
							mContext.getResources().getString(
									R.string.cnasusres_datetime_picker_btn),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									handler.handle(mSelectedCalender.getTime());
									mSeletorDialog.dismiss();
								}
							});
			mContentView = LayoutInflater.from(builder.getContext())
					.inflate(R.layout.cnasusres_datetime_picker, null);
			builder.setView(mContentView);
			mSeletorDialog = builder.create();
			// The neutral button is the only way to close the dialog.
			mSeletorDialog.setCancelable(false);
			mSeletorDialog.getWindow().setGravity(Gravity.BOTTOM);
		}
	}

	private void initView() {
		// Hour picker
		mHourPicker = (AsusPickerView) mContentView.getRootView()
				.findViewById(R.id.hour_picker);
		mHourPicker
				.setOnSelectListener(new AsusPickerView.onSelectListener() {
					@Override
					public void onSelect(int hour) {
						mSelectedCalender.set(Calendar.HOUR_OF_DAY, hour);
					}
				});
		mHourPicker.setCanScroll(true);
		if (mHourList == null)
			mHourList = new ArrayList<PickerData>();
		for (int i = 0; i <= 23; i++) {
			mHourList.add(new PickerData(i, "" + i));
		}
		mHourPicker.setData(mHourList);
		mHourPicker.setSelectedValue(mSelectedCalender
				.get(Calendar.HOUR_OF_DAY));

		// Minute picker
		mMinutePicker = (AsusPickerView) mContentView.getRootView().findViewById(R.id.minute_picker);
		mMinutePicker.setOnSelectListener(new AsusPickerView.onSelectListener() {
					@Override
					public void onSelect(int minute) {
						mSelectedCalender.set(Calendar.MINUTE, minute);
					}
				});
		mMinutePicker.setCanScroll(true);
		if (mMinuteList == null)
			mMinuteList = new ArrayList<PickerData>();
		for (int i = 0; i <= 59; i++) {
			mMinuteList.add(new PickerData(i, "" + i));
		}
		mMinutePicker.setData(mMinuteList);
		mMinutePicker.setSelectedValue(mSelectedCalender.get(Calendar.MINUTE));

		// Day picker
		mDatePicker = (AsusPickerView) mContentView.getRootView().findViewById(R.id.date_picker);
		// With wrapping off, scrolling past the last date of the range does not jump to the first.
		mDatePicker.setCirculation(false);
		mDatePicker.setOnSelectListener(new AsusPickerView.onSelectListener() {
					@Override
					public void onSelect(int date) {
						// update Calendar
						Calendar day = getCalendar(date);
						// Copying the year and day of year from the UTC calendar into the local
						// Calendar moves it to the chosen date and keeps its hour and minute. For
						// example, value 10 gives 1970 and day 11, which is 11 Jan.
						mSelectedCalender.set(Calendar.YEAR,
								day.get(Calendar.YEAR));
						mSelectedCalender.set(Calendar.DAY_OF_YEAR,
								day.get(Calendar.DAY_OF_YEAR));
					}
				});
		mDatePicker.setCanScroll(true);
		initDateList();
	}

	/**
	 * Walks through the range year by year, month by month and day by day. Only the first month of
	 * the first year starts at the start day, and only the last month of the last year stops at
	 * the end day; other months run from 1 to 31, clamped to the month's real length. For example,
	 * a range from 15 Mar 2023 to 20 Mar 2024 lists 15 to 31 March 2023, 1 to 29 February 2024 and
	 * 1 to 20 March 2024.
	 */
	private void initDateList() {
		if (mDateList == null)
			mDateList = new ArrayList<PickerData>();
		mDateList.clear();
		int start_year = mStartCalendar.get(Calendar.YEAR);
		int end_year = mEndCalendar.get(Calendar.YEAR);
		// year picker
		for (int year = start_year; year <= end_year; year++) {
			int start_month = 0;
			int end_month = 11;
			if (year == start_year)
				start_month = mStartCalendar.get(Calendar.MONTH);
			if (year == end_year)
				end_month = mEndCalendar.get(Calendar.MONTH);
			// month picker
			for (int month = start_month; month <= end_month; month++) {
				int start_day = 1;
				int end_day = 31;
				if (year == start_year && month == start_month)
					start_day = mStartCalendar.get(Calendar.DAY_OF_MONTH);
				if (year == end_year && month == end_month)
					end_day = mEndCalendar.get(Calendar.DAY_OF_MONTH);
				{
					// day picker
					Calendar cal = Calendar.getInstance();
					// keep the month from rolling over on long current days
					cal.set(Calendar.DAY_OF_MONTH, 1);
					cal.set(Calendar.YEAR, year);
					cal.set(Calendar.MONTH, month);
					int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
					end_day = Math.min(days, end_day);
				}
				for (int day = start_day; day <= end_day; day++) {
					// The hour comes from the current time, but getDate drops it, so only the date
					// affects the value.
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.YEAR, year);
					cal.set(Calendar.MONTH, month);
					cal.set(Calendar.DAY_OF_MONTH, day);
					PickerData data;
					// Solar labels are the 1-based month and the day, such as "3.15". The lunar
					// label gets the same year, the 1-based month and the day.
					if (isSolar) {
						data = new PickerData(getDate(cal), (month + 1) + "."
								+ day);
					} else {
						data = new PickerData(getDate(cal),
								LunarCalendar.getLunarDate(year, month + 1, day));
					}
					mDateList.add(data);
				}
			}
		}
		mDatePicker.setData(mDateList);
		// Selects by value, so the selection survives a switch between solar and lunar labels.
		mDatePicker.setSelectedValue(getDate(mSelectedCalender));
	}

	/**
	 * Does nothing if the dialog was never built.
	 */
	public void show() {
		if (mSeletorDialog != null)
			mSeletorDialog.show();
	}
}
