/*
 * Lets the user narrow attendance data by platform, then province, city and county, and returns
 * the chosen list positions to the calling screen. Each level's names live in static arrays and
 * maps on Util, keyed by the concatenated names of the level and its ancestors. A level that is
 * not yet cached is requested through AttendanceFetcher, and onFetchAreaInfoFinished stores the
 * result, auto-selects a level with a single entry and chains the next request. Dialog picks come
 * back through onAreaChoosed, which clears deeper levels through updateProvinces, updateCities and
 * updateCounties. Selections start from the intent extras, and reset goes back to them.
 */
package com.teltario.cntermclient.attendance;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.dataclass.AreaInfo;
import com.teltario.cntermclient.webservice.dataclass.AttendancesInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceCruiseDetailInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceDetailResult;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceInfo;

import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click handler for its own rows and buttons, the listener for the area choice dialog
 * and the receiver of AttendanceFetcher callbacks, so all three paths change the same selection
 * fields on the main thread.
 */
public class AttendanceAreaFilterActivity extends Activity implements View.OnClickListener, ViewUtils.OnAreaChooseListener, AttendanceFetcher.OnFetchListener{

    public static final String LOG_TAG = "CNTerm.AttendanceAreaFilterActivity";

	/**
	 * Level codes held in mAreaType, telling onFetchAreaInfoFinished which level's list a
	 * returning fetch belongs to.
	 */
	public static final int AREA_TYPE_PLATFORM = 0;
	public static final int AREA_TYPE_PROVINCE = 1;
	public static final int AREA_TYPE_CITY = 2;
	public static final int AREA_TYPE_DISTRICT = 3;

	/**
	 * Level codes held in filterType, telling onAreaChoosed which level the open choice dialog was
	 * showing.
	 */
	public static final int FILER_TYPE_PLATFORM = 0;
	public static final int FILER_TYPE_PROVINCE = 1;
	public static final int FILER_TYPE_CITY = 2;
	public static final int FILER_TYPE_COUNTY = 3;

    /**
     * Selected positions in Util.platforms, Util.provinces, Util.cities and Util.counties.
     * Position 0 is the placeholder first entry and means nothing is chosen at that level.
     */
    private int platformChoosed = 0;
    private int provinceChoosed = 0;
    private int cityChoosed = 0;
    private int countyChoosed = 0;

    /**
     * Positions passed in by the intent, kept unchanged so doReset can return to them.
     */
    private int platformChoosedIntent = 0;
    private int provinceChoosedIntent = 0;
    private int cityChoosedIntent = 0;
    private int countyChoosedIntent = 0;
    
    /**
     * Names of the chosen entries, used only to build the title. A level's text is set to "" when
     * its parent is reset to position 0.
     */
    private String platformChoosedText = "";
    private String provinceChoosedText = "";
    private String cityChoosedText ="";
    private String countyChoosedText="";

	/**
	 * Stays -1 until a choice dialog has been opened, and until then onAreaChoosed ignores picks.
	 */
	private int filterType = -1;
    
	private TextView titleText;

	private View platformContainer;
	private TextView platformText;

	private View provinceContainer;
	private TextView provinceText;
	private View cityContainer;
	private TextView cityText;
	private View countyContainer;
	private TextView countyText;

	private Button mResetBtn;
	private Button mOkBtn;

	private Dialog mPlatformDialog;
	private Dialog mProvinceDialog;
	private Dialog mCityDialog;
	private Dialog mCountyDialog;

    /**
     * Request parameters for the next fetchArea call. It is recreated before each request, so ids
     * from earlier requests do not carry over.
     */
    Util.AreaInfo areaInfo = new Util.AreaInfo();

	String role;
	String level;
	
	String centerText;
	/**
	 * Cleared by disableClick after a failed request and set again two seconds later by
	 * clickrunnable. While it is false, onClick ignores every tap.
	 */
	boolean canClick = true;

	AttendanceFetcher mFetcher;

	Dialog progressDialog;
	Handler mHandler;
	/**
	 * Set after each fetchArea call and read when the result arrives. A chained fetch for a
	 * single-entry level moves it one level down.
	 */
	public int mAreaType = AREA_TYPE_PLATFORM;
	/**
	 * Set when a row is tapped before its list has been loaded, so the callback opens that row's
	 * dialog once the data arrives.
	 */
	boolean showDialogPlatform = false;
	boolean showDialogProvince = false;
	boolean showDialogCity = false;
	boolean showDialogCounty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves at once if the permission check fails or a token error has already been flagged,
        // before any view is built.
        if(!Util.checkPermission(this)||Util.showTokenError){
            finish();
            return;
        }

