/*
 * Exercises the ViewUtils choice dialogs with real gestures. The test class serves as both
 * listener interfaces, and each callback writes its arguments into chosen as one string. Each test
 * opens a dialog, drags a wheel column chosen by a horizontal fraction of the touch area, taps OK,
 * and compares chosen. Fraction 0.5 hits the single or middle wheel, 0.25 the year wheel on the
 * left, and 0.75 or 0.9 the wheel on the right.
 */
package com.teltario.cntermclient.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.teltario.cncommonres.Gestures;
import com.teltario.cntermclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sales and attendance inquiries' choice dialogs: a wheel moved, then OK. */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsChoiceDialogTest implements ViewUtils.OnChooseListener, ViewUtils.OnAreaChooseListener {
    /**
     * These are the years every year wheel offers, so 2025 is the last entry and turning past it
     * wraps to 2022.
     */
    private static final int[] YEARS = {2022, 2023, 2024, 2025};
    /**
     * JUnit builds a new instance per test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * This holds the last callback's result and stays null until OK reports a choice.
     */
    private String chosen;

    /** Drags the wheel under the given fraction of the touch area one row (up: the next entry). */
    private void turn(Dialog dialog, float xFraction, boolean up) throws InterruptedException {
        // An upward drag of 15 moves the wheel one entry forward, and a downward drag of 15 moves
        // it one entry back.
        Gestures.drag(dialog.findViewById(R.id.touch_area), xFraction, 0.5f, 0, up ? -15 : 15);
    }

    private void ok(Dialog dialog) {
        Gestures.tap(dialog.findViewById(R.id.ok));
        // OK must both report the choice and dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void yearQuarterMonthAndWeek() throws Exception {
        Dialog dialog = ViewUtils.showYearChoiceDialog(activity, "报表时间", YEARS, 2025, this);
        turn(dialog, 0.5f, true); // wraps round to the first year
        ok(dialog);
        assertEquals("year 2022", chosen);

        // The dialog opens at 2024 Q2; the left wheel goes back to 2023 and the right wheel on to
        // Q3.
        dialog = ViewUtils.showQuarterChoiceDialog(activity, "报表时间", YEARS, new int[] {1, 2, 3, 4}, 2024, 2, this);
        turn(dialog, 0.25f, false);
        turn(dialog, 0.75f, true);
        ok(dialog);
        assertEquals("quarter 2023 3", chosen);

        int[] months = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        // The dialog opens at May 2024; turning the month wheel on gives June, with the year
        // unchanged.
        dialog = ViewUtils.showMonthChoiceDialog(activity, "报表时间", YEARS, months, 2024, 5, this);
        turn(dialog, 0.75f, true);
        ok(dialog);
        assertEquals("month 2024 6", chosen);

        dialog = ViewUtils.showWeekChoiceDialog(activity, "报表时间", YEARS, 2024, 10, this);
        turn(dialog, 0.75f, true);
        ok(dialog);
        // The week string carries the week number and its Monday-to-Sunday dates; week 11 of 2024
        // runs 3/11 to 3/17.
        assertEquals("week 2024 11(3/11~3/17)", chosen);
    }

    /** A week chosen after only the year was turned is reported with that year's dates. */
    @Test
    public void weekAfterTurningOnlyTheYear() throws Exception {
        Dialog dialog = ViewUtils.showWeekChoiceDialog(activity, "报表时间", YEARS, 2024, 10, this);
        // Only the year goes back to 2023; week 10 stays, but its dates must be recomputed, giving
        // 3/6 to 3/12 instead of 2024's dates.
        turn(dialog, 0.25f, false);
        ok(dialog);
        assertEquals("week 2023 10(3/6~3/12)", chosen);
    }

    @Test
    public void dayRange() throws Exception {
        // February 2024 has 29 days, so the 31st chosen before becomes the 29th.
        Dialog dialog = ViewUtils.showDayStartChoiceDialog(activity, "报表时间", YEARS, 2024, 1, 31, this);
        // The middle wheel is the month, which goes from January to February.
        turn(dialog, 0.5f, true);
        ok(dialog);
        assertEquals("start 2024 2 29", chosen);

        dialog = ViewUtils.showDayEndChoiceDialog(activity, "报表时间", YEARS, 2024, 3, 1, this);
        // The day wheel at the right edge turns back from the 1st and wraps to March's last day,
        // the 31st.
        turn(dialog, 0.9f, false);
        ok(dialog);
        assertEquals("end 2024 3 31", chosen);
    }

    @Test
    public void area() throws Exception {
        String[] cities = {"全部", "南京", "苏州", "无锡"};
        // The dialog starts at position 0; "市" is passed through as its suffix argument.
        Dialog dialog = ViewUtils.showAreaChoiceDialog(activity, "选择城市", cities, 0, "市", this);
        assertEquals("选择城市", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        turn(dialog, 0.5f, true);
        ok(dialog);
        // The callback receives both the wheel position and the entry text, so position 1 comes
        // with the second city.
        assertEquals("area 1 南京", chosen);
    }

    public void onYearChoosed(int year) {
        chosen = "year " + year;
    }

    public void onQuarterChoosed(int year, int quarter) {
        chosen = "quarter " + year + " " + quarter;
    }

    public void onMonthChoosed(int year, int month) {
        chosen = "month " + year + " " + month;
    }

    public void onWeekChoosed(int year, String week) {
        chosen = "week " + year + " " + week;
    }

    public void onDayStartChoosed(int year, int month, int day) {
        chosen = "start " + year + " " + month + " " + day;
    }

    public void onDayEndChoosed(int year, int month, int day) {
        chosen = "end " + year + " " + month + " " + day;
    }

    public void onAreaChoosed(int areaPosition, String area) {
        chosen = "area " + areaPosition + " " + area;
    }
}
