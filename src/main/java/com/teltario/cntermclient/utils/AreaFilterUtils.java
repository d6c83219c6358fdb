/*
 * Turns the flat area records in Util.mAreaInfoList into cascading platform, province, city and
 * county choice arrays, writing every result into static fields of Util. updateAreaInfos clears
 * those fields through resetAreas and then builds the levels top-down, as far as the role checks
 * allow. Each level reads the arrays and id maps left by the level above, so the update methods
 * must run in that order. Child arrays are keyed by the concatenated names of their ancestors, and
 * names map to ids the same way. Each choice array holds a fixed label at index 0 followed by
 * names, which is why the loops over parents start at 1.
 */
package com.teltario.cntermclient.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class AreaFilterUtils {
    public static final String LOG_TAG = "CNTerm.AreaFilterUtils";

    /**
     * Builds down to the user's level: platforms only when checkIsRegionLeader holds, and one more
     * level for each of province, city and county leader. The checks run in that order and the
     * first true one wins; if none holds, the areas stay as reset, with null arrays and empty
     * maps.
     */
    public static void updateAreaInfos(String userRole, String areaDim) {
        Log.d(LOG_TAG, "updateAreaInfos role = " + userRole + ", level = "
                + areaDim);
        // Reset comes first so that a change of role leaves no arrays or names from the earlier
        // build.
        resetAreas();
        if (Util.checkIsRegionLeader(userRole, areaDim) == true) {
            updatePlatforms();
        } else if (Util.checkIsProvinceLeader(userRole, areaDim) == true) {
            updatePlatforms();
            updateProvinces();
        } else if (Util.checkIsCityLeader(userRole, areaDim) == true) {
            updatePlatforms();
            updateProvinces();
            updateCities();
        } else if (Util.checkIsCountyLeader(userRole, areaDim) == true) {
            updatePlatforms();
            updateProvinces();
            updateCities();
            updateCounties();
        }
    }

    /**
     * Nulls the four choice arrays and replaces every map with a new empty HashMap; the update
     * methods call put on these maps without null checks, so they depend on this having run.
     */
    public static void resetAreas() {

        Util.platforms = null;
        Util.provinces = null;
        Util.cities = null;
        Util.counties = null;

        Util.mPlatformsMap = new HashMap<String, String>();
        Util.mProvincesMap = new HashMap<String, String>();
        Util.mCitiesMap = new HashMap<String, String>();
        Util.mCountiesMap = new HashMap<String, String>();

        Util.mPlatformProvinceMap = new HashMap<String, String[]>();
        Util.mProvinceCityMap = new HashMap<String, String[]>();
        Util.mCityCountyMap = new HashMap<String, String[]>();
    }

    /**
     * Collects distinct platform names in first-seen order, skipping any whose id is "-1". Every
     * name still goes into mPlatformsMap, "-1" ids included, and a later record with the same name
     * overwrites the id. For records (A,"1"), (A,"1"), (B,"-1") the result is platforms = [label,
     * A] and mPlatformsMap = {A=1, B=-1}.
     */
    public static void updatePlatforms() {
        Log.d(LOG_TAG, "updatePlatforms ");
        ArrayList<String> platformsList = new ArrayList<>();
        if (Util.mAreaInfoList != null && Util.mAreaInfoList.size() > 0) {
            for (int i = 0; i < Util.mAreaInfoList.size(); i++) {
                String platformId = Util.mAreaInfoList.get(i).platformId;
                String platformName = Util.mAreaInfoList.get(i).platformName;

                if (!platformsList.contains(platformName)
                        && platformId.equals("-1") == false) {
                    platformsList.add(platformName);
                }
                Util.mPlatformsMap.put(platformName, platformId);
            }
        }
        // With no kept names, Util.platforms stays null and every later level then does nothing.
        if (platformsList != null && platformsList.size() > 0) {
            // One slot more than the names, for the label at index 0.
            Util.platforms = new String[platformsList.size() + 1];
            Util.platforms[0] = "无(全部)";
            for (int i = 0; i < platformsList.size(); i++) {
                Util.platforms[i + 1] = platformsList.get(i);
            }
        }
    }

    /**
     * For each platform, scans all records whose platformId equals that platform's mapped id and
     * collects their distinct province names. mProvincesMap gets platformName + provinceName, "-1"
     * ids included. A platform with no kept provinces gets no entry in mPlatformProvinceMap.
     */
    public static void updateProvinces() {
        Log.d(LOG_TAG, "updateProvinces ");
        if (Util.platforms != null) {
            for (int i = 1; i < Util.platforms.length; i++) {
                ArrayList<String> provincesList = new ArrayList<>();
                for (int j = 0; j < Util.mAreaInfoList.size(); j++) {
                    String platformId = Util.mAreaInfoList.get(j).platformId;
                    String platformName = Util.mAreaInfoList.get(j).platformName;
                    String provinceId = Util.mAreaInfoList.get(j).provinceId;
                    String provinceName = Util.mAreaInfoList.get(j).provinceName;

                    // Ids are compared as parsed ints, so "01" matches "1"; an id that is not a
                    // number throws NumberFormatException, which nothing here catches.
                    if (Integer.parseInt(Util.mPlatformsMap.get(Util.platforms[i])) == Integer
                            .parseInt(platformId)) {
                        if (!provincesList.contains(provinceName)
                                && provinceId.equals("-1") == false) {
                            provincesList.add(provinceName);
                        }
                        Util.mProvincesMap.put(platformName
                                + provinceName, provinceId);
                    }
                }

                if (provincesList != null && provincesList.size() > 0) {
                    String[] str = new String[provincesList.size() + 1];
                    str[0] = "无(全部)";
                    for (int k = 0; k < provincesList.size(); k++) {
                        str[k + 1] = provincesList.get(k);
                    }
                    Util.mPlatformProvinceMap.put(Util.platforms[i], str);
                }
            }
        }
    }

    /**
     * Same scheme one level down: for each platform and each of its provinces (index 1 on,
     * skipping the label), records matching both ids feed a city list stored under the platform +
     * province names. mCitiesMap keys each city id by the platform + province + city names.
     */
    public static void updateCities() {
        Log.d(LOG_TAG, "updateCities ");
        if (Util.platforms != null && Util.mProvincesMap.size() > 0) {
            for (int i = 1; i < Util.platforms.length; i++) {
                String[] provinces = Util.mPlatformProvinceMap
                        .get(Util.platforms[i]);
                // A platform without provinces was never put in mPlatformProvinceMap, so get
                // returns null and the platform is skipped.
                if (provinces == null) {
                    continue;
                }
                for (int j = 1; j < provinces.length; j++) {
                    ArrayList<String> citiesList = new ArrayList<>();
                    for (int k = 0; k < Util.mAreaInfoList.size(); k++) {
                        String platformId = Util.mAreaInfoList.get(k).platformId;
                        String provinceId = Util.mAreaInfoList.get(k).provinceId;
                        String cityId = Util.mAreaInfoList.get(k).cityId;
                        String cityName = Util.mAreaInfoList.get(k).cityName;

                        // Parent ids are looked up through the name keys built a level above;
                        // platform A with province P uses the mProvincesMap key "AP".
                        if (Integer.parseInt(platformId) == Integer
                                .parseInt(Util.mPlatformsMap
                                        .get(Util.platforms[i]))
                                && Integer.parseInt(provinceId) == Integer
                                .parseInt(Util.mProvincesMap
                                        .get(Util.platforms[i]
                                                + provinces[j]))) {
                            if (!citiesList.contains(cityName)
                                    && cityId.equals("-1") == false) {
                                citiesList.add(cityName);
                            }
                            Util.mCitiesMap.put(Util.platforms[i]
                                    + provinces[j] + cityName, cityId);
                        }
                    }
                    if (citiesList != null && citiesList.size() > 0) {
                        String[] str = new String[citiesList.size() + 1];
                        str[0] = "无(全部)";
                        for (int l = 0; l < citiesList.size(); l++) {
                            str[l + 1] = citiesList.get(l);
                        }
                        Util.mProvinceCityMap.put(Util.platforms[i]
                                + provinces[j], str);
                    }
                }
            }
        }
    }

    /**
     * Fourth level, fed by districtId and districtName: records matching the platform, province
     * and city ids give the county list stored under the three concatenated names. mCountiesMap
     * keys each county id by all four names.
     */
    public static void updateCounties() {
        Log.d(LOG_TAG, "updateCounties ");
        if (Util.platforms != null && Util.mProvincesMap.size() > 0
                && Util.mCitiesMap.size() > 0) {
            for (int i = 1; i < Util.platforms.length; i++) {
                String[] provinces = Util.mPlatformProvinceMap
                        .get(Util.platforms[i]);
                if (provinces == null) {
                    continue;
                }
                for (int j = 1; j < provinces.length; j++) {
                    String[] cities = Util.mProvinceCityMap.get(Util.platforms[i]
                            + provinces[j]);
                    // Provinces with no kept cities have no mProvinceCityMap entry and are
                    // skipped.
                    if (cities == null) {
                        continue;
                    }
                    for (int k = 1; k < cities.length; k++) {
                        ArrayList<String> countiesList = new ArrayList<>();
                        for (int m = 0; m < Util.mAreaInfoList.size(); m++) {
                            String platformId = Util.mAreaInfoList.get(m).platformId;
                            String provinceId = Util.mAreaInfoList.get(m).provinceId;
                            String cityId = Util.mAreaInfoList.get(m).cityId;
                            String countyId = Util.mAreaInfoList.get(m).districtId;
                            String countyName = Util.mAreaInfoList.get(m).districtName;

                            if (Integer.parseInt(platformId) == Integer.parseInt(Util.mPlatformsMap
                                    .get(Util.platforms[i]))
                                    && Integer.parseInt(provinceId) == Integer.parseInt(Util.mProvincesMap
                                    .get(Util.platforms[i] + provinces[j]))
                                    && Integer.parseInt(cityId) == Integer.parseInt(Util.mCitiesMap
                                    .get(Util.platforms[i] + provinces[j]
                                            + cities[k]))) {
                                if (!countiesList.contains(countyName)
                                        && countyId.equals("-1") == false) {
                                    countiesList.add(countyName);
                                }
                                Util.mCountiesMap.put(Util.platforms[i] + provinces[j]
                                        + cities[k] + countyName, countyId);
                            }
                        }
                        if (countiesList != null && countiesList.size() > 0) {
                            String[] str = new String[countiesList.size() + 1];
                            str[0] = "无(全部)";
                            for (int n = 0; n < countiesList.size(); n++) {
                                str[n + 1] = countiesList.get(n);
                            }
                            Util.mCityCountyMap.put(Util.platforms[i] + provinces[j]
                                    + cities[k], str);
                        }
                    }
                }
            }
        }
    }

    /**
     * Number of platforms without the label; 0 when no platforms were built.
     */
    public static int getAccountPlatformsCount() {
        int platformCount = 0;
        if (Util.platforms != null) {
            Log.d(LOG_TAG, "platforms size = " + (Util.platforms.length - 1));
            platformCount = Util.platforms.length - 1;
        }

        return platformCount;
    }

    /**
     * Returns the size of mProvincesMap, which counts distinct platform + province name keys,
     * including those whose id is "-1", so it can exceed the number of provinces offered for
     * choice.
     */
    public static int getAccountProvincesCount() {
        int provinceCount = 0;
        if (Util.mProvincesMap != null) {
            Log.d(LOG_TAG, "provinces size = " + Util.mProvincesMap.size());
            provinceCount = Util.mProvincesMap.size();
        }

        return provinceCount;
    }

    /**
     * Same count for cities, taken from distinct platform + province + city name keys.
     */
    public static int getAccountCitiesCount() {
        int cityCount = 0;
        if (Util.mCitiesMap != null) {
            Log.d(LOG_TAG, "cities size = " + Util.mCitiesMap.size());
            cityCount = Util.mCitiesMap.size();
        }

        return cityCount;
    }

    /**
     * Same count for counties, taken from the four-part name keys.
     */
    public static int getAccountCountiesCount() {
        int countyCount = 0;
        if (Util.mCountiesMap != null) {
            Log.d(LOG_TAG, "counties size = " + Util.mCountiesMap.size());
            countyCount = Util.mCountiesMap.size();
        }

        return countyCount;
    }
}
