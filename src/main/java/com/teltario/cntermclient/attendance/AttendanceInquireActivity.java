/*
 * Shows a monthly attendance list that can be filtered by area, role and month. onCreate checks
 * permission and builds the screen, then requests the top area level. onFetchAreaInfoFinished
 * stores each level's names and ids in Util's static arrays and maps, and drills down on its own
 * while a level has exactly one entry. It then calls startLoadingData, which reaches updateData,
 * the single place that turns the selected positions into ids and requests attendance rows for the
 * adapter. Every filter change (area activity result, county dialog, role dialog, month arrows or
 * picker) updates fields and then calls updateData again; any fetch error blocks clicks for two
 * seconds.
 */
package com.teltario.cntermclient.attendance;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.AreaFilterUtils;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.dataclass.AreaInfo;
import com.teltario.cntermclient.webservice.dataclass.AttendancesInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceCruiseDetailInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceDetailResult;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceInfo;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for its own views and list rows, the month picker (OnChooseListener), the
 * county dialog (OnAreaChooseListener) and every reply from AttendanceFetcher.
 */
public class AttendanceInquireActivity extends Activity implements View.OnClickListener, ViewUtils.OnChooseListener,
        ViewUtils.OnAreaChooseListener, AdapterView.OnItemClickListener, AttendanceFetcher.OnFetchListener {
    private static final String LOG_TAG = "CNTerm.AttendanceInquireActivity";

    private ListView listView;
    private AttendanceAdapter mAdapter;

    private View areaFilterContainer;
    private TextView areaText;

    private View roleFilterContainer;
    private TextView roleText;

    private View timeContainer;
    private TextView timeText;

    private View lastContainer;
    private View nextContainer;

    /**
     * currentDate, yearIntCurrent and monthIntCurrent are the current month, fixed by
     * initCurrentDate; they are the upper bound for all month navigation.
     */
    private SimpleDateFormat dateFormat;
    private String currentDate = null;
    private int yearIntCurrent = 0;
    private int monthIntCurrent = 0;

    private Dialog mCityCountyPickDialog;
    private Dialog mTimePickDialog;
    private Dialog mRoleDialog;
    private Dialog progressDialog;

    private AttendanceFetcher mFetcher;
    private Util.AreaInfo areaInfo;
    private Handler mHandler;

    private String role;
    private String level;
    String platformId = "";
    String provinceId = "";
    String cityId = "";
    String districtId = "";
    /**
     * Indexes 0 to 2 line up with ROLE_TYPE_ALL, ROLE_TYPE_MANAGER and ROLE_TYPE_PROMOTER, so a
     * dialog index can be used directly as mRoleType.
     */
    private String [] roles;
    /**
     * Starts as ROLE_TYPE_PROMOTER, so the first query and the role dialog's preselected item are
     * promoters.
     */
    private int mRoleType = 2;
    /**
     * yearSelected and monthSelected are the month sent with each query; countySelected is the
     * preselected row of the county-only dialog.
     */
    int yearSelected, monthSelected, countySelected;
    int [] yearPicker, monthPicker;
    /**
     * Indexes into Util.platforms, provinces, cities and counties, where index 0 is the added
     * "all" entry and never maps to an id.
     */
    int currentPlatformPosition = 0, currentProvincePosition = 0, currentCityPosition = 0, currentCountyPosition = 0;
    boolean isFromFilter = false;

    /**
     * Cleared by disableClick after an error and set back two seconds later; onClick and
     * onItemClick do nothing while it is false.
     */
    boolean canClick = true;

    public static final int FILTER_REQUEST_CODE = 100;
    /**
     * Tells onFetchAreaInfoFinished which level the next area reply belongs to; it moves one level
     * down each time a level has a single entry.
     */
    public int mAreaType = AREA_TYPE_PLATFORM;
    public static final int AREA_TYPE_PLATFORM = 0;
    public static final int AREA_TYPE_PROVINCE = 1;
    public static final int AREA_TYPE_CITY = 2;
    public static final int AREA_TYPE_DISTRICT = 3;
    public static final int ROLE_TYPE_ALL = 0;
    public static final int ROLE_TYPE_MANAGER = 1;
    public static final int ROLE_TYPE_PROMOTER = 2;
    /**
     * onlyCountyChoose swaps the filter activity for a county-only dialog; canAreaChoose false
     * makes the area filter do nothing at all.
     */
    private boolean onlyCountyChoose = false;
    private boolean canAreaChoose = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // does not allow to enter this activity if user has no permission
        if(!Util.checkPermission(this) || Util.showTokenError){
            this.finish();
            return;
        }
        setContentView(R.layout.attendance_inquire_layout);
        initUI();
    }

    /**
     * Order matters here: initCurrentDate must run before updatePickers because the year range is
     * derived from yearIntCurrent. The area fetch goes last because its callbacks read the
     * adapter, the date fields and areaInfo set up above.
     */
    private void initUI(){
        areaFilterContainer = findViewById(R.id.area_filter_container);
        areaText = (TextView)findViewById(R.id.area_text);
        areaFilterContainer.setOnClickListener(this);

        roleFilterContainer = findViewById(R.id.role_filter_container);
        roleText = (TextView)findViewById(R.id.role_text);
        roleFilterContainer.setOnClickListener(this);

        timeContainer = findViewById(R.id.time_picker_container);
        timeText = (TextView)findViewById(R.id.time_text);
        timeContainer.setOnClickListener(this);

        lastContainer = findViewById(R.id.last_container);
        nextContainer = findViewById(R.id.next_container);
        lastContainer.setOnClickListener(this);
        nextContainer.setOnClickListener(this);

        listView = (ListView)findViewById(R.id.atten_list);
        listView.setOnItemClickListener(this);

        mAdapter = new AttendanceAdapter();
        listView.setAdapter(mAdapter);

        roles = new String[3];
        roles[0] = getResources().getString(R.string.role_all);
        roles[1] = getResources().getString(R.string.role_manager);
        roles[2] = getResources().getString(R.string.role_promoter);
        areaFilterContainer.setClickable(true);
        areaFilterContainer.setAlpha(1);
        areaText.setText("全部");
        mFetcher = new AttendanceFetcher(getApplicationContext(), this, this);
        // A placeholder that is never shown, so showProgressDialog can call isShowing on the first
        // load and then replace it with a real dialog.
        progressDialog = new Dialog(getApplicationContext());
        areaInfo = new Util.AreaInfo();
        mHandler = new Handler();

        ActionBar actionbar = getActionBar();
        if (actionbar != null)
            actionbar.setDisplayHomeAsUpEnabled(true);

        initCurrentDate();
        updatePickers();
        // The area cascade (onFetchAreaInfoFinished) walks down from the platforms and then loads.
        mFetcher.fetchArea(areaInfo);
    }

    /**
     * role and level must be read before checkAreaInfos, which decides the area filter mode from
     * them.
     */
    public void startLoadingData(){
        role = Util.mPreference.getUserType();
        level = Util.mPreference.getUserLevel();
        Log.d(LOG_TAG, "role = " + role + ", level = " + level);
        checkAreaInfos();
        updateData();
    }

    /**
     * For a county leader whose account covers exactly one platform, province and city, a single
     * county locks the area filter, while several counties limit the filter to the county dialog.
     * The district branch of the area cascade can set the same flags on its own.
     */
    public void checkAreaInfos(){
        Log.d(LOG_TAG,"checkAreaInfos");
        if(Util.checkIsCountyLeader(role, level)){
            if(AreaFilterUtils.getAccountPlatformsCount() == 1 && AreaFilterUtils.getAccountProvincesCount() == 1 && AreaFilterUtils.getAccountCitiesCount() == 1 && AreaFilterUtils.getAccountCountiesCount() > 0){
                if(AreaFilterUtils.getAccountCountiesCount() == 1){
                    canAreaChoose = false;
                }else{
                    onlyCountyChoose = true;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * substring(0, 4) and substring(5, 7) cut the year and month out of the yyyy-MM-dd text.
     * parseInt drops a leading zero, so a month field of "03" becomes 3 and the label reads "3月".
     * The next arrow starts disabled because the current month is the latest one allowed.
     */
    public void initCurrentDate(){
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        currentDate = dateFormat.format(date);
        this.yearIntCurrent = Integer.parseInt(currentDate.substring(0, 4));
        this.monthIntCurrent = Integer.parseInt(currentDate.substring(5, 7));
        timeText.setText(yearIntCurrent + "年" + monthIntCurrent + "月");
        nextContainer.setClickable(false);
    }

    // Initialize pickers
    public void updatePickers() {
        yearPicker = new int[10];
        for (int i = 0; i < 10; i++) {
            yearPicker[i] = yearIntCurrent - (9-i);
        }
        yearSelected = yearIntCurrent;
        monthPicker = new int[12];
        for (int i = 0; i < monthPicker.length; i++) {
            monthPicker[i] = i + 1;
        }
        monthSelected = monthIntCurrent;
    }

    // Update data list by period and area selected
    public void updateData(){
        Log.d(LOG_TAG, "updateData");
        Util.DatePeriodInfo dateInfo = Util.getFormatDateFromInt(yearSelected, monthSelected);
        // A fresh AreaInfo is built each time so ids from an earlier, deeper selection cannot leak
        // into a broader query.
        areaInfo = new Util.AreaInfo();
        if (Util.platforms != null) {
            String choosePlatformId = Util.mPlatformsMap.get(Util.platforms[currentPlatformPosition]);
            if (choosePlatformId != null) {
                areaInfo.platformId = choosePlatformId;
                if (Util.provinces != null) {
                    String chooseProvinceId = Util.mProvincesMap.get(Util.platforms[currentPlatformPosition] + Util.provinces[currentProvincePosition]);
                    if (chooseProvinceId != null) {
                        areaInfo.provinceId = chooseProvinceId;
                        if (Util.cities != null) {
                            String chooseCityId = Util.mCitiesMap.get(Util.platforms[currentPlatformPosition] + Util.provinces[currentProvincePosition] + Util.cities[currentCityPosition]);
                            if (chooseCityId != null) {
                                areaInfo.cityId = chooseCityId;
                                if (Util.counties != null) {
                                    String chooseCountyId = Util.mCountiesMap.get(Util.platforms[currentPlatformPosition] + Util.provinces[currentProvincePosition] + Util.cities[currentCityPosition] +
                                            Util.counties[currentCountyPosition]);
                                    if (chooseCountyId != null) {
                                        areaInfo.districtId = chooseCountyId;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The date range for the chosen month comes from Util.getFormatDateFromInt; the progress
        // dialog is closed again in onFetchFinished, onErr or onRequestErr.
        mFetcher.fetchAttendances(areaInfo, dateInfo.startDate, dateInfo.endDate, mRoleType);
        showProgressDialog();
    }

    /**
     * Hands the adapter a new empty list instead of clearing the current one, then refreshes the
     * view.
     */
    public void clearList(){
        Log.d(LOG_TAG, "clearList");
        if(mAdapter != null){
            ArrayList<AttendancesInfo> attendanceDataEmpty = new ArrayList<AttendancesInfo>();
            mAdapter.setAttendanceData(attendanceDataEmpty);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG,"onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILTER_REQUEST_CODE && resultCode == RESULT_OK) {
            currentPlatformPosition = data.getIntExtra("region", 0);
            currentProvincePosition = data.getIntExtra("province", 0);
            currentCityPosition = data.getIntExtra("city", 0);
            currentCountyPosition = data.getIntExtra("county", 0);
            Log.d(LOG_TAG, "onActivityResult currentPlatformPosition = " + currentPlatformPosition);
            Log.d(LOG_TAG, "onActivityResult currentProvincePosition = " + currentProvincePosition);
            Log.d(LOG_TAG, "onActivityResult currentCityPosition = " + currentCityPosition);
            Log.d(LOG_TAG, "onActivityResult currentCountyPosition = " + currentCountyPosition);
            if(currentPlatformPosition == 0){
                areaText.setText("全部");
            } else if(currentProvincePosition == 0){
                areaText.setText(getResources().getString(R.string.filter_platform_text) + Util.platforms[currentPlatformPosition]);
            } else if(currentCityPosition == 0){
                areaText.setText(getResources().getString(R.string.filter_province_text) + Util.provinces[currentProvincePosition]);
            } else if(currentCountyPosition == 0){
                areaText.setText(getResources().getString(R.string.filter_city_text) + Util.cities[currentCityPosition]);
            } else{
                areaText.setText(getResources().getString(R.string.filter_county_text) + Util.counties[currentCountyPosition]);
            }
            updateData();
            isFromFilter = true;
        }
    }

    @Override
    public void onClick(View v) {
        if(canClick){
            switch (v.getId()) {
                case R.id.area_filter_container:
                    // When canAreaChoose is false the account has a single fixed area, so the tap
                    // is ignored.
                    if(canAreaChoose){
                        if (onlyCountyChoose) {
                            String countyTitle = getResources().getString(R.string.choose_county_title);
                            String countyFlag = "区";

                            // Util.counties here is the list filled by the district level of the
                            // area cascade.
                            mCityCountyPickDialog = ViewUtils.showAreaChoiceDialog(this, countyTitle, Util.counties, countySelected, countyFlag, this);
                        } else {
                            Intent intent = new Intent(this, AttendanceAreaFilterActivity.class);
                            intent.putExtra("region", currentPlatformPosition);
                            intent.putExtra("province", currentProvincePosition);
                            intent.putExtra("city", currentCityPosition);
                            intent.putExtra("county", currentCountyPosition);
                            startActivityForResult(intent, FILTER_REQUEST_CODE);
                        }
                    }
                    break;

                case R.id.role_filter_container:
                    String title = getResources().getString(R.string.role_title);
                    mRoleDialog = ViewUtils.showSingleChoiceAlertDialog(this, title, roles, mRoleType, onRoleClickListener);
                    break;

                // The month is read back from the label rather than from yearSelected. The next
                // arrow is re-enabled unless the step lands back on the current month.
                case R.id.last_container:
                    int year = getYearMonthFromText()[0];
                    int month = getYearMonthFromText()[1];
                    yearSelected = Util.getLastYearMonth(year, month)[0];
                    monthSelected = Util.getLastYearMonth(year, month)[1];
                    timeText.setText(yearSelected + "年" + monthSelected + "月");
                    if (yearSelected == yearIntCurrent && monthSelected == monthIntCurrent) {
                        nextContainer.setClickable(false);
                        nextContainer.setAlpha(0.5f);
                    } else {
                        nextContainer.setClickable(true);
                        nextContainer.setAlpha(1f);
                    }
                    updateData();
                    break;

                case R.id.time_picker_container:
                    String timeTitle = getResources().getString(R.string.time_title);
                    mTimePickDialog = ViewUtils.showMonthChoiceDialog(this, timeTitle, yearPicker, monthPicker, yearSelected, monthSelected, this);
                    break;

                // Reaching the current month disables and dims the next arrow, so a later step
                // into the future cannot be taken from here.
                case R.id.next_container:
                    int year2 = getYearMonthFromText()[0];
                    int month2 = getYearMonthFromText()[1];
                    yearSelected = Util.getNextYearMonth(year2, month2)[0];
                    monthSelected = Util.getNextYearMonth(year2, month2)[1];
                    timeText.setText(yearSelected + "年" + monthSelected + "月");
                    if (yearSelected == yearIntCurrent && monthSelected == monthIntCurrent) {
                        nextContainer.setClickable(false);
                        nextContainer.setAlpha(0.5f);
                    } else {
                        nextContainer.setClickable(true);
                        nextContainer.setAlpha(1f);
                    }
                    updateData();
                    break;
            }
        }
    }

    @Override
    public void onAreaChoosed(int areaPosition, String area) {
        Log.d(LOG_TAG,"onAreaChoosed : position = " + areaPosition + ", area = " + area);
        this.countySelected = areaPosition;
        currentCountyPosition = areaPosition;
        if (areaPosition != 0) {
            areaText.setText(getResources().getString(R.string.filter_county_text) + area);
        } else {
            areaText.setText("全部");
        }

        updateData();
    }

    // Get current selected year and month from UI text
    public int[] getYearMonthFromText() {
        String text = timeText.getText().toString();
        int yearIndex = text.indexOf("年");
        int monthIndex = text.indexOf("月");
        int year = Integer.parseInt(text.substring(0, yearIndex));
        int month = Integer.parseInt(text.substring(yearIndex + 1, monthIndex));
        int [] res = {year, month};
        return res;
    }

    @Override
    public void onYearChoosed(int year) {

    }

    @Override
    public void onQuarterChoosed(int year, int quarter) {

    }

    @Override
    public void onMonthChoosed(int year, int month) {
        Log.d(LOG_TAG,"onMonthChoosed :" + year + "-" + month);
        if(year * 100 + month <= yearIntCurrent * 100 + monthIntCurrent) {
            yearSelected = year;
            monthSelected = month;
            Log.d(LOG_TAG," onMonthChoosed monthSelected = " + monthSelected);
            timeText.setText(yearSelected + "年" + monthSelected + "月");
            if(year == yearIntCurrent && month == monthIntCurrent){
                nextContainer.setClickable(false);
                nextContainer.setAlpha(0.5f);
            }else{
                nextContainer.setClickable(true);
                nextContainer.setAlpha(1.0f);
            }
            updateData();
        }else{
            Log.d(LOG_TAG," onMonthChoosed,  invalid !");
            ViewUtils.showToast(this, getResources().getString(R.string.invalid_choosen_date), true, true);
        }
    }

    @Override
    public void onWeekChoosed(int year, String week) {

    }

    @Override
    public void onDayStartChoosed(int year, int month, int day) {

    }

    @Override
    public void onDayEndChoosed(int year, int month, int day) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(canClick && Integer.parseInt(mAdapter.getAttendanceData().get(position).punchDays) != 0) {
            Intent intent = new Intent(this, AttendanceInquirePersonActivity.class);
            intent.putExtra("name", mAdapter.getAttendanceData().get(position).name);
            intent.putExtra("personid", mAdapter.getAttendanceData().get(position).auid);
            intent.putExtra("year", yearSelected);
            intent.putExtra("month", monthSelected);
            intent.putExtra("role", mAdapter.getAttendanceData().get(position).role);
            startActivity(intent);
        }
    }

    /**
     * which is the item index in roles, so it maps straight onto the ROLE_TYPE constants and onto
     * the label text. The dialog is dismissed before the new query starts.
     */
    DialogInterface.OnClickListener onRoleClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mRoleDialog.dismiss();
            switch (which) {
                case 0:
                    mRoleType = ROLE_TYPE_ALL;
                    break;
                case 1:
                    mRoleType = ROLE_TYPE_MANAGER;
                    break;
                case 2:
                    mRoleType = ROLE_TYPE_PROMOTER;
                    break;

            }
            roleText.setText(roles[which]);

            updateData();
        }
    };

    // Fetch callbacks
    @Override
    public void onFetchFinished(ArrayList<AttendancesInfo> list) {
        Log.d(LOG_TAG,"onFetchFinished list.size = " + list.size());
        mFetcher.setFetchingStatus( false);
        progressDialog.dismiss();

        mAdapter.setAttendanceData(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFetchPersonFinished(ArrayList<PersonAttendanceInfo> list) {

    }

    @Override
    public void onFetchPersonDetailFinished(PersonAttendanceDetailResult personAttendanceDetailResult) {

    }

    @Override
    public void onFetchPersonCruiseDetailFinished(ArrayList<PersonAttendanceCruiseDetailInfo> list) {

    }

    @Override
    public void onFetchAreaInfoFinished(ArrayList<AreaInfo> list) {
        Log.d(LOG_TAG, "onFetchAreaInfoFinished list.size = " + (list == null ? null : list.size()));
        mFetcher.setFetchingStatus(false);
        Log.d(LOG_TAG, "mAreaType = " + mAreaType);
        if (list != null && list.size() > 0) {
            if (mAreaType == AREA_TYPE_PLATFORM) {
                for (int i = 0; i < list.size(); i++) {
                    Util.mPlatformsMap.put(list.get(i).platformName, list.get(i).platformId);
                }
                // The array is one longer than the reply because slot 0 holds the "all" entry, so
                // reply item i sits at position i+1.
                Util.platforms = new String[list.size() + 1];
                Util.platforms[0] = "无(全部)";
                for (int i = 0; i < list.size(); i++) {
                    Util.platforms[i + 1] = list.get(i).platformName;
                }
                // With one platform the user has nothing to choose, so it is preselected and its
                // provinces are fetched; mAreaType then marks the next reply as provinces.
                if (list.size() == 1) {
                    currentPlatformPosition = 1;
                    areaInfo = new Util.AreaInfo();
                    areaInfo.platformId = Util.mPlatformsMap.get(Util.platforms[currentPlatformPosition]);
                    mFetcher.fetchArea(areaInfo);
                    mAreaType = AREA_TYPE_PROVINCE;
                } else {
                    startLoadingData();
                }
            } else if (mAreaType == AREA_TYPE_PROVINCE) {
                for (int i = 0; i < list.size(); i++) {
                    Util.mProvincesMap.put(Util.platforms[currentPlatformPosition] + list.get(i).provinceName, list.get(i).provinceId);
                }
                Util.provinces = new String[list.size() + 1];
                Util.provinces[0] = "无(全部)";
                for (int i = 0; i < list.size(); i++) {
                    Util.provinces[i + 1] = list.get(i).provinceName;
                }
                // Keeps the province array under its platform name so the filter screen can find
                // the child list for a parent.
                Util.mPlatformProvinceMap.put(Util.platforms[currentPlatformPosition], Util.provinces);
                if (list.size() == 1) {
                    currentProvincePosition = 1;
                    areaInfo = new Util.AreaInfo();
                    areaInfo.platformId = Util.mPlatformsMap.get(Util.platforms[currentPlatformPosition]);
                    areaInfo.provinceId = Util.mProvincesMap.get(Util.platforms[currentPlatformPosition] + Util.provinces[currentProvincePosition]);
                    mFetcher.fetchArea(areaInfo);
                    mAreaType = AREA_TYPE_CITY;
                } else {
                    startLoadingData();
                }
            } else if (mAreaType == AREA_TYPE_CITY) {
                for (int i = 0; i < list.size(); i++) {
                    Util.mCitiesMap.put(Util.platforms[currentPlatformPosition] + Util.provinces[currentProvincePosition] + list.get(i).cityName, list.get(i).cityId);
                }
                Util.cities = new String[list.size() + 1];
                Util.cities[0] = "无(全部)";
                for (int i = 0; i < list.size(); i++) {
                    Util.cities[i + 1] = list.get(i).cityName;
                }
                Util.mProvinceCityMap.put(Util.platforms[currentPlatformPosition] + Util.provinces[currentProvincePosition], Util.cities);
                if (list.size() == 1) {
                    currentCityPosition = 1;
                    areaInfo = new Util.AreaInfo();
                    areaInfo.platformId = Util.mPlatformsMap.get(Util.platforms[currentPlatformPosition]);
                    areaInfo.provinceId = Util.mProvincesMap.get(Util.platforms[currentPlatformPosition] + Util.provinces[currentProvincePosition]);
                    areaInfo.cityId = Util.mCitiesMap.get(Util.platforms[currentPlatformPosition] + Util.provinces[currentProvincePosition] + Util.cities[currentCityPosition]);
                    mFetcher.fetchArea(areaInfo);
                    mAreaType = AREA_TYPE_DISTRICT;
                } else {
                    startLoadingData();
                }
            } else if (mAreaType == AREA_TYPE_DISTRICT) {
                // Keys concatenate names from the top down: platform "A", province "B", city "C"
                // and district "D" give the key "ABCD", matching the lookup in updateData.
                for (int i = 0; i < list.size(); i++) {
                    Util.mCountiesMap.put(Util.platforms[currentPlatformPosition] + Util.provinces[currentProvincePosition] + Util.cities[currentCityPosition] + list.get(i).districtName, list.get(i).districtId);
                }
                Util.counties = new String[list.size() + 1];
                Util.counties[0] = "无(全部)";
                for (int i = 0; i < list.size(); i++) {
                    Util.counties[i + 1] = list.get(i).districtName;
                }
                Util.mCityCountyMap.put(Util.platforms[currentPlatformPosition] + Util.provinces[currentProvincePosition] + Util.cities[currentCityPosition], Util.counties);
                // A single district is fixed at position 1 and the area filter is locked; several
                // districts restrict the filter to the county dialog. Both cases then load the
                // list.
                if (list.size() == 1) {
                    currentCountyPosition = 1;
                    canAreaChoose = false;
                } else if (list.size() > 0) {
                    onlyCountyChoose = true;
                }
                startLoadingData();
            }
        } else {
            startLoadingData();
        }
    }

    @Override
    public void onErr(Exception e) {
        Log.d(LOG_TAG,"onErr e = " + e);
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        if (e instanceof SocketTimeoutException)
            ViewUtils.showToast(this, getString(R.string.connect_timeout), true, true);
        else if (e instanceof UnknownHostException)
            ViewUtils.showToast(this, getString(R.string.unknown_host_message), true, true);
        else if (e instanceof SocketException)
            ViewUtils.showToast(this, getString(R.string.socket_exception_message), true, true);

        disableClick();
    }

    @Override
    public void onRequestErr(int code) {
        Log.d(LOG_TAG,"onRequestErr code = " + code);
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        switch (code){
            case 400:
                ViewUtils.showToast(this, getString(R.string.request_error), true, true);
                break;
            case 401:
                Util.onTockenError(this, mHandler);
                break;
            case 403:
                ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_permission_error), true, true);
                break;
            case 500:
                ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_server_error), true, true);
                break;
            default:
                ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_unknown_reason), true, true);
                break;
        }
        disableClick();
    }


    /**
     * Posted through mHandler so canClick is set back on the handler's thread rather than on the
     * Timer thread.
     */
    Runnable clickrunnable = new Runnable() {
        @Override
        public void run() {
            canClick = true;
        }
    };

    /**
     * The Timer fires once after 2000 ms, posts clickrunnable to the handler, and then cancels
     * itself so its thread ends. Each call creates its own Timer, and the last one to fire
     * re-enables clicks.
     */
    public void disableClick(){
        canClick = false;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(clickrunnable);
                timer.cancel();
            }
        }, 2000);
    }

    // List adapter
    public class AttendanceAdapter extends BaseAdapter {
        public ArrayList<AttendancesInfo> mAttendanceData = new ArrayList<AttendancesInfo>();

        public ArrayList<AttendancesInfo> getAttendanceData() {
            return mAttendanceData;
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged afterwards, as
         * onFetchFinished and clearList do.
         */
        public void setAttendanceData(ArrayList<AttendancesInfo> mAttendanceData) {
            this.mAttendanceData = mAttendanceData;
        }

        @Override
        public int getCount() {
            return mAttendanceData.size();
        }

        @Override
        public Object getItem(int position) {
            return mAttendanceData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick uses the position, never this id.
            return 0;
        }

        /**
         * Inflates a row and caches its four TextViews in a ViewHolder tag only when no recycled
         * view is offered; recycled rows reuse the cached views.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_data_list_item, parent, false);
                mHolder.nameText = (TextView) convertView.findViewById(R.id.name);
                mHolder.levelText = (TextView) convertView.findViewById(R.id.level);
                mHolder.shopText = (TextView) convertView.findViewById(R.id.shop);
                mHolder.daysText= (TextView) convertView.findViewById(R.id.days);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            // Guards against a position beyond the current list, which would otherwise throw from
            // get.
            if (position < mAttendanceData.size()) {
                mHolder.nameText.setText(mAttendanceData.get(position).name);
                mHolder.levelText.setText(mAttendanceData.get(position).role + "," + mAttendanceData.get(position).levelName);
                mHolder.shopText.setText(mAttendanceData.get(position).storeName);
                // punchDays is a String, so setText shows it as text, and onItemClick parses the
                // same field as a number.
                mHolder.daysText.setText(mAttendanceData.get(position).punchDays);
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView nameText;
            public TextView levelText;
            public TextView shopText;
            public TextView daysText;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fetcher and dialog are not created when onCreate finished early
        if (mFetcher != null) {
            mFetcher.setFetchingStatus( false);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * A new dialog is created only when none is showing, so back-to-back updateData calls do not
     * stack dialogs. Tapping outside does not close it, so it stays up until a fetch callback
     * dismisses it.
     */
    public void showProgressDialog(){
        if(!progressDialog.isShowing()) {
            progressDialog = ViewUtils.showProgressDialog(this, getResources().getString(R.string.loading_progress_title),
                    getResources().getString(R.string.loading_progress_msg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }
}
