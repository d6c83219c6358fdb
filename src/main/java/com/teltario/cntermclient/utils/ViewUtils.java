/*
 * Static helpers that build and show the app's dialogs, toasts and popups, measure text, and
 * convert between dp and pixels. The three custom dialogs follow one path: create a Dialog in the
 * AsusDialog style, set a layout, bind title and text, wire cancel to dismiss, show it, then
 * resize the window to the display width minus twice common_padding and anchor it at the bottom.
 * The date and area choosers wrap the AsusPickerUtils pickers, turning each picker's ResultHandler
 * call into one OnChooseListener or OnAreaChooseListener callback, and return the picker's Dialog.
 * Both popup helpers dim the activity window to 0.4 alpha while shown and restore full opacity
 * from their dismiss listener. The dp/pixel conversions all route through getDensity.
 */
package com.teltario.cntermclient.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.cncommonres.AsusAlertDialogHelper;
import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.AsusPickerUtils.AsusAreaPicker;
import com.teltario.cntermclient.utils.AsusPickerUtils.AsusDayPicker;
import com.teltario.cntermclient.utils.AsusPickerUtils.AsusMonthPicker;
import com.teltario.cntermclient.utils.AsusPickerUtils.AsusQuarterPicker;
import com.teltario.cntermclient.utils.AsusPickerUtils.AsusWeekPicker;
import com.teltario.cntermclient.utils.AsusPickerUtils.AsusYearPicker;

public class ViewUtils {

