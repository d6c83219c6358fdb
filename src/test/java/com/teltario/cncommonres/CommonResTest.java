/*
 * Robolectric tests of the library's widgets on one launched activity: the three action bar types,
 * the alert and loading dialogs, the button bar, the wheel pickers, the lunar tab of the date-time
 * picker, and rows that open on a swipe. The picker tests drive the wheels with Gestures drags and
 * taps, then read the date that the callback wrote into chosen. JUnit creates a new instance for
 * each test method, so each test works on a freshly set-up activity.
 */
package com.teltario.cncommonres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.cncommonres.AsusListView.AsusListAdapter;
import com.teltario.cncommonres.AsusListView.AsusListItem;
import com.teltario.cncommonres.AsusListView.AsusListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonResTest {
    /**
     * A concrete activity class that Robolectric can set up; it adds nothing to AsusActivity.
     */
    public static class Screen extends AsusActivity {
    }

    private final Activity activity = Robolectric.setupActivity(Screen.class);
    /**
     * A one-element array, because a lambda cannot assign a local variable. Each picker test reads
     * it after pressing the dialog's button.
     */
    private final Date[] chosen = new Date[1];

    /**
     * Reads the text of a TextView from either a dialog or an activity. Any other window type ends
     * in a ClassCastException.
     */
    private String text(Object window, int id) {
        View v = window instanceof Dialog ? ((Dialog) window).findViewById(id) : ((Activity) window).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void actionBars() {
        AsusActionBarHelper bar = new AsusActionBarHelper(activity);
        // The two click listeners share this counter, so the count of 2 checked later proves both
        // the menu and the added icon fired.
        int[] clicks = new int[1];
        bar.setAsusActionBarType(AsusActivity.ASUS_ACTIONBAR_FIRST_LEVEL);
        bar.setTitle("销售查询");
        bar.setMenu(v -> clicks[0]++);
        activity.findViewById(R.id.action_bar_menu).performClick();

        bar.setAsusActionBarType(AsusActivity.ASUS_ACTIONBAR_SECOND_LEVEL);
        bar.setSubTitle("华东区");
        bar.addAsusActionBarIcon(android.R.drawable.ic_menu_search, v -> clicks[0]++);
        ((ViewGroup) activity.findViewById(R.id.action_bar_actions)).getChildAt(0).performClick();
        assertEquals(2, clicks[0]);
        assertEquals("销售查询", text(activity, R.id.action_bar_title));
        assertTrue(activity.findViewById(R.id.action_bar_subtitle).isShown());
        assertEquals("华东区", text(activity, R.id.action_bar_subtitle));
        // Hiding the back arrow is checked through isShown, which is false for a view with GONE or
        // INVISIBLE visibility.
        bar.setBackVisible(false);
        assertFalse(activity.findViewById(R.id.action_bar_back).isShown());

        bar.setAsusActionBarType(AsusActivity.ASUS_ACTIONBAR_EDIT);
        assertEquals("取消", text(activity, R.id.action_bar_button_cancel));
        // In edit mode, the complete button finishes the activity.
        activity.findViewById(R.id.action_bar_button_complete).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alertDialogs() {
        // All four dialog types receive the same title, message and icon. The checks then branch
        // on the type.
        int[] types = {AsusAlertDialogHelper.TITLE_WITH_MESSAGE, AsusAlertDialogHelper.ICON_WITH_MESSAGE,
                AsusAlertDialogHelper.TITLE_WITH_TEXTFILED, AsusAlertDialogHelper.PROGRESS_CIRCLE};
        for (int type : types) {
            AsusAlertDialogHelper helper = new AsusAlertDialogHelper(activity);
            helper.setDialogType(type);
            helper.setTitle("上传");
            helper.setMessage("正在上传销量");
            helper.setIcon(android.R.drawable.ic_dialog_info);
            helper.show();
            AlertDialog dialog = helper.getDialog();
            assertTrue(dialog.isShowing());
            // The icon type shows an icon where the other types show a title, and the text field
            // type shows a field where the others show the message.
            if (type == AsusAlertDialogHelper.ICON_WITH_MESSAGE) {
                assertNotNull(((ImageView) dialog.findViewById(R.id.alertdialog_icon)).getDrawable());
            } else {
                assertEquals("上传", text(dialog, R.id.alertdialog_title));
            }
            if (type == AsusAlertDialogHelper.TITLE_WITH_TEXTFILED) {
                assertTrue(helper.getTextField().isShown());
            } else {
                assertEquals("正在上传销量", text(dialog, R.id.alertdialog_message));
            }
        }
        AsusLoadingDialog loading = new AsusLoadingDialog(activity).setMessage("加载中");
        loading.show();
        assertEquals("加载中", text(loading, R.id.loading_text));
    }

    @Test
    public void buttonBar() {
        AsusButtonBar bar = new AsusButtonBar(activity);
        // addButton returns true for a new id. The repeated id 8 below returns false, and the
        // button already under id 8 keeps its "查询" label.
        assertTrue(bar.addButton(7, android.R.drawable.ic_menu_add, "新增"));
        assertTrue(bar.addButton(8, android.R.drawable.ic_menu_search, "查询"));
        assertFalse(bar.addButton(8, android.R.drawable.ic_menu_close_clear_cancel, "重复"));
        // Selecting id 8 must leave id 7 unselected, so selection is exclusive.
        bar.selectButton(8);
        assertTrue(bar.getButton(8).isSelected());
        assertFalse(bar.getButton(7).isSelected());
        assertEquals("查询", ((TextView) bar.getButton(8).findViewById(R.id.text)).getText().toString());
        // Disabling the bar must also disable each of its buttons.
        bar.setEnabled(false);
        assertFalse(bar.getButton(7).isEnabled());
    }

    @Test
    public void dateAndTimePickersReturnTheChoice() throws Exception {
        // Year wheel one row down: 29 February 2024 becomes 28 February 2023.
        new AsusDatePicker(activity, d -> chosen[0] = d, new GregorianCalendar(2024, 1, 29).getTime()).show();
        // The picker's show() does not hand back its dialog, so the latest dialog is fetched
        // through the shadow.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View touch = dialog.findViewById(R.id.touch_area);
        Gestures.drag(touch, 1 / 6f, 0.5f, 0, 15);
        // The date reaches chosen only after the positive button is pressed.
        Gestures.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // February 2023 has no 29th day, so the day settles on 28 once the year moves back.
        assertEquals(new GregorianCalendar(2023, 1, 28).getTime(), chosen[0]);

        // 12-hour clock: AM/PM wheel to PM, minute wheel one row up.
        new AsusTimePicker(activity, d -> chosen[0] = d, new GregorianCalendar(2024, 1, 10, 10, 30).getTime()).show();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        touch = dialog.findViewById(R.id.touch_area);
        // The hour is 10:30 AM. Switching to PM adds 12 hours and one row up moves the minute from
        // 30 to 31, which gives 22:31.
        Gestures.drag(touch, 1 / 6f, 0.5f, 0, -15);
        Gestures.drag(touch, 5 / 6f, 0.5f, 0, -15);
        Gestures.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(new GregorianCalendar(2024, 1, 10, 22, 31).getTime(), chosen[0]);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void dateTimePickerOnTheLunarTab() throws Exception {
        // West of UTC a day's epoch number in UTC is not its local date.
        TimeZone zone = TimeZone.getDefault();
        // Los Angeles is west of UTC. The default zone is restored in finally so the tests that
        // follow see the usual zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            new AsusDateTimePicker(activity, d -> chosen[0] = d, new GregorianCalendar(2024, 1, 10, 8, 5).getTime()).show();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Clicking the lunar tab must mark it activated before the wheels are dragged.
            dialog.findViewById(R.id.lunar).performClick();
            assertTrue(dialog.findViewById(R.id.lunar).isActivated());
            View date = dialog.findViewById(R.id.date_picker);
            // An upward drag moves the date wheel one day later (10 to 11 February), and the
            // downward drag on the hour wheel moves 8 back to 7. The minute stays 5, so the result
            // is 11 February 07:05.
            Gestures.drag(date, 0.5f, 0.5f, 0, -15);
            View hour = dialog.findViewById(R.id.hour_picker);
            Gestures.drag(hour, 0.5f, 0.5f, 0, 15);
            // This picker reports its choice through the neutral button, not the positive one.
            Gestures.tap(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
            assertEquals(new GregorianCalendar(2024, 1, 11, 7, 5).getTime(), chosen[0]);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void swipeOpensARowAndClosesTheOneBefore() throws Exception {
        AsusListView list = new AsusListView(activity);
        // Three rows, each built from a platform one-line layout. Only getCount is overridden.
        list.setAdapter(new AsusListAdapter(activity, list, android.R.layout.simple_list_item_1) {
            @Override
            public int getCount() {
                return 3;
            }
        });
        activity.setContentView(list);
        // Running the main looper lays the rows out, so their heights can be read.
        shadowOf(Looper.getMainLooper()).idle();
        AsusListItem first = (AsusListItem) list.getChildAt(0);
        AsusListItem second = (AsusListItem) list.getChildAt(1);
        // The row height as a fraction of the list height. Half a row aims at the middle of the
        // first row, and one and a half rows at the middle of the second.
        float row = first.getHeight() / (float) list.getHeight();
        // Dragging left by half the list width, starting near the right edge, opens the row under
        // the finger.
        Gestures.drag(list, 0.9f, row / 2, -list.getWidth() / 2f, 0);
        assertTrue(first.isOpen());
        Gestures.drag(list, 0.9f, row * 3 / 2, -list.getWidth() / 2f, 0);
        assertTrue(second.isOpen());
        assertFalse(first.isOpen());
    }
}