		// The layout must be set before initUI looks up views, and initUI must run before
		// handleIntent, because handleIntent writes into those views.
		setContentView(R.layout.attendance_area_filter_layout);
        initUI();
        handleIntent();
    }

	public void initUI(){
		titleText = (TextView)findViewById(R.id.area_title);

		platformContainer = findViewById(R.id.platform_filter_container);
        platformText = (TextView) findViewById(R.id.platform_text);
		platformContainer.setOnClickListener(this);

		provinceContainer = findViewById(R.id.province_filter_container);
        provinceText = (TextView) findViewById(R.id.province_text);
		provinceContainer.setOnClickListener(this);

		cityContainer = findViewById(R.id.city_filter_container);
        cityText = (TextView) findViewById(R.id.city_text);
		cityContainer.setOnClickListener(this);

		countyContainer = findViewById(R.id.county_filter_container);
        countyText = (TextView) findViewById(R.id.county_text);
		countyContainer.setOnClickListener(this);

        mResetBtn = (Button) findViewById(R.id.filter_reset);
        mOkBtn = (Button) findViewById(R.id.filter_ok);
		mResetBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		
		// Reads the user's type and level from preferences. Here they are only logged.
		role = Util.mPreference.getUserType();
		level = Util.mPreference.getUserLevel();
        Log.d(LOG_TAG, "role = " + role + ", level = " + level);
		centerText = getResources().getString(R.string.platform_text);

        // This activity is passed as the fetch listener, so every area result and error comes back
        // through the callbacks below.
        mFetcher = new AttendanceFetcher(getApplicationContext(), this,this);
		mHandler = new Handler();
        progressDialog = new Dialog(this);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void handleIntent(){
        Intent intent = getIntent();
        if(intent != null){
            // Every extra defaults to 0, the placeholder position, so an intent without extras
            // opens with no area chosen.
            platformChoosed = intent.getIntExtra("region", 0);
            platformChoosedIntent = platformChoosed;
            provinceChoosed = intent.getIntExtra("province", 0);
            provinceChoosedIntent = provinceChoosed;
            cityChoosed = intent.getIntExtra("city", 0);
            cityChoosedIntent = cityChoosed;
            countyChoosed = intent.getIntExtra("county", 0);
            countyChoosedIntent = countyChoosed;

            Log.d(LOG_TAG, "handleIntent platformChoosed : " + platformChoosed);
            Log.d(LOG_TAG, "handleIntent provinceChoosed : " + provinceChoosed);
            Log.d(LOG_TAG, "handleIntent cityChoosed : " + cityChoosed);
            Log.d(LOG_TAG, "handleIntent countyChoosed : " + countyChoosed);

            platformContainer.setVisibility(View.VISIBLE);

            areaInfo = new Util.AreaInfo();
            // fillAreas makes its own new AreaInfo, so the assignment just above has no lasting
            // effect.
            fillAreas();
            updateTitleText();
        }
    }

    /**
     * Rebuilds the rows from the intent positions, checking each level against the id maps before
     * showing it. A level is shown only if its parent resolved, and the first unresolved level
     * shows its default text. If platformChoosed is 0, only the single-choice check runs and the
     * row texts keep their layout defaults.
     */
    public void fillAreas(){
        Log.d(LOG_TAG, "fillAreas");
        areaInfo = new Util.AreaInfo();
        // Runs before the position checks so that a platform list with a single entry moves
        // platformChoosed from 0 to 1.
        checkSingleChoice();

        if(platformChoosed > 0){
            if(Util.platforms != null && Util.mPlatformsMap.get(Util.platforms[platformChoosed]) != null){
                areaInfo.platformId = Util.mPlatformsMap.get(Util.platforms[platformChoosed]);

                // Loads the cached province names for the chosen platform, or null if none are
                // cached yet. The single-choice check is repeated after each level's list is
                // loaded, so a lone entry is picked before its position is tested.
                Util.provinces = Util.mPlatformProvinceMap.get(Util.platforms[platformChoosed]);
                checkSingleChoice();
                platformText.setText(getResources().getText(R.string.filter_platform_text) + Util.platforms[platformChoosed]);
                platformChoosedText = Util.platforms[platformChoosed];
                // The maps are keyed by joined names. For example, platform "A" with province "B"
                // is looked up under "AB", and a city "C" under it under "ABC".
                if(provinceChoosed > 0 && Util.provinces != null && Util.mProvincesMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]) != null){
                    areaInfo.provinceId = Util.mProvincesMap.get(Util.platforms[platformChoosed] + Util.provinces[provinceChoosed]);
                    provinceText.setText(getResources().getText(R.string.filter_province_text) + Util.provinces[provinceChoosed]);
                    provinceContainer.setVisibility(View.VISIBLE);
                    provinceChoosedText = Util.provinces[provinceChoosed];

                    Util.cities = Util.mProvinceCityMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]);
                    checkSingleChoice();
                    if(cityChoosed > 0 && Util.cities != null && Util.mCitiesMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]+Util.cities[cityChoosed]) != null){
                        areaInfo.cityId = Util.mCitiesMap.get(Util.platforms[platformChoosed] + Util.provinces[provinceChoosed] + Util.cities[cityChoosed]);
                        cityText.setText(getResources().getText(R.string.filter_city_text) + Util.cities[cityChoosed]);
                        cityContainer.setVisibility(View.VISIBLE);
                        cityChoosedText = Util.cities[cityChoosed];

                        Util.counties = Util.mCityCountyMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]+Util.cities[cityChoosed]);
                        checkSingleChoice();
                        if(countyChoosed > 0 && Util.counties != null && Util.mCountiesMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]+Util.cities[cityChoosed]+Util.counties[countyChoosed]) != null){
                            areaInfo.districtId = Util.mCountiesMap.get(Util.platforms[platformChoosed] + Util.provinces[provinceChoosed] + Util.cities[cityChoosed] + Util.counties[countyChoosed]);
                            countyText.setText(getResources().getText(R.string.filter_county_text) + Util.counties[countyChoosed]);
                            countyContainer.setVisibility(View.VISIBLE);
                            countyChoosedText = Util.counties[countyChoosed];
                        } else {
                            countyText.setText(getResources().getString(R.string.filter_county_text_default));
                            countyContainer.setVisibility(View.VISIBLE);
                        }

                    } else {
                        cityText.setText(getResources().getString(R.string.filter_city_text_default));
                        cityContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    provinceText.setText(getResources().getString(R.string.filter_province_text_default));
                    provinceContainer.setVisibility(View.VISIBLE);
                }

            }

        }

    }

    /**
     * A list of length 2 holds the placeholder plus one real entry. That level is then chosen
     * automatically, and its row is dimmed to half alpha and made unclickable. Any other length,
     * or null, makes the row clickable again.
     */
    public void checkSingleChoice(){
        Log.d(LOG_TAG, "checkSingleChoice ");
        if(Util.platforms != null && Util.platforms.length == 2){
            if(platformChoosed == 0){
                platformChoosed = 1;
            }
            platformContainer.setClickable(false);
            platformContainer.setAlpha(0.5f);
        } else {
            platformContainer.setClickable(true);
            platformContainer.setAlpha(1.0f);
        }

        if(Util.provinces != null && Util.provinces.length == 2){
            if(provinceChoosed == 0){
                provinceChoosed = 1;
            }
            provinceContainer.setClickable(false);
            provinceContainer.setAlpha(0.5f);
        } else {
            provinceContainer.setClickable(true);
            provinceContainer.setAlpha(1.0f);
        }

        if(Util.cities != null && Util.cities.length == 2){
            if(cityChoosed == 0){
                cityChoosed = 1;
            }
            cityContainer.setClickable(false);
            cityContainer.setAlpha(0.5f);
        } else {
            cityContainer.setClickable(true);
            cityContainer.setAlpha(1.0f);
        }

        if(Util.counties != null && Util.counties.length == 2){
            if(countyChoosed == 0){
                countyChoosed = 1;
            }
            countyContainer.setClickable(false);
            countyContainer.setAlpha(0.5f);
        } else {
            countyContainer.setClickable(true);
            countyContainer.setAlpha(1.0f);
        }
    }

    /**
     * Redraws the rows after a reset using only the cached name lists, without the id-map checks
     * that fillAreas uses. It hides every row below the first level that has no choice. The
     * single-choice check runs last, so it can dim rows after they have been made visible.
     */
    public void reFillAreas(){
        Log.d(LOG_TAG, "reFillAreas");
        if(platformChoosed > 0 && Util.platforms != null){
            platformText.setText(getResources().getText(R.string.filter_platform_text) + Util.platforms[platformChoosed]);
            platformChoosedText = Util.platforms[platformChoosed];
            Util.provinces = Util.mPlatformProvinceMap.get(Util.platforms[platformChoosed]);
            if(provinceChoosed > 0 && Util.provinces != null){
                provinceText.setText(getResources().getText(R.string.filter_province_text) + Util.provinces[provinceChoosed]);
                provinceChoosedText = Util.provinces[provinceChoosed];
                provinceContainer.setVisibility(View.VISIBLE);

                Util.cities = Util.mProvinceCityMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]);
                if(cityChoosed > 0 && Util.cities != null){
                    cityText.setText(getResources().getString(R.string.filter_city_text) + Util.cities[cityChoosed]);
                    cityChoosedText = Util.cities[cityChoosed];
                    cityContainer.setVisibility(View.VISIBLE);

                    Util.counties = Util.mCityCountyMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]+Util.cities[cityChoosed]);
                    if(countyChoosed > 0 && Util.counties != null){
                        countyText.setText(getResources().getString(R.string.filter_county_text) + Util.counties[countyChoosed]);
                        countyChoosedText = Util.counties[countyChoosed];
                        countyContainer.setVisibility(View.VISIBLE);
                    } else {
                        countyText.setText(getResources().getString(R.string.filter_county_text_default));
                        countyContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    cityText.setText(getResources().getText(R.string.filter_city_text_default));
                    cityContainer.setVisibility(View.VISIBLE);
                    countyContainer.setVisibility(View.GONE);
                }
            } else {
                provinceText.setText(getResources().getText(R.string.filter_province_text_default));
                provinceContainer.setVisibility(View.VISIBLE);
                cityContainer.setVisibility(View.GONE);
                countyContainer.setVisibility(View.GONE);
            }
        } else {
            // With no platform chosen, every deeper row is hidden.
            platformText.setText(getResources().getText(R.string.filter_platform_text_default));
            provinceContainer.setVisibility(View.GONE);
            cityContainer.setVisibility(View.GONE);
            countyContainer.setVisibility(View.GONE);
        }
        checkSingleChoice();
    }

    /**
     * Goes back to the positions the screen was opened with and redraws from the shared caches.
     * Areas fetched during this visit stay cached.
     */
    public void doReset(){
        platformChoosed = platformChoosedIntent;
        provinceChoosed = provinceChoosedIntent;
        cityChoosed = cityChoosedIntent;
        countyChoosed = countyChoosedIntent;
        reFillAreas();
        updateTitleText();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        // Taps are dropped during the two-second pause that follows a failed request.
        if(!canClick){
            return;
        }
		switch(v.getId()){
			case R.id.platform_filter_container:
            	// If the level's list is not loaded yet, the row fetches it and shows progress,
            	// and the matching showDialog flag makes the callback open the dialog afterwards.
            	// If it is loaded, the dialog opens right away.
            	if(Util.platforms == null){
                    showDialogPlatform = true;
					areaInfo = new Util.AreaInfo();
					mFetcher.fetchArea(areaInfo);
					mAreaType = AREA_TYPE_PLATFORM;
					showProgressDialog();
				} else {
					onPlatformClicked();
				}
				break;

			case R.id.province_filter_container:
				if(Util.provinces == null){
                    showDialogProvince = true;
					areaInfo = new Util.AreaInfo();
					// Ids of the parent levels are looked up from the current positions, so each
					// deeper row assumes its ancestors are already chosen.
					areaInfo.platformId = Util.mPlatformsMap.get(Util.platforms[platformChoosed]);
					mFetcher.fetchArea(areaInfo);
					mAreaType = AREA_TYPE_PROVINCE;
					showProgressDialog();
				} else {
					onProvinceClicked();
				}
				break;

			case R.id.city_filter_container:
				if(Util.cities == null){
                    showDialogCity = true;
					areaInfo = new Util.AreaInfo();
					areaInfo.platformId = Util.mPlatformsMap.get(Util.platforms[platformChoosed]);
					areaInfo.provinceId = Util.mProvincesMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]);
					mFetcher.fetchArea(areaInfo);
					mAreaType = AREA_TYPE_CITY;
					showProgressDialog();
				} else {
					onCityClicked();
				}
				break;

			case R.id.county_filter_container:
				if(Util.counties == null){
                    showDialogCounty = true;
					areaInfo = new Util.AreaInfo();
					areaInfo.platformId = Util.mPlatformsMap.get(Util.platforms[platformChoosed]);
					areaInfo.provinceId = Util.mProvincesMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]);
					areaInfo.cityId = Util.mCitiesMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]+Util.cities[cityChoosed]);
					mFetcher.fetchArea(areaInfo);
					mAreaType = AREA_TYPE_DISTRICT;
					showProgressDialog();
				} else {
					onCountyClicked();
				}
				break;

            case R.id.filter_reset:
                doReset();
                break;

            // Returns the four positions as extras. The caller reads them as indexes into the same
            // shared Util arrays.
            case R.id.filter_ok:
                Intent in = new Intent();
                in.putExtra("region", platformChoosed);
                in.putExtra("province", provinceChoosed);
                in.putExtra("city", cityChoosed);
                in.putExtra("county", countyChoosed);
                setResult(Activity.RESULT_OK,in);
                finish();
                break;

            default:
                break;

 		}
	}

	/**
	 * Opens the platform dialog with the current position pre-selected and records in filterType
	 * which level the next pick belongs to. The province, city and county versions below work the
	 * same way.
	 */
	public void onPlatformClicked(){
		String titleplatform = getResources().getString(R.string.choose_platform_title);
		String flagPlatform = "平台";
		mPlatformDialog = ViewUtils.showAreaChoiceDialog(this, titleplatform, Util.platforms, platformChoosed, flagPlatform,AttendanceAreaFilterActivity.this);
		filterType = FILER_TYPE_PLATFORM;
	}

	public void onProvinceClicked(){
		String titleprovince = getResources().getString(R.string.choose_province_title);
		String flagprovince = "省";
		mProvinceDialog = ViewUtils.showAreaChoiceDialog(this, titleprovince, Util.provinces, provinceChoosed, flagprovince,AttendanceAreaFilterActivity.this);
		filterType = FILER_TYPE_PROVINCE;
	}

	public void onCityClicked(){
		String titlecity = getResources().getString(R.string.choose_city_title);
		String flagcity = "市";
		mCityDialog = ViewUtils.showAreaChoiceDialog(this, titlecity, Util.cities, cityChoosed, flagcity, AttendanceAreaFilterActivity.this);
		filterType = FILER_TYPE_CITY;
	}

	public void onCountyClicked(){
		String titlecounty = getResources().getString(R.string.choose_county_title);
		String flagcounty = "区";
		mCountyDialog = ViewUtils.showAreaChoiceDialog(this, titlecounty, Util.counties, countyChoosed, flagcounty, AttendanceAreaFilterActivity.this);
		filterType = FILER_TYPE_COUNTY;
	}

	/**
	 * Handles a new platform pick. Position 0 hides all deeper rows. Otherwise it loads the
	 * platform's provinces from cache or starts a fetch, resets the province to 0 and hides the
	 * city and county rows. If the province list holds only one entry, that entry is chosen and
	 * the cascade continues into updateCities.
	 */
	public void updateProvinces(int position){
        Log.d(LOG_TAG, "updateProvinces position = " + position);
		if(position == 0){
			provinceContainer.setVisibility(View.GONE);
			cityContainer.setVisibility(View.GONE);
			countyContainer.setVisibility(View.GONE);
			platformChoosedText = "";
			return;
		}

		if(Util.mPlatformProvinceMap.get(Util.platforms[position]) == null){
			areaInfo = new Util.AreaInfo();
			areaInfo.platformId = Util.mPlatformsMap.get(Util.platforms[position]);
			mFetcher.fetchArea(areaInfo);
			mAreaType = AREA_TYPE_PROVINCE;
			showProgressDialog();
			// Cleared so that, while the fetch is running, the list of the previous platform
			// cannot be shown for the new one.
			Util.provinces = null;
		} else {
			Util.provinces = Util.mPlatformProvinceMap.get(Util.platforms[position]);
		}
		platformChoosedText = Util.platforms[position];

		provinceChoosed = 0;
        provinceText.setText(getResources().getString(R.string.filter_province_text_default));
		provinceContainer.setVisibility(View.VISIBLE);
		provinceContainer.setClickable(true);
		provinceContainer.setAlpha(1.0f);

		cityContainer.setVisibility(View.GONE);
		countyContainer.setVisibility(View.GONE);

		// For example, a platform with one province gives a list like {placeholder, "X"} of length
		// 2, so province position 1 ("X") is chosen and cities are loaded for it.
		if(Util.provinces != null && Util.provinces.length == 2){
			provinceChoosed = 1;
            provinceText.setText(getResources().getString(R.string.filter_province_text) + Util.provinces[provinceChoosed]);
			provinceContainer.setClickable(false);
			provinceContainer.setAlpha(0.5f);
			updateCities(provinceChoosed);
		}
	}

	/**
	 * Same steps as updateProvinces, one level down. Names are looked up through platformChoosed
	 * and the given province position, so platformChoosed must already be set.
	 */
	public void updateCities(int position){
        Log.d(LOG_TAG, "updateCities position = " + position);
		if(position == 0){
			provinceChoosedText = "";
            cityContainer.setVisibility(View.GONE);
            countyContainer.setVisibility(View.GONE);
			return;
		}

		if(Util.mProvinceCityMap.get(Util.platforms[platformChoosed]+Util.provinces[position]) == null){
			areaInfo = new Util.AreaInfo();
			areaInfo.platformId = Util.mPlatformsMap.get(Util.platforms[platformChoosed]);
			areaInfo.provinceId = Util.mProvincesMap.get(Util.platforms[platformChoosed]+Util.provinces[position]);
			mFetcher.fetchArea(areaInfo);
			mAreaType = AREA_TYPE_CITY;
			showProgressDialog();
			Util.cities = null;
		} else {
			Util.cities = Util.mProvinceCityMap.get(Util.platforms[platformChoosed]+Util.provinces[position]);
		}
		provinceChoosedText = Util.provinces[position];

        cityChoosed = 0;
        cityText.setText(getResources().getString(R.string.filter_city_text_default));
        cityContainer.setVisibility(View.VISIBLE);
        cityContainer.setClickable(true);
        cityContainer.setAlpha(1.0f);

        countyContainer.setVisibility(View.GONE);

		if(Util.cities != null && Util.cities.length == 2){
            cityChoosed = 1;
            cityText.setText(getResources().getString(R.string.filter_city_text) + Util.cities[cityChoosed]);
            cityContainer.setClickable(false);
            cityContainer.setAlpha(0.5f);
			updateCounties(cityChoosed);
		}
	}

	/**
	 * Last step of the cascade. It loads or fetches the counties of the chosen city and resets the
	 * county to 0, or to 1 when the city has exactly one county.
	 */
	public void updateCounties(int position){
        Log.d(LOG_TAG, "updateCounties position = " + position);
		if(position == 0){
			cityChoosedText = "";
            countyContainer.setVisibility(View.GONE);
			return;
		}

		if(Util.mCityCountyMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]+Util.cities[position]) == null){
			areaInfo = new Util.AreaInfo();
			areaInfo.platformId = Util.mPlatformsMap.get(Util.platforms[platformChoosed]);
			areaInfo.provinceId = Util.mProvincesMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]);
			areaInfo.cityId = Util.mCitiesMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]+Util.cities[position]);
			mFetcher.fetchArea(areaInfo);
			mAreaType = AREA_TYPE_DISTRICT;
			showProgressDialog();
			Util.counties = null;
		} else {
			Util.counties = Util.mCityCountyMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]+Util.cities[position]);
		}
		cityChoosedText = Util.cities[position];

        countyChoosed = 0;
        countyText.setText(getResources().getString(R.string.filter_county_text_default));
        countyContainer.setVisibility(View.VISIBLE);
        countyContainer.setClickable(true);
        countyContainer.setAlpha(1.0f);
		if(Util.counties != null && Util.counties.length == 2){
            countyChoosed = 1;
            countyText.setText(getResources().getString(R.string.filter_county_text) + Util.counties[countyChoosed]);
            countyContainer.setClickable(false);
            countyContainer.setAlpha(0.5f);

		}

	}

	/**
	 * Joins the base text with the chosen names down to the first level whose position is 0. For
	 * example, with a platform and province chosen and city at 0, the title is
	 * base-platform-province.
	 */
	public void updateTitleText(){
        if(platformChoosed == 0){
            titleText.setText(centerText);
        } else if(provinceChoosed == 0) {
            titleText.setText(centerText +"-"+platformChoosedText);
        } else if(cityChoosed == 0){
            titleText.setText(centerText +"-"+platformChoosedText+"-"+provinceChoosedText);
        } else if(countyChoosed == 0){
            titleText.setText(centerText +"-"+platformChoosedText+"-"+provinceChoosedText+"-"+cityChoosedText);
        } else {
            titleText.setText(centerText +"-"+platformChoosedText+"-"+provinceChoosedText+"-"+cityChoosedText+"-"+countyChoosedText);
        }
    }

	@Override
	public void onAreaChoosed(int position, String area){
        Log.d(LOG_TAG, "onAreaChoosed filterType = " + filterType);
        Log.d(LOG_TAG, "onAreaChoosed position = " + position + ", area = " + area);
		switch(filterType){
			case FILER_TYPE_PLATFORM:
                platformText.setText(getResources().getText(R.string.filter_platform_text) + area);
				platformChoosed = position;
                platformChoosedText = area;
				updateProvinces(position);
				break;
			case FILER_TYPE_PROVINCE:
                provinceText.setText(getResources().getText(R.string.filter_province_text) + area);
                provinceChoosed = position;
                provinceChoosedText = area;
                updateCities(position);
				break;
			case FILER_TYPE_CITY:
                cityText.setText(getResources().getText(R.string.filter_city_text) + area);
                cityChoosed = position;
                cityChoosedText = area;
                updateCounties(position);
				break;
			case FILER_TYPE_COUNTY:
				countyChoosed = position;
                countyChoosedText = area;
                countyText.setText(getResources().getText(R.string.filter_county_text) + area);
				break;
			default:
				break;
		}
		updateTitleText();
	}

	@Override
	public void onFetchFinished(ArrayList<AttendancesInfo> list){}
	@Override
	public void onFetchPersonFinished(ArrayList<PersonAttendanceInfo> list) {}
	@Override
	public void onFetchPersonDetailFinished(
			PersonAttendanceDetailResult personAttendanceDetailResult) {}
	@Override
	public void onFetchPersonCruiseDetailFinished(
			ArrayList<PersonAttendanceCruiseDetailInfo> list) {}

	@Override
	public void onFetchAreaInfoFinished(ArrayList<AreaInfo> list){
        // Reports list.size, or null when the list is null. The fetcher's busy flag is cleared
        // before anything else so a chained fetch can start.
        Log.d(LOG_TAG, "onFetchAreaInfoFinished list.size = " + (list == null ? null : list.size()));
		mFetcher.setFetchingStatus(false);
        Log.d(LOG_TAG, "mAreaType = " + mAreaType);
		// An empty or null result only refreshes the title. The progress dialog stays open and the
		// showDialog flag stays set.
		if(list == null || list.size() <= 0){
			updateTitleText();
			return;
		}

		int i = 0;
		if (mAreaType == AREA_TYPE_PLATFORM) {
			//update platform
			for(i = 0 ; i < list.size() ; i++){
				// Records each platform's id by name. The list of names gets the placeholder at
				// index 0, so result item i sits at position i+1.
				Util.mPlatformsMap.put(list.get(i).platformName, list.get(i).platformId);
			}

			Util.platforms = new String[list.size()+1];
			Util.platforms[0] = "无(全部)";
			for(i = 0 ; i < list.size() ; i++){
				Util.platforms[i+1] = list.get(i).platformName;
			}

			platformChoosed = 0;
			platformContainer.setClickable(true);
			platformContainer.setAlpha(1.0f);
			// With a single platform, it is chosen and locked, and provinces are fetched for it at
			// once. The progress dialog stays open through that chained fetch and is closed only
			// when a level with several entries, or the county level, arrives.
			if(list.size() == 1){
				platformChoosed = 1;
				platformContainer.setClickable(false);
				platformContainer.setAlpha(0.5f);
			}

            platformText.setText(getResources().getText(R.string.filter_platform_text) + Util.platforms[platformChoosed]);
			if(platformChoosed > 0){
				platformChoosedText = Util.platforms[platformChoosed];
				provinceContainer.setVisibility(View.VISIBLE);
				provinceText.setText(getResources().getString(R.string.filter_province_text_default));
			} else {
				provinceContainer.setVisibility(View.GONE);
			}
			cityContainer.setVisibility(View.GONE);
			countyContainer.setVisibility(View.GONE);
			
			if(list.size() == 1){
				areaInfo = new Util.AreaInfo();
				areaInfo.platformId = Util.mPlatformsMap.get(Util.platforms[platformChoosed]);
				mFetcher.fetchArea(areaInfo);
				mAreaType = AREA_TYPE_PROVINCE;
			} else {
				progressDialog.dismiss();
			}
            // Opens the platform dialog now if a tap on the platform row started this fetch.
            if (showDialogPlatform){
				showDialogPlatform = false;
				onPlatformClicked();
			}

		} else if (mAreaType == AREA_TYPE_PROVINCE) {
			//update province
			for(i = 0 ; i < list.size() ; i++){
				// Province ids are keyed by platform name plus province name, and the list of
				// names is cached per platform so updateProvinces can reuse it later without a
				// fetch.
				Util.mProvincesMap.put(Util.platforms[platformChoosed]+list.get(i).provinceName,list.get(i).provinceId);
			}

			Util.provinces = new String[list.size()+1];
			Util.provinces[0] = "无(全部)";
			for(i = 0 ; i < list.size() ; i++){
				Util.provinces[i+1] = list.get(i).provinceName;
			}
			Util.mPlatformProvinceMap.put(Util.platforms[platformChoosed], Util.provinces);

			provinceChoosed = 0;
			provinceContainer.setClickable(true);
			provinceContainer.setAlpha(1.0f);
			if(list.size() == 1){
				provinceChoosed = 1;
				provinceContainer.setClickable(false);
				provinceContainer.setAlpha(0.5f);
			}

            // With several provinces the position stays 0, so the row shows the placeholder name
            // until the user picks one.
            provinceText.setText(getResources().getString(R.string.filter_province_text) + Util.provinces[provinceChoosed]);
			provinceContainer.setVisibility(View.VISIBLE);
			if(provinceChoosed > 0){
				provinceChoosedText = Util.provinces[provinceChoosed];
				cityText.setText(getResources().getString(R.string.filter_city_text_default));
				cityContainer.setVisibility(View.VISIBLE);
			} else {
				cityContainer.setVisibility(View.GONE);
			}
                
			countyContainer.setVisibility(View.GONE);

			if(list.size() == 1){
				areaInfo = new Util.AreaInfo();
				areaInfo.platformId = Util.mPlatformsMap.get(Util.platforms[platformChoosed]);
				areaInfo.provinceId = Util.mProvincesMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]);
				mFetcher.fetchArea(areaInfo);
				mAreaType = AREA_TYPE_CITY;
			} else {
				progressDialog.dismiss();
			}
            if (showDialogProvince){
				showDialogProvince = false;
                onProvinceClicked();
            }

		} else if (mAreaType == AREA_TYPE_CITY) {
			//update city
			for(i = 0 ; i < list.size() ; i++){
				// Keys and the cache entry use the current platform and province positions. They
				// must not change between the request and this result, or the cities would be
				// stored under the wrong parent.
				Util.mCitiesMap.put(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]+ list.get(i).cityName,list.get(i).cityId);
			}

			Util.cities = new String[list.size()+1];
			Util.cities[0] = "无(全部)";
			for(i = 0 ; i < list.size() ; i++){
				Util.cities[i+1] = list.get(i).cityName;
			}
			Util.mProvinceCityMap.put(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed], Util.cities);


			cityChoosed = 0;
			cityContainer.setClickable(true);
			cityContainer.setAlpha(1.0f);
			if(list.size() == 1){
				cityChoosed = 1;
				cityContainer.setClickable(false);
				cityContainer.setAlpha(0.5f);
			}
                
            cityText.setText(getResources().getString(R.string.filter_city_text) + Util.cities[cityChoosed]);                
			cityContainer.setVisibility(View.VISIBLE);
			if(cityChoosed > 0){
				cityChoosedText = Util.cities[cityChoosed];
				countyText.setText(getResources().getString(R.string.filter_county_text_default));
				countyContainer.setVisibility(View.VISIBLE);
			} else {
				countyContainer.setVisibility(View.GONE);
			}
			if(list.size() == 1){
				areaInfo = new Util.AreaInfo();
				areaInfo.platformId = Util.mPlatformsMap.get(Util.platforms[platformChoosed]);
				areaInfo.provinceId = Util.mProvincesMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]);
				areaInfo.cityId = Util.mCitiesMap.get(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]+Util.cities[cityChoosed]);
				mFetcher.fetchArea(areaInfo);
				mAreaType = AREA_TYPE_DISTRICT;
			} else {
				progressDialog.dismiss();
			}
			if (showDialogCity){
                showDialogCity = false;
                onCityClicked();
            }

		} else if (mAreaType == AREA_TYPE_DISTRICT) {
			//update county
			for(i = 0 ; i < list.size() ; i++){
				// The county level ends the chain. It always closes the progress dialog and never
				// starts another fetch.
				Util.mCountiesMap.put(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]+Util.cities[cityChoosed]+list.get(i).districtName,list.get(i).districtId);
			}

			Util.counties = new String[list.size()+1];
			Util.counties[0] = "无(全部)";
			for(i = 0 ; i < list.size() ; i++){
				Util.counties[i+1] = list.get(i).districtName;
			}
			Util.mCityCountyMap.put(Util.platforms[platformChoosed]+Util.provinces[provinceChoosed]+Util.cities[cityChoosed], Util.counties);

			countyChoosed = 0;
			countyContainer.setClickable(true);
			countyContainer.setAlpha(1.0f);
			if(list.size() == 1){
				countyChoosed = 1;
				countyContainer.setClickable(false);
				countyContainer.setAlpha(0.5f);
			}
                
            countyText.setText(getResources().getString(R.string.filter_county_text) + Util.counties[countyChoosed]);                
			if(countyChoosed > 0){
				countyChoosedText = Util.counties[countyChoosed];
			}
			countyContainer.setVisibility(View.VISIBLE);
			progressDialog.dismiss();
			
			if (showDialogCounty){
                showDialogCounty = false;
                onCountyClicked();
            }
		}
        // Runs after every non-empty result, so automatic picks down the chain appear in the
        // title.
        updateTitleText();
	}

	@Override
	public void onErr(Exception e) {
		Log.d(LOG_TAG, "onErr e = " + e);
		mFetcher.setFetchingStatus(false);
		progressDialog.dismiss();
        if (e instanceof SocketTimeoutException) {
            ViewUtils.showToast(AttendanceAreaFilterActivity.this,
                    getString(R.string.connect_timeout), true, true);
        } else if (e instanceof UnknownHostException) {
			ViewUtils.showToast(AttendanceAreaFilterActivity.this,
                    getString(R.string.unknown_host_message), true, true);
        } else if (e instanceof SocketException) {
			ViewUtils.showToast(AttendanceAreaFilterActivity.this,
                    getString(R.string.socket_exception_message), true, true);
		}
		disableClick();
		return;
	}

	@Override
	public void onRequestErr(int code){
        Log.d(LOG_TAG, "onRequestErr code = " + code);
		mFetcher.setFetchingStatus(false);
		progressDialog.dismiss();
        switch (code) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                ViewUtils.showToast(AttendanceAreaFilterActivity.this,
                        getString(R.string.request_error), true, true);
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
				// A 401 passes control to the shared token-error handling. Every other code shows
				// a toast, with a generic message for codes not listed.
				Util.onTockenError(AttendanceAreaFilterActivity.this, mHandler);
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                ViewUtils.showToast(AttendanceAreaFilterActivity.this,
                        getString(R.string.sales_fetch_fail_permission_error), true, true);
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                ViewUtils.showToast(AttendanceAreaFilterActivity.this,
                        getString(R.string.sales_fetch_fail_server_error), true, true);
                break;
            default:
                ViewUtils.showToast(AttendanceAreaFilterActivity.this,
						getString(R.string.sales_fetch_fail_unknown_reason), true, true);
                break;
        }
		disableClick();
        return ;
	}
	
	/**
	 * Blocks taps for 2000 ms. The timer runs on its own thread, so it posts clickrunnable to
	 * mHandler to set canClick back on the main thread, and then cancels itself.
	 */
	public void disableClick(){
		canClick = false;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
                mHandler.post(clickrunnable);
                timer.cancel();
            }
        }, 2000);
	}
	
	Runnable clickrunnable = new Runnable(){
        @Override
        public void run() {
            canClick = true;
        }
	};

	@Override
    protected void onDestroy(){
        super.onDestroy();
        if(mFetcher != null){
            mFetcher.setFetchingStatus(false);
        }
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

	/**
	 * Creates a new dialog only when none is showing, so a chained fetch reuses the dialog that is
	 * already open instead of stacking a second one.
	 */
	public void showProgressDialog(){
		if(!progressDialog.isShowing()){
			progressDialog = ViewUtils.showProgressDialog(
                AttendanceAreaFilterActivity.this,
				getResources().getString(R.string.loading_progress_title),
                getResources().getString(R.string.loading_progress_msg));
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaves without calling setResult, so the caller gets Activity's default canceled
                // result and no positions.
                AttendanceAreaFilterActivity.this.finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