	/**
	 * 单项选择弹框
	 */
	public static Dialog showSingleChoiceAlertDialog(final Activity activity,
			String title, CharSequence[] list, int chosed,
			final DialogInterface.OnClickListener onClickListener) {
		// The content view is set before any findViewById call because those lookups search this
		// layout; it must contain the title, list and cancel ids.
		final Dialog dialog = new Dialog(activity, R.style.AsusDialog);
		dialog.setContentView(R.layout.common_single_choice_dialog_layout);
		TextView title_textView = (TextView) dialog.findViewById(R.id.title);
		title_textView.setText(title);
		ListView listView = (ListView) dialog.findViewById(R.id.list);
		// ArrayAdapter built with only a layout resource expects that layout's root to be a
		// TextView, into which each CharSequence's text is placed.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				activity, R.layout.common_single_choice_list_item, list);

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		// chosed is a zero-based index into list, so 2 pre-checks the third row.
		listView.setItemChecked(chosed, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is forwarded as the listener's which argument; the dialog is
				// not dismissed here, so the listener decides whether to close it.
				onClickListener.onClick(dialog, position);

			}
		});
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The window is sized only after show, and the changed attributes are written back through
		// setAttributes.
		dialog.show();
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Example: a 1080 px display with a 32 px common_padding gives 1080 - 64 = 1016 px,
		// leaving one padding gap at each side.
		lp.width = d.getWidth()
				- activity.getResources().getDimensionPixelOffset(
						R.dimen.common_padding) * 2;
		// With bottom gravity, y lifts the window by one padding above the bottom edge of the
		// screen.
		lp.y = activity.getResources().getDimensionPixelOffset(
				R.dimen.common_padding);
		dialogWindow.setAttributes(lp);
		return dialog;
	}

	/**
	 * 两个按钮的弹框
	 */
	public static Dialog showAlertDialog(final Activity activity, String title,
			String message, String positiveText, String nagtiveText,
			View.OnClickListener onClickListener) {
		final Dialog dialog = new Dialog(activity, R.style.AsusDialog);
		dialog.setContentView(R.layout.common_alert_dialog_layout);
		TextView title_textView = (TextView) dialog.findViewById(R.id.title);
		title_textView.setText(title);
		TextView msg_textView = (TextView) dialog.findViewById(R.id.msg);
		msg_textView.setText(message);
		TextView ok = (TextView) dialog.findViewById(R.id.ok);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		// Only null falls back to the ok_btn_text resource; an empty string is shown as given.
		if (positiveText != null) {
			ok.setText(positiveText);
		} else {
			ok.setText(R.string.ok_btn_text);
		}
		// The caller's listener replaces any dismissal for the positive button, so the caller must
		// dismiss the returned dialog itself if it wants it closed.
		ok.setOnClickListener(onClickListener);
		if (nagtiveText != null) {
			cancel.setText(nagtiveText);
		} else {
			cancel.setText(R.string.cancel_text);
		}
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Same placement as the single-choice dialog: full width minus two paddings, lifted one
		// padding above the bottom.
		dialog.show();
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = d.getWidth()
				- activity.getResources().getDimensionPixelOffset(
						R.dimen.common_padding) * 2;
		lp.y = activity.getResources().getDimensionPixelOffset(
				R.dimen.common_padding);
		dialogWindow.setAttributes(lp);
		return dialog;
	}

	/**
	 * Behaves exactly like showAlertDialog, including the null fallbacks and placement; only the
	 * inflated layout differs.
	 */
	public static Dialog showAlertDialogBlackBtn(final Activity activity,
			String title, String message, String positiveText,
			String nagtiveText, View.OnClickListener onClickListener) {
		final Dialog dialog = new Dialog(activity, R.style.AsusDialog);
		dialog.setContentView(R.layout.common_alert_dialog_black_btn);
		TextView title_textView = (TextView) dialog.findViewById(R.id.title);
		title_textView.setText(title);
		TextView msg_textView = (TextView) dialog.findViewById(R.id.msg);
		msg_textView.setText(message);
		TextView ok = (TextView) dialog.findViewById(R.id.ok);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		if (positiveText != null) {
			ok.setText(positiveText);
		} else {
			ok.setText(R.string.ok_btn_text);
		}
		ok.setOnClickListener(onClickListener);
		if (nagtiveText != null) {
			cancel.setText(nagtiveText);
		} else {
			cancel.setText(R.string.cancel_text);
		}
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = d.getWidth()
				- activity.getResources().getDimensionPixelOffset(
						R.dimen.common_padding) * 2;
		lp.y = activity.getResources().getDimensionPixelOffset(
				R.dimen.common_padding);
		dialogWindow.setAttributes(lp);
		return dialog;
	}

	public static Dialog showProgressDialog(final Activity activity,
			String title, String message) {
		// Progress dialogs are delegated to the shared helper rather than built from a layout
		// here.
		AsusAlertDialogHelper alertDialog = new AsusAlertDialogHelper(activity);
		// dialog type 4: progress dialog
		alertDialog.setDialogType(4);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.show();
		// The underlying Dialog is returned after show so the caller can dismiss it when the work
		// ends.
		return alertDialog.getDialog();
	}

	public static void showToast(Activity activity, String msg,
			boolean isLengthShort, boolean isCenter) {

		// Inflated with no parent and attachToRoot false; the layout must contain the msg
		// TextView.
		View view = activity.getLayoutInflater().inflate(
				R.layout.common_toast_layout, null, false);
		TextView msg_tv = (TextView) view.findViewById(R.id.msg);
		msg_tv.setText(msg);

		Toast toast = new Toast(activity);
		// Without isCenter the toast keeps the platform's default position.
		if (isCenter) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		// isLengthShort chooses LENGTH_SHORT, otherwise LENGTH_LONG.
		toast.setDuration(isLengthShort ? Toast.LENGTH_SHORT
				: Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();

	}

	/**
	 * 需要的文字宽度
	 */
	public static float getNeedTextWidth(String text, float textSize) {
		float result = 0f;
		// A fresh TextPaint uses the default typeface, and textSize is in pixels, so the result
		// matches only text drawn with that typeface and size.
		TextPaint paint = new TextPaint();
		paint.setTextSize(textSize);
		result = paint.measureText(text);
		return result;
	}

	/**
	 * 文字高度
	 */
	public static int getFontHeight(float fontSize) {
		Paint p = new Paint();
		p.setTextSize(fontSize);
		Paint.FontMetrics fm = p.getFontMetrics();
		// top is negative above the baseline, so descent - top is the full span; for example top
		// -37.1 and descent 9.8 give 46.9, ceil 47, plus 2 is 49.
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	public static void showToast(Activity activity, String msg,
			boolean isLengthShort, int x, int y) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.common_toast_layout, null, false);
		TextView msg_tv = (TextView) view.findViewById(R.id.msg);
		msg_tv.setText(msg);
		Toast toast = new Toast(activity);
		// NO_GRAVITY is zero, so the gravity is just TOP; x and y are dp, so at density 2.0 an
		// offset of (10, 60) becomes (20, 120) pixels.
		toast.setGravity(Gravity.TOP | Gravity.NO_GRAVITY,
				(int) convertDpToPixel(x, activity),
				(int) convertDpToPixel(y, activity));
		toast.setDuration(isLengthShort ? Toast.LENGTH_SHORT
				: Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}

	/**
	 * This method converts dp unit to equivalent pixels, depending on device
	 * density.
	 * 
	 * @param dp
	 *            A value in dp (density independent pixels) unit. Which we need
	 *            to convert into pixels
	 * @param context
	 *            Context to get resources and device specific display metrics
	 * @return A float value to represent px equivalent to dp depending on
	 *         device density
	 */
	public static float convertDpToPixel(float dp, Context context) {
		// Example: 16 dp at density 2.0 is 32 px; the result is not rounded, so callers cast or
		// round as needed.
		float px = dp * getDensity(context);
		return px;
	}

	/**
	 * This method converts device specific pixels to density independent
	 * pixels.
	 * 
	 * @param px
	 *            A value in px (pixels) unit. Which we need to convert into dp
	 * @param context
	 *            Context to get resources and device specific display metrics
	 * @return A float value to represent dp equivalent to px value
	 */
	public static float convertPixelToDp(float px, Context context) {
		// The inverse of convertDpToPixel: 48 px at density 3.0 is 16 dp.
		float dp = px / getDensity(context);
		return dp;
	}

	/**
	 * density is the scale factor relative to the 160 dpi baseline, 1.0 on such a screen.
	 */
	public static float getDensity(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.density;
	}

	/************** 选择日期 ***********************************************************************/

	public static interface OnChooseListener {

		/**
		 * One interface serves every date chooser below, and each show method fires exactly one of
		 * these callbacks, so an implementer only needs real bodies for the dialogs it opens.
		 */
		public void onYearChoosed(int year);

		public void onQuarterChoosed(int year, int quarter);

		public void onMonthChoosed(int year, int month);

		/**
		 * The week arrives as a String from the week picker, unlike the integer fields of the
		 * other callbacks.
		 */
		public void onWeekChoosed(int year, String week);

		public void onDayStartChoosed(int year, int month, int day);

		/**
		 * Start and end day choices use the same picker and differ only in which of these two
		 * callbacks fires.
		 */
		public void onDayEndChoosed(int year, int month, int day);
	}

	public static Dialog showYearChoiceDialog(final Activity activity,
			String title, int[] list, int chosed, final OnChooseListener listener) {
		// This character string is handed to the picker with the year list and the initially
		// chosen value; how it is displayed is decided inside AsusYearPicker.
		String flagtext = "年";
		AsusYearPicker mYearPicker = new AsusYearPicker(activity,
				new AsusYearPicker.ResultHandler() {
					@Override
					public void handle(int year) {
						listener.onYearChoosed(year);
					}

				}, title, list, flagtext, chosed);
		// The picker is shown first and its Dialog returned so the caller can dismiss it; the
		// selection reaches the listener only through the handler above.
		mYearPicker.show();
		Dialog dialog = mYearPicker.getDialog();
		return dialog;
	}

	public static Dialog showQuarterChoiceDialog(final Activity activity,
			String title, int[] years, int[] quarters, int chosedYear,
			int choosedQuarter, final OnChooseListener listener) {
		// The quarter picker receives separate year and quarter arrays plus the initial year and
		// quarter.
		String flagtext = "季";
		AsusQuarterPicker mQuarterPicker = new AsusQuarterPicker(activity,
				new com.teltario.cntermclient.utils.AsusPickerUtils.AsusQuarterPicker.ResultHandler() {

					@Override
					public void handle(int year, int quarter) {
						listener.onQuarterChoosed(year, quarter);
					}
				}, title, years, quarters, flagtext, chosedYear, choosedQuarter);
		mQuarterPicker.show();
		Dialog dialog = mQuarterPicker.getDialog();
		return dialog;
	}

	public static Dialog showMonthChoiceDialog(final Activity activity,
			String title, int[] years, int[] months, int chosedYear,
			int choosedMonth, final OnChooseListener listener) {
		// The month picker receives separate year and month arrays plus the initial year and
		// month.
		String flagtext = "月";
		AsusMonthPicker mMonthPicker = new AsusMonthPicker(activity,
				new com.teltario.cntermclient.utils.AsusPickerUtils.AsusMonthPicker.ResultHandler() {

					@Override
					public void handle(int year, int month) {
						listener.onMonthChoosed(year, month);
					}
				}, title, years, months, flagtext, chosedYear, choosedMonth);
		mMonthPicker.show();
		Dialog dialog = mMonthPicker.getDialog();
		return dialog;
	}

	public static Dialog showWeekChoiceDialog(final Activity activity,
			String title, int[] years, int chosedYear, int choosedWeek,
			final OnChooseListener listener) {
		// No week list is passed, only the years and the initial week number, while the chosen
		// week comes back as a String.
		String flagtext = "周";
		AsusWeekPicker mWeekPicker = new AsusWeekPicker(activity,
				new com.teltario.cntermclient.utils.AsusPickerUtils.AsusWeekPicker.ResultHandler() {

					@Override
					public void handle(int year, String week) {
						listener.onWeekChoosed(year, week);
					}
				}, title, years, flagtext, chosedYear, choosedWeek);
		mWeekPicker.show();
		Dialog dialog = mWeekPicker.getDialog();
		return dialog;
	}

	public static Dialog showDayStartChoiceDialog(final Activity activity,
			String title, int[] years, int chosedYear, int choosedMonth,
			int choosedDay, final OnChooseListener listener) {
		// Day pickers take no flag text; this method and showDayEndChoiceDialog build the
		// identical picker with the same arguments.
		AsusDayPicker mDayPicker = new AsusDayPicker(activity,
				new com.teltario.cntermclient.utils.AsusPickerUtils.AsusDayPicker.ResultHandler() {

					@Override
					public void handle(int year, int month, int day) {
						listener.onDayStartChoosed(year, month, day);
					}
				}, title, years, chosedYear, choosedMonth, choosedDay);
		mDayPicker.show();
		Dialog dialog = mDayPicker.getDialog();
		return dialog;
	}

	public static Dialog showDayEndChoiceDialog(final Activity activity,
			String title, int[] years, int chosedYear, int choosedMonth,
			int choosedDay, final OnChooseListener listener) {
		// Identical to the start-day dialog except that the result goes to onDayEndChoosed.
		AsusDayPicker mDayPicker = new AsusDayPicker(activity,
				new com.teltario.cntermclient.utils.AsusPickerUtils.AsusDayPicker.ResultHandler() {

					@Override
					public void handle(int year, int month, int day) {
						listener.onDayEndChoosed(year, month, day);
					}
				}, title, years, chosedYear, choosedMonth, choosedDay);
		mDayPicker.show();
		Dialog dialog = mDayPicker.getDialog();
		return dialog;
	}

	/************************ 选择区域 *************************************************************/

	public static Dialog showAreaChoiceDialog(final Activity activity,
			String title, String[] list, int chosed, String flagtext,
			final OnAreaChooseListener listener) {
		// Unlike the date choosers, the caller supplies the flag text here, and the handler
		// forwards both the chosen position and its string.
		AsusAreaPicker mAreaPicker = new AsusAreaPicker(activity,
				new com.teltario.cntermclient.utils.AsusPickerUtils.AsusAreaPicker.ResultHandler() {

					@Override
					public void handle(int areaPosition, String area) {
						listener.onAreaChoosed(areaPosition, area);
					}
				}, title, list, flagtext, chosed);
		mAreaPicker.show();
		Dialog dialog = mAreaPicker.getDialog();
		return dialog;
	}

	public static interface OnAreaChooseListener {

		/**
		 * Receives the index into the list passed to showAreaChoiceDialog together with the chosen
		 * entry.
		 */
		public void onAreaChoosed(int areaPosition, String area);
	}

	/********************************************* POPUPWINDOW *********************************************/
	public static PopupWindow showSalesPopupWindow(final Context context,
			final Activity activity, View mRootView, View contentView) {
		// show window at bottom
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 设置popwindow的宽和高.
		PopupWindow popupWindow = new PopupWindow(
				contentView,
				wm.getDefaultDisplay().getWidth()
						- context
								.getResources()
								.getDimensionPixelOffset(R.dimen.common_padding)
						* 2,
				wm.getDefaultDisplay().getHeight()
						- context
								.getResources()
								.getDimensionPixelOffset(R.dimen.common_padding)
						* 2, true);
		// The popup is sized to the display minus two paddings in both width and height, and the
		// constructor's final true makes it focusable.
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.pop_up_style); // set anim for
																// showing popup
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 设置背景阴影为1.0f
				WindowManager.LayoutParams params = activity.getWindow()
						.getAttributes();
				// Restoring alpha to 1 on every dismissal undoes the dimming applied before
				// showAtLocation, however the popup is closed.
				params.alpha = 1f;
				activity.getWindow().setAttributes(params);
			}
		});
		// The popup background comes from the sales_popup_bg drawable.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.sales_popup_bg));
		// 设置popwindow出现的位置
		int x = context.getResources().getDimensionPixelOffset(
				R.dimen.common_padding);
		// 设置背景阴影为0.4f
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		// Dims the whole activity window to 40% opacity while the popup is up; the dismiss
		// listener set above is what reverses it.
		params.alpha = 0.4f;
		activity.getWindow().setAttributes(params);
		// The value named x is passed as the y offset, lifting the bottom-anchored popup by one
		// padding.
		popupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, x);

		return popupWindow;
	}

	/**
	 * Same as showSalesPopupWindow, except the height is WRAP_CONTENT, so the popup is only as
	 * tall as its content.
	 */
	public static PopupWindow showDetailPopupWindow(final Context context,
			final Activity activity, View mRootView, View contentView) {

		// show window at bottom
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 设置popwindow的宽和高.
		PopupWindow popupWindow = new PopupWindow(contentView,
				wm.getDefaultDisplay().getWidth()
						- context
								.getResources()
								.getDimensionPixelOffset(R.dimen.common_padding)
						* 2, WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.pop_up_style); // set anim for
																// showing popup
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 设置背景阴影为1.0f
				WindowManager.LayoutParams params = activity.getWindow()
						.getAttributes();
				params.alpha = 1f;
				activity.getWindow().setAttributes(params);
			}
		});
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.sales_popup_bg));
		int x = context.getResources().getDimensionPixelOffset(
				R.dimen.common_padding);
		// 设置背景阴影为0.4f
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		// Dims the activity to 40% opacity; the dismiss listener restores it to 1.
		params.alpha = 0.4f;
		activity.getWindow().setAttributes(params);
		popupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, x);

		return popupWindow;
	}

	public static void setMargins(View v, int l, int t, int r, int b) {
		// Margins are applied only when the current layout params support them; otherwise,
		// including null params, the call does nothing.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			// requestLayout makes the parent lay the view out again so the new margins take
			// effect.
			v.requestLayout();
		}
	}
}
