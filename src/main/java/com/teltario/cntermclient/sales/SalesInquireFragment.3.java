package com.teltario.cntermclient.sales;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.teltario.cntermclient.utils.InputTextCheckUtil;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import java.util.Calendar;
import java.util.Date;

/**
 * Moves a sales report backward or forward one period at a time. The label in mTimeText is the
 * only record of which period is shown: each step parses it, computes the neighbouring period and
 * writes it back. Label forms are "YYYY年", "YYYY年Qn", "YYYY年M月" and "YYYY年W周", and the label must
 * match currrentReportType or parsing throws.
 */
public class SalesInquireFragment extends LazyFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ViewUtils.OnChooseListener,
        SalesInquireAdapter.onDetailClickListener, SalesInquireFetcher.OnFetchFinishListener {

    private View mReportDimenContainer;
    private View mReportDivider;
    private View mNextContainer;
    private View mLastContainer;
    private TextView mTimeText;
    private TextView mWeekDateText;

    /**
     * The period holding today. Every navigation compares against these, so they must be filled
     * before the first step.
     */
    private int yearIntCurrent = 0;
    private int quarterIntCurrent = 0;
    private int weekIntCurrent = 0;
    private int monthIntCurrent = 0;

    /**
     * Each report type keeps its own selected year and sub-period, so moving in one type leaves
     * the others unchanged.
     */
    int yearSelected = 0;
    int yearSeletcedOfQuarter = 0;
    int quarterSelected = 0;
    int yearSeletcedOfMonth = 0;
    int monthSelected = 0;
    int yearSeletcedOfWeek = 0;
    int weekSelected = 0;

    // 0 = year, 1 = quarter, 2 = month, 3 = week, 4 = daily
    int currrentReportType = 0;

    /**
     * Steps one period back from the label, rewrites the label and the selected fields for the
     * active report type, and returns that period's date range. For unknown types the range stays
     * as newly constructed.
     */
    public Util.DatePeriodInfo getLastDatePeriod() {
        Log.d("CNTerm.SalesInquireFragment", "getLastDatePeriod  currrentReportType = " + currrentReportType);
        boolean isNext = false;
        Util.DatePeriodInfo datePeriodInfo = new Util.DatePeriodInfo();

        switch (currrentReportType) {
            case 0: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                String yearLast = "" + (Integer.parseInt(yearCurrent) - 1);
                datePeriodInfo.startDate = yearLast + "-01-01";
                datePeriodInfo.endDate = yearLast + "-12-31";
                // The label is rewritten here because the next step reads its position from it.
                mTimeText.setText(yearLast + "年");
                yearSelected = Integer.parseInt(yearLast);

                if (yearSelected < yearIntCurrent) {
                    isNext = true;
                }

                break;
            }
            case 1: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                // Fixed offsets rely on the "YYYY年Qn" layout: index 4 is 年, 5 is Q and 6 is the
                // digit, so "2023年Q3" gives "3".
                String quarterCurrent = mTimeText.getText().toString().substring(6, 7);
                switch (quarterCurrent) {
                    case "4":
                        datePeriodInfo.startDate = yearCurrent + "-07-01";
                        datePeriodInfo.endDate = yearCurrent + "-09-30";
                        quarterCurrent = "" + (Integer.parseInt(quarterCurrent) - 1);
                        break;
                    case "3":
                        datePeriodInfo.startDate = yearCurrent + "-04-01";
                        datePeriodInfo.endDate = yearCurrent + "-06-30";
                        quarterCurrent = "" + (Integer.parseInt(quarterCurrent) - 1);
                        break;
                    case "2":
                        datePeriodInfo.startDate = yearCurrent + "-01-01";
                        datePeriodInfo.endDate = yearCurrent + "-03-31";
                        quarterCurrent = "" + (Integer.parseInt(quarterCurrent) - 1);
                        break;
                    case "1":
                        // Q1 steps back to Q4 of the previous year, so the year is lowered before
                        // the dates are built from it.
                        yearCurrent = "" + (Integer.parseInt(yearCurrent) - 1);
                        datePeriodInfo.startDate = yearCurrent + "-10-01";
                        datePeriodInfo.endDate = yearCurrent + "-12-31";
                        quarterCurrent = "4";
                        break;
                    default:
                        break;
                }

                mTimeText.setText(yearCurrent + "年Q" + quarterCurrent);
                yearSeletcedOfQuarter = Integer.parseInt(yearCurrent);
                quarterSelected = Integer.parseInt(quarterCurrent);

                // Year*10+quarter gives one sortable key because a quarter is always one digit.
                // For example, 2023 Q4 gives 20234, which is below 2024 Q1 at 20241. Next stays
                // enabled only while the new quarter is still before the current one.
                if (yearSeletcedOfQuarter * 10 + quarterSelected < yearIntCurrent * 10 + quarterIntCurrent) {
                    isNext = true;
                }

                break;
            }
            case 2: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                int yearIndex = mTimeText.getText().toString().indexOf("年");
                int monthIndex = mTimeText.getText().toString().indexOf("月");
                // Month and week numbers are written unpadded and may be one or two digits. They
                // are cut out between 年 and the unit sign instead of at fixed offsets.
                String monthCurrent = mTimeText.getText().toString().substring(yearIndex + 1, monthIndex);
                // The result is read as [year, month]; the year already reflects stepping back
                // over January.
                int[] lastYearMonth = Util.getLastYearMonth(Integer.parseInt(yearCurrent), Integer.parseInt(monthCurrent));
                monthCurrent = InputTextCheckUtil.formatDate(lastYearMonth[1]);

                // The end date is the last day of that month, so February follows the year that
                // Util.getDaysByYearMonth is given.
                int maxday = Util.getDaysByYearMonth(lastYearMonth[0], lastYearMonth[1]);
                datePeriodInfo.startDate = lastYearMonth[0] + "-" + monthCurrent + "-01";
                datePeriodInfo.endDate = lastYearMonth[0] + "-" + monthCurrent + "-"
                        + InputTextCheckUtil.formatDate(maxday);
                mTimeText.setText(lastYearMonth[0] + "年" + lastYearMonth[1] + "月");
                yearSeletcedOfMonth = lastYearMonth[0];
                monthSelected = lastYearMonth[1];

                // Year*100+month orders correctly because months stay below 100. For example,
                // 202312 is below 202401.
                if (yearSeletcedOfMonth * 100 + monthSelected < yearIntCurrent * 100 + monthIntCurrent) {
                    isNext = true;
                }

                break;
            }
            case 3: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                int yearIndex = mTimeText.getText().toString().indexOf("年");
                int weekIndex = mTimeText.getText().toString().indexOf("周");
                String weekCurrent = mTimeText.getText().toString().substring(yearIndex + 1, weekIndex);
                int weekLast = Integer.parseInt(weekCurrent) - 1;
                // Week 1 steps back to week 52 of the previous year, whatever the week count of
                // that year.
                if (weekLast < 1) {
                    weekLast = 52;
                    yearCurrent = "" + (Integer.parseInt(yearCurrent) - 1);
                }
                Log.d("CNTerm.SalesInquireFragment", "week = " + weekLast + ", year = " + yearCurrent);

                String datePerid = Util.getWeekDate(Integer.parseInt(yearCurrent), weekLast);
                datePeriodInfo = getFormatDateFromWeekDate(yearCurrent, datePerid);

                mTimeText.setText(yearCurrent + "年" + weekLast + "周");
                // The week label shows only the week number, so the actual day range is displayed
                // next to it.
                mWeekDateText.setText(datePerid);
                mWeekDateText.setVisibility(View.VISIBLE);
                yearSeletcedOfWeek = Integer.parseInt(yearCurrent);
                weekSelected = weekLast;

                // Weeks never exceed 52 here, so year*100+week orders correctly. For example, 2023
                // week 52 gives 202352, which is below 202401.
                if (yearSeletcedOfWeek * 100 + weekSelected < yearIntCurrent * 100 + weekIntCurrent) {
                    isNext = true;
                }

                break;
            }

            default:
                break;
        }

        // The next arrow is clickable only while the shown period lies before the current one; on
        // reaching the current period it is disabled and dimmed.
        if (isNext) {
            mNextContainer.setClickable(true);
            mNextContainer.setAlpha(1);
        } else {
            mNextContainer.setClickable(false);
            mNextContainer.setAlpha(0.5f);
        }

        return datePeriodInfo;
    }

    /**
     * Splits a week range of the form "M/D~M/D" into start and end dates, for example "1/2~1/8"
     * gives month 1 day 2 and month 1 day 8. Both ends take the same given year. A missing "~" or
     * "/" makes substring throw, and non-numeric parts make parseInt throw.
     */
    public Util.DatePeriodInfo getFormatDateFromWeekDate(String year, String datePerid) {
        Util.DatePeriodInfo datePeriodInfo = new Util.DatePeriodInfo();
        int indexDivier = datePerid.indexOf("~");
        String startDate = datePerid.substring(0, indexDivier);
        int dateIndex = startDate.indexOf("/");
        String startMonth = startDate.substring(0, dateIndex);
        startMonth = InputTextCheckUtil.formatDate(Integer.parseInt(startMonth));
        String startDay = startDate.substring(dateIndex + 1, startDate.length());
        startDay = InputTextCheckUtil.formatDate(Integer.parseInt(startDay));

        String endDate = datePerid.substring(indexDivier + 1, datePerid.length());
        dateIndex = endDate.indexOf("/");
        String endMonth = endDate.substring(0, dateIndex);
        endMonth = InputTextCheckUtil.formatDate(Integer.parseInt(endMonth));
        String endDay = endDate.substring(dateIndex + 1, endDate.length());
        endDay = InputTextCheckUtil.formatDate(Integer.parseInt(endDay));
        datePeriodInfo.startDate = year + "-" + startMonth + "-" + startDay;
        datePeriodInfo.endDate = year + "-" + endMonth + "-" + endDay;

        return datePeriodInfo;
    }

    /**
     * Tells whether the selection equals the current period for the active type. Daily (type 4)
     * always counts as current, and unknown types never do.
     */
    public boolean isCurrentDate() {
        boolean isCurrentDate = false;

        switch (currrentReportType) {
            case 0: {
                if (yearSelected == yearIntCurrent) {
                    isCurrentDate = true;
                }

                break;
            }
            case 1: {
                if (yearSeletcedOfQuarter == yearIntCurrent && quarterSelected == quarterIntCurrent) {
                    isCurrentDate = true;
                }

                break;
            }
            case 2: {
                if (yearSeletcedOfMonth == yearIntCurrent && monthSelected == monthIntCurrent) {
                    isCurrentDate = true;
                }

                break;
            }
            case 3: {
                if (yearSeletcedOfWeek == yearIntCurrent && weekSelected == weekIntCurrent) {
                    isCurrentDate = true;
                }

                break;
            }
            case 4: {
                isCurrentDate = true;
                break;
            }
            default:
                break;
        }

        return isCurrentDate;
    }

    /**
     * Steps one period forward; otherwise it mirrors getLastDatePeriod.
     */
    public Util.DatePeriodInfo getNextDatePeriod() {
        Log.d("CNTerm.SalesInquireFragment", "getNextDatePeriod  currrentReportType = " + currrentReportType);
        boolean isNext = false;
        Util.DatePeriodInfo datePeriodInfo = new Util.DatePeriodInfo();

        switch (currrentReportType) {
            case 0: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                String yearNext = "" + (Integer.parseInt(yearCurrent) + 1);
                datePeriodInfo.startDate = yearNext + "-01-01";
                datePeriodInfo.endDate = yearNext + "-12-31";
                mTimeText.setText(yearNext + "年");
                yearSelected = Integer.parseInt(yearNext);

                if (yearSelected < yearIntCurrent) {
                    isNext = true;
                }

                break;
            }
            case 1: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                String quarterCurrent = mTimeText.getText().toString().substring(6, 7);
                switch (quarterCurrent) {
                    case "1":
                        datePeriodInfo.startDate = yearCurrent + "-04-01";
                        datePeriodInfo.endDate = yearCurrent + "-06-30";
                        quarterCurrent = "" + (Integer.parseInt(quarterCurrent) + 1);
                        break;
                    case "2":
                        datePeriodInfo.startDate = yearCurrent + "-07-01";
                        datePeriodInfo.endDate = yearCurrent + "-09-30";
                        quarterCurrent = "" + (Integer.parseInt(quarterCurrent) + 1);
                        break;
                    case "3":
                        datePeriodInfo.startDate = Integer.parseInt(yearCurrent) + "-10-01";
                        datePeriodInfo.endDate = Integer.parseInt(yearCurrent) + "-12-31";
                        quarterCurrent = "" + (Integer.parseInt(quarterCurrent) + 1);
                        break;
                    case "4":
                        // Q4 steps on to Q1 of the following year; the year is raised first so the
                        // dates use the new year.
                        yearCurrent = "" + (Integer.parseInt(yearCurrent) + 1);
                        datePeriodInfo.startDate = Integer.parseInt(yearCurrent) + "-01-01";
                        datePeriodInfo.endDate = Integer.parseInt(yearCurrent) + "-03-31";
                        quarterCurrent = "1";
                        break;
                    default:
                        break;
                }

                mTimeText.setText(yearCurrent + "年Q" + quarterCurrent);
                yearSeletcedOfQuarter = Integer.parseInt(yearCurrent);
                quarterSelected = Integer.parseInt(quarterCurrent);

                if (yearSeletcedOfQuarter * 10 + quarterSelected < yearIntCurrent * 10 + quarterIntCurrent) {
                    isNext = true;
                }

                break;
            }
            case 2: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                int yearIndex = mTimeText.getText().toString().indexOf("年");
                int monthIndex = mTimeText.getText().toString().indexOf("月");
                String monthCurrent = mTimeText.getText().toString().substring(yearIndex + 1, monthIndex);

                int[] nextYearMonth = Util.getNextYearMonth(Integer.parseInt(yearCurrent) ,Integer.parseInt(monthCurrent));
                monthCurrent = InputTextCheckUtil.formatDate(nextYearMonth[1]);

                int maxday = Util.getDaysByYearMonth(nextYearMonth[0], nextYearMonth[1]);
                datePeriodInfo.startDate = nextYearMonth[0] + "-" + monthCurrent + "-01";
                datePeriodInfo.endDate = nextYearMonth[0] + "-" + monthCurrent + "-"
                        + InputTextCheckUtil.formatDate(maxday);
                mTimeText.setText(nextYearMonth[0] + "年" + nextYearMonth[1] + "月");
                yearSeletcedOfMonth = nextYearMonth[0];
                monthSelected = nextYearMonth[1];

                if (yearSeletcedOfMonth * 100 + monthSelected < yearIntCurrent * 100 + monthIntCurrent) {
                    isNext = true;
                }

                break;
            }
            case 3: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                int yearIndex = mTimeText.getText().toString().indexOf("年");
                int weekIndex = mTimeText.getText().toString().indexOf("周");
                String weekCurrent = mTimeText.getText().toString().substring(yearIndex + 1, weekIndex);
                int weekNext = Integer.parseInt(weekCurrent) + 1;
                // Past week 52 the next step is week 1 of the following year.
                if (weekNext > 52) {
                    weekNext = 1;
                    yearCurrent = "" + (Integer.parseInt(yearCurrent) + 1);
                }
                Log.d("CNTerm.SalesInquireFragment", "week = " + weekNext + ", year = " + yearCurrent);

                String datePerid = Util.getWeekDate(Integer.parseInt(yearCurrent), weekNext);
                datePeriodInfo = getFormatDateFromWeekDate(yearCurrent, datePerid);

                mTimeText.setText(yearCurrent + "年" + weekNext + "周");
                mWeekDateText.setText(datePerid);
                mWeekDateText.setVisibility(View.VISIBLE);
                yearSeletcedOfWeek = Integer.parseInt(yearCurrent);
                weekSelected = weekNext;

                if (yearSeletcedOfWeek * 100 + weekSelected < yearIntCurrent * 100 + weekIntCurrent) {
                    isNext = true;
                }

                break;
            }
            default:
                break;
        }

        if (isNext) {
            mNextContainer.setClickable(true);
            mNextContainer.setAlpha(1);
        } else {
            mNextContainer.setClickable(false);
            mNextContainer.setAlpha(0.5f);
        }

        return datePeriodInfo;
    }

    /**
     * Jumps back to the period holding today, from the *IntCurrent fields, which must be set first
     * because they stay 0 until assigned. For type 4 no dates are filled in.
     */
    public Util.DatePeriodInfo getCurrentDatePeriod() {
        Log.d("CNTerm.SalesInquireFragment", "getCurrentDatePeriod  currrentReportType = " + currrentReportType);
        Util.DatePeriodInfo datePeriodInfo = new Util.DatePeriodInfo();

        switch (currrentReportType) {
            case 0: {
                datePeriodInfo.startDate = yearIntCurrent + "-01-01";
                datePeriodInfo.endDate = yearIntCurrent + "-12-31";
                mTimeText.setText(yearIntCurrent + "年");
                yearSelected = yearIntCurrent;

                break;
            }
            case 1: {
                switch (quarterIntCurrent) {
                    case 4:
                        datePeriodInfo.startDate = yearIntCurrent + "-10-01";
                        datePeriodInfo.endDate = yearIntCurrent + "-12-31";
                        break;
                    case 3:
                        datePeriodInfo.startDate = yearIntCurrent + "-07-01";
                        datePeriodInfo.endDate = yearIntCurrent + "-09-30";
                        break;
                    case 2:
                        datePeriodInfo.startDate = yearIntCurrent + "-04-01";
                        datePeriodInfo.endDate = yearIntCurrent + "-06-30";
                        break;
                    case 1:
                        datePeriodInfo.startDate = yearIntCurrent + "-01-01";
                        datePeriodInfo.endDate = yearIntCurrent + "-03-31";
                        break;
                    default:
                        break;
                }

                mTimeText.setText(yearIntCurrent + "年Q" + quarterIntCurrent);
                yearSeletcedOfQuarter = yearIntCurrent;
                quarterSelected = quarterIntCurrent;

                break;
            }
            case 2: {
                String monthCurrent = InputTextCheckUtil.formatDate(monthIntCurrent);
                int maxday = Util.getDaysByYearMonth(yearIntCurrent, monthIntCurrent);
                datePeriodInfo.startDate = yearIntCurrent + "-" + monthCurrent + "-01";
                datePeriodInfo.endDate = yearIntCurrent + "-" + monthCurrent + "-"
                        + InputTextCheckUtil.formatDate(maxday);
                mTimeText.setText(yearIntCurrent + "年" + monthIntCurrent + "月");
                yearSeletcedOfMonth = yearIntCurrent;
                monthSelected = monthIntCurrent;

                break;
            }
            case 3: {
                String datePerid = Util.getWeekDate(yearIntCurrent, weekIntCurrent);
                datePeriodInfo = getFormatDateFromWeekDate(yearIntCurrent + "", datePerid);
                mTimeText.setText(yearIntCurrent + "年" + weekIntCurrent + "周");
                mWeekDateText.setText(datePerid);
                mWeekDateText.setVisibility(View.VISIBLE);
                yearSeletcedOfWeek = yearIntCurrent;
                weekSelected = weekIntCurrent;
                break;
            }
            default:
                break;
        }

        // The current period is the latest one reachable, so next is always disabled here while
        // last is always enabled.
        mLastContainer.setClickable(true);
        mNextContainer.setClickable(false);
        mNextContainer.setAlpha(0.5f);

        return datePeriodInfo;
    }

    public void hideTotalContainer(boolean isHide) {
        if (isHide) {
            mReportDimenContainer.setVisibility(View.GONE);
            mReportDivider.setVisibility(View.GONE);
        } else {
            mReportDimenContainer.setVisibility(View.VISIBLE);
            mReportDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取指定日期在当年的周数
     */
    public int getWeekOfYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置星期一为一周开始的第一天
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // With Monday as first day and 7 minimal days, week 1 starts on the year's first Monday.
        // Days before it count toward the previous year's last week.
        cal.setMinimalDaysInFirstWeek(7);// 设置一周最少天数为7天(防止一年的第一天未必是星期一而导致第一周不足7天)
        cal.setTime(date);
        int weeks = cal.get(Calendar.WEEK_OF_YEAR);
        Log.d("CNTerm.SalesInquireFragment", "getWeekOfYear weeks = " + weeks);
        return weeks;
    }

    /**
     * 获取季度
     */
    public int getQuarterOfYear(int month) {
        // Takes a 1-based month and returns 0 for anything outside 1..12. For example, 4 gives
        // quarter 2.
        int quarter = 0;
        if (month > 0 && month < 4) {
            quarter = 1;
        } else if (month >= 4 && month < 7) {
            quarter = 2;
        } else if (month >= 7 && month < 10) {
            quarter = 3;
        } else if (month >= 10 && month <= 12) {
            quarter = 4;
        }

        return quarter;
    }

}
