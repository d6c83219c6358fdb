/*
 * Supplies hard-coded and randomly generated sample records for the client's sales, attendance,
 * area, shop, staff and repair views, using the web service data classes and the nested types in
 * Util. Every method is a static factory that builds new objects on each call, so callers may
 * change what they get back without affecting later calls. The only shared state is the set of
 * static lookup arrays, which the attendance and area generators index into. The regional sales
 * builders each compute a summary row from four entries and put it first in the list. No method
 * depends on another having been called first.
 */
package com.teltario.cntermclient.utils;

import com.teltario.cntermclient.webservice.dataclass.AreaInfo;
import com.teltario.cntermclient.webservice.dataclass.AttendancesInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceDetailInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Static-only holder. Random-backed methods return different values on each call, while the rest
 * return equal content every time.
 */
public class TestData {
    /**
     * Map keys for get_sales_detail. A reader must use these constants, because the map is only
     * ever looked up by exact key.
     */
    public static final String KEY_PRODUCT_NAME ="product_name" ;
    public static final String KEY_MODEL ="model" ;
    public static final String KEY_IMEI ="imei" ;
    public static final String KEY_SN ="sn" ;
    public static final String KEY_SHOP ="shop" ;
    public static final String KEY_UPLOADER ="uploader" ;

    public static final String KEY_VERIFY_RESULT = "verify_result";
    /**
     * This key contains a space, unlike the underscore style of the other keys, so a hand-typed
     * lookup using an underscore will return null.
     */
    public static final String KEY_UPLOAD_TIME = "upload time";

    /**
     * Indexed by the loop counter in getTestAreaInfo, not at random, so the first area always
     * takes the first entry, and so on.
     */
    public static String[] platforms = {"苏皖","华南","西南","津冀","瑜贵","华东","华北","东南","山东","华中","西北","TCR"};
    /**
     * Has only five entries, as does counties, so getTestAreaInfo can build at most five areas
     * before an array index goes out of range.
     */
    public static String[] provinces = {"江苏","安徽","山东","浙江","湖南"};
    /**
     * Has ten entries, but getTestAreaInfo reads it in step with the five-entry arrays, so only
     * the first five are reachable there.
     */
    public static String[] cities = {"苏州","无锡","连云港","镇江","淮安","南京","扬州","常州","南通","台州"};
    public static String[] counties = {"苏州市","昆山市","张家港市","太仓市","常熟市"};

    /**
     * The three name arrays supply the first, second and third characters of each generated name
     * in getTestAttendanceData.
     */
    public static String[] name1 = {"张", "陈", "周", "吴", "郑", "王", "李", "艾", "钱", "马"};
    /**
     * One element is empty, so a generated name can be two characters long instead of three.
     */
    public static String[] name2 = {"学", "小", "明", "", "婷", "萌", "远", "佳", "成", "娇"};
    public static String[] name3 = {"婷", "萌", "远", "佳", "成", "娇", "敏", "铭", "嘉", "华"};

    /**
     * Picked with nextInt over the full array length in getTestAttendanceData, so every role and
     * every level can appear.
     */
    public static String[] roles = {"督导", "促销员"};
    public static String[] levels = {"一级","二级", "三级", "初级", "高级"};
    public static String[] shops = {"华硕旗舰店", "乌鲁木齐路华硕旗舰店", "张家港旗舰店", "张家港专卖店", "昆山路路通专卖店", "常熟华硕专卖店", "苏州华硕旗舰店"};

    /**
     * getTestAttendancePerson picks from these four entries with nextInt(4), so repeats are
     * expected across its 30 records.
     */
    public static String[] dates = {"2017-06-18","2017-05-09","2017-11-08","2017-11-23"};


    /**
     * Returns 12 rows shaped as {index, count, goal}, with index running from "1" to "12".
     */
    public static ArrayList<String[]> get_Count_goal_list(){
        ArrayList<String[]> count_goal_list = new ArrayList<String[]>();
        for (int i = 0; i < 12; i++) {
            // nextInt(30) gives 0 to 29, so the count is always below the fixed goal of "30". A
            // new Random is built for each row, so values are independent of earlier calls.
            String[] raw = {""+(i+1),""+new Random().nextInt(30),"30"};
            count_goal_list.add(raw);
        }
        return count_goal_list;
    }

    /**
     * Same row shape as get_Count_goal_list, but with 31 rows whose indexes run from "1" to "31".
     */
    public static ArrayList<String[]> get_Count_list(){
        ArrayList<String[]> count_goal_list = new ArrayList<String[]>();
        for (int i = 0; i < 31; i++) {
            // Each row pairs a random 0 to 29 count with the fixed goal string "30".
            String[] raw = {""+(i+1),""+new Random().nextInt(30),"30"};
            count_goal_list.add(raw);
        }
        return count_goal_list;
    }

    /**
     * Returns 31 rows shaped as {index, random count, time}. The time column is the same fixed
     * string in every row.
     */
    public static ArrayList<String[]> get_detail_list(){
        ArrayList<String[]> count_goal_list = new ArrayList<String[]>();
        for (int i = 0; i < 31; i++) {
            // The count is placed before the concatenation here, but it still yields a decimal
            // string from 0 to 29.
            String[] raw = {""+(i+1),new Random().nextInt(30)+"","09:58"};
            count_goal_list.add(raw);
        }
        return count_goal_list;
    }

    /**
     * Builds a new HashMap on each call. HashMap iteration order is not defined, so display code
     * should fetch fields by key rather than by iterating.
     */
    public static Map<String, String> get_sales_detail(){
        Map<String, String> map = new HashMap<>();
        // All eight KEY_ constants are filled, so no get with one of these keys returns null.
        map.put(KEY_PRODUCT_NAME,"ZenFone3 灵智");
        map.put(KEY_MODEL,"4G/32G");
        map.put(KEY_IMEI,"35877878074388848");
        map.put(KEY_SN,"D8DD82K3849S28394");
        map.put(KEY_SHOP,"XXXXXXX成都店");
        map.put(KEY_UPLOADER,"张三丰");
        map.put(KEY_VERIFY_RESULT,"合格");
        map.put(KEY_UPLOAD_TIME,"2016-09-09 22:20");
        return map;
    }

    /**
     * Returns 30 rows shaped as {day number, clock-in, clock-out}, with the day running from "1"
     * to "30".
     */
    public static ArrayList<String[]> get_attendance_list(){
        final String[] test_clock_in = { "09:00", "无记录" ,"12:00"};
        final String[] test_clock_out = { "18:00", "无记录","16:00"};
        ArrayList<String[]> attendance_list = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // nextInt(2) yields only 0 or 1, so each time cell is the first or second entry of its
            // array. Clock-in and clock-out are drawn independently, so one side can show a time
            // while the other shows no record.
            String[] raw = {""+(i+1), test_clock_in[new Random().nextInt(2)], test_clock_out[new Random().nextInt(2)]};
            attendance_list.add(raw);
        }
        return attendance_list;
    }

    /**
     * Returns five rows: a summary row at index 0, followed by the four platform entries in
     * declaration order.
     */
    public static ArrayList<Util.SalesGeoData> getPlatformData(){
        ArrayList<Util.SalesGeoData> salesPlatformDatas = new ArrayList<>();
        // Every count is stored as a decimal string, and the summary row below parses those
        // strings back to int.
        Util.SalesGeoData data1 = new Util.SalesGeoData();
        data1.platform = "华东";
        data1.shopCount = "120";
        data1.shopSalesCount = "2384";
        data1.managerCount = "83";
        data1.managerSalesCount = "2384";
        data1.promoterCount = "243";
        data1.promoterSalesCount = "2343";
        Util.SalesGeoData data2 = new Util.SalesGeoData();
        data2.platform = "华西";
        data2.shopCount = "223";
        data2.shopSalesCount = "2324";
        data2.managerCount = "44";
        data2.managerSalesCount = "2134";
        data2.promoterCount = "553";
        data2.promoterSalesCount = "3434";
        Util.SalesGeoData data3 = new Util.SalesGeoData();
        data3.platform = "华南";
        data3.shopCount = "323";
        data3.shopSalesCount = "3423";
        data3.managerCount = "67";
        data3.managerSalesCount = "3254";
        data3.promoterCount = "657";
        data3.promoterSalesCount = "3434";
        Util.SalesGeoData data4 = new Util.SalesGeoData();
        data4.platform = "华北";
        data4.shopCount = "325";
        data4.shopSalesCount = "4335";
        data4.managerCount = "66";
        data4.managerSalesCount = "3245";
        data4.promoterCount = "433";
        data4.promoterSalesCount = "2876";

        // Each summary field sums the matching field of the four entries. For example, shopCount
        // is 120 + 223 + 323 + 325 = 991, and shopSalesCount is 2384 + 2324 + 3423 + 4335 = 12466.
        Util.SalesGeoData data = new Util.SalesGeoData();
        data.platform = "合计";
        // Integer.parseInt throws NumberFormatException if any literal above is edited into
        // something other than a plain decimal integer. Such a change stops the whole method from
        // returning.
        data.shopCount = ""+(Integer.parseInt(data1.shopCount) + Integer.parseInt(data2.shopCount) + Integer.parseInt(data3.shopCount)+Integer.parseInt(data4.shopCount));
        data.shopSalesCount = ""+(Integer.parseInt(data1.shopSalesCount) + Integer.parseInt(data2.shopSalesCount) + Integer.parseInt(data3.shopSalesCount)+Integer.parseInt(data4.shopSalesCount));
        data.managerCount = ""+(Integer.parseInt(data1.managerCount) + Integer.parseInt(data2.managerCount) + Integer.parseInt(data3.managerCount)+Integer.parseInt(data4.managerCount));
        data.managerSalesCount = ""+(Integer.parseInt(data1.managerSalesCount) + Integer.parseInt(data2.managerSalesCount) + Integer.parseInt(data3.managerSalesCount)+Integer.parseInt(data4.managerSalesCount));
        data.promoterCount = ""+(Integer.parseInt(data1.promoterCount) + Integer.parseInt(data2.promoterCount) + Integer.parseInt(data3.promoterCount)+Integer.parseInt(data4.promoterCount));
        data.promoterSalesCount = ""+(Integer.parseInt(data1.promoterSalesCount) + Integer.parseInt(data2.promoterSalesCount) + Integer.parseInt(data3.promoterSalesCount)+Integer.parseInt(data4.promoterSalesCount));

        // Inserting at index 0 of the still-empty list has the same effect as add, so the summary
        // row ends up first. The four entries then follow it.
        salesPlatformDatas.add(0,data);
        salesPlatformDatas.add(data1);
        salesPlatformDatas.add(data2);
        salesPlatformDatas.add(data3);
        salesPlatformDatas.add(data4);
        return salesPlatformDatas;
    }

    /**
     * Same structure as getPlatformData. Province names are also stored in the platform field, so
     * one row type serves every level of the region hierarchy.
     */
    public static ArrayList<Util.SalesGeoData> getProvinceData(){
        ArrayList<Util.SalesGeoData> salesProvinceDatas = new ArrayList<>();
        Util.SalesGeoData data1 = new Util.SalesGeoData();
        data1.platform = "安徽";
        data1.shopCount = "36";
        data1.shopSalesCount = "2734";
        data1.managerCount = "23";
        data1.managerSalesCount = "343";
        data1.promoterCount = "143";
        data1.promoterSalesCount = "2312";
        Util.SalesGeoData data2 = new Util.SalesGeoData();
        data2.platform = "江苏";
        data2.shopCount = "33";
        data2.shopSalesCount = "2387";
        data2.managerCount = "23";
        data2.managerSalesCount = "443";
        data2.promoterCount = "144";
        data2.promoterSalesCount = "3452";
        Util.SalesGeoData data3 = new Util.SalesGeoData();
        data3.platform = "上海";
        data3.shopCount = "45";
        data3.shopSalesCount = "2344";
        data3.managerCount = "23";
        data3.managerSalesCount = "3466";
        data3.promoterCount = "66";
        data3.promoterSalesCount = "3345";
        Util.SalesGeoData data4 = new Util.SalesGeoData();
        data4.platform = "浙江";
        data4.shopCount = "25";
        data4.shopSalesCount = "3564";
        data4.managerCount = "45";
        data4.managerSalesCount = "2464";
        data4.promoterCount = "74";
        data4.promoterSalesCount = "2456";

        // Summary row. For example, shopCount is 36 + 33 + 45 + 25 = 139, and shopSalesCount is
        // 2734 + 2387 + 2344 + 3564 = 11029.
        Util.SalesGeoData data = new Util.SalesGeoData();
        data.platform = "合计";
        data.shopCount = ""+(Integer.parseInt(data1.shopCount) + Integer.parseInt(data2.shopCount) + Integer.parseInt(data3.shopCount)+Integer.parseInt(data4.shopCount));
        data.shopSalesCount = ""+(Integer.parseInt(data1.shopSalesCount) + Integer.parseInt(data2.shopSalesCount) + Integer.parseInt(data3.shopSalesCount)+Integer.parseInt(data4.shopSalesCount));
        data.managerCount = ""+(Integer.parseInt(data1.managerCount) + Integer.parseInt(data2.managerCount) + Integer.parseInt(data3.managerCount)+Integer.parseInt(data4.managerCount));
        data.managerSalesCount = ""+(Integer.parseInt(data1.managerSalesCount) + Integer.parseInt(data2.managerSalesCount) + Integer.parseInt(data3.managerSalesCount)+Integer.parseInt(data4.managerSalesCount));
        data.promoterCount = ""+(Integer.parseInt(data1.promoterCount) + Integer.parseInt(data2.promoterCount) + Integer.parseInt(data3.promoterCount)+Integer.parseInt(data4.promoterCount));
        data.promoterSalesCount = ""+(Integer.parseInt(data1.promoterSalesCount) + Integer.parseInt(data2.promoterSalesCount) + Integer.parseInt(data3.promoterSalesCount)+Integer.parseInt(data4.promoterSalesCount));

        // The summary row is placed first, just as the other regional builders do, so consumers
        // can treat index 0 as the total at every level.
        salesProvinceDatas.add(0,data);
        salesProvinceDatas.add(data1);
        salesProvinceDatas.add(data2);
        salesProvinceDatas.add(data3);
        salesProvinceDatas.add(data4);
        return salesProvinceDatas;
    }

    /**
     * City-level rows that reuse the platform field for the city name, with four cities plus a
     * leading summary row.
     */
    public static ArrayList<Util.SalesGeoData> getCityData(){
        ArrayList<Util.SalesGeoData> salesCityDatas = new ArrayList<>();
        Util.SalesGeoData data1 = new Util.SalesGeoData();
        data1.platform = "南京";
        data1.shopCount = "15";
        data1.shopSalesCount = "459";
        data1.managerCount = "9";
        data1.managerSalesCount = "465";
        data1.promoterCount = "38";
        data1.promoterSalesCount = "456";
        Util.SalesGeoData data2 = new Util.SalesGeoData();
        data2.platform = "苏州";
        data2.shopCount = "10";
        data2.shopSalesCount = "387";
        data2.managerCount = "6";
        data2.managerSalesCount = "356";
        data2.promoterCount = "7";
        data2.promoterSalesCount = "345";
        Util.SalesGeoData data3 = new Util.SalesGeoData();
        data3.platform = "常州";
        data3.shopCount = "13";
        data3.shopSalesCount = "134";
        data3.managerCount = "6";
        data3.managerSalesCount = "132";
        data3.promoterCount = "22";
        data3.promoterSalesCount = "123";
        Util.SalesGeoData data4 = new Util.SalesGeoData();
        data4.platform = "无锡";
        data4.shopCount = "12";
        data4.shopSalesCount = "234";
        data4.managerCount = "8";
        data4.managerSalesCount = "234";
        data4.promoterCount = "30";
        data4.promoterSalesCount = "214";

        // Summary row. For example, shopCount is 15 + 10 + 13 + 12 = 50, and shopSalesCount is 459
        // + 387 + 134 + 234 = 1214.
        Util.SalesGeoData data = new Util.SalesGeoData();
        data.platform = "合计";
        data.shopCount = ""+(Integer.parseInt(data1.shopCount) + Integer.parseInt(data2.shopCount) + Integer.parseInt(data3.shopCount)+Integer.parseInt(data4.shopCount));
        data.shopSalesCount = ""+(Integer.parseInt(data1.shopSalesCount) + Integer.parseInt(data2.shopSalesCount) + Integer.parseInt(data3.shopSalesCount)+Integer.parseInt(data4.shopSalesCount));
        data.managerCount = ""+(Integer.parseInt(data1.managerCount) + Integer.parseInt(data2.managerCount) + Integer.parseInt(data3.managerCount)+Integer.parseInt(data4.managerCount));
        data.managerSalesCount = ""+(Integer.parseInt(data1.managerSalesCount) + Integer.parseInt(data2.managerSalesCount) + Integer.parseInt(data3.managerSalesCount)+Integer.parseInt(data4.managerSalesCount));
        data.promoterCount = ""+(Integer.parseInt(data1.promoterCount) + Integer.parseInt(data2.promoterCount) + Integer.parseInt(data3.promoterCount)+Integer.parseInt(data4.promoterCount));
        data.promoterSalesCount = ""+(Integer.parseInt(data1.promoterSalesCount) + Integer.parseInt(data2.promoterSalesCount) + Integer.parseInt(data3.promoterSalesCount)+Integer.parseInt(data4.promoterSalesCount));

        salesCityDatas.add(0,data);
        salesCityDatas.add(data1);
        salesCityDatas.add(data2);
        salesCityDatas.add(data3);
        salesCityDatas.add(data4);
        return salesCityDatas;
    }

    /**
     * District-level rows with the same layout: a summary row at index 0, then four districts.
     */
    public static ArrayList<Util.SalesGeoData> getCountyData(){
        ArrayList<Util.SalesGeoData> salesCountyDatas = new ArrayList<>();
        Util.SalesGeoData data1 = new Util.SalesGeoData();
        data1.platform = "姑苏区";
        data1.shopCount = "3";
        data1.shopSalesCount = "123";
        data1.managerCount = "9";
        data1.managerSalesCount = "121";
        data1.promoterCount = "30";
        data1.promoterSalesCount = "109";
        Util.SalesGeoData data2 = new Util.SalesGeoData();
        data2.platform = "吴江";
        data2.shopCount = "6";
        data2.shopSalesCount = "232";
        data2.managerCount = "6";
        data2.managerSalesCount = "356";
        data2.promoterCount = "7";
        data2.promoterSalesCount = "345";
        Util.SalesGeoData data3 = new Util.SalesGeoData();
        data3.platform = "张家港";
        data3.shopCount = "5";
        data3.shopSalesCount = "244";
        data3.managerCount = "6";
        data3.managerSalesCount = "132";
        data3.promoterCount = "22";
        data3.promoterSalesCount = "123";
        Util.SalesGeoData data4 = new Util.SalesGeoData();
        data4.platform = "常熟";
        data4.shopCount = "4";
        data4.shopSalesCount = "231";
        data4.managerCount = "5";
        data4.managerSalesCount = "234";
        data4.promoterCount = "15";
        data4.promoterSalesCount = "200";

        // Summary row. For example, shopCount is 3 + 6 + 5 + 4 = 18, and shopSalesCount is 123 +
        // 232 + 244 + 231 = 830.
        Util.SalesGeoData data = new Util.SalesGeoData();
        data.platform = "合计";
        data.shopCount = ""+(Integer.parseInt(data1.shopCount) + Integer.parseInt(data2.shopCount) + Integer.parseInt(data3.shopCount)+Integer.parseInt(data4.shopCount));
        data.shopSalesCount = ""+(Integer.parseInt(data1.shopSalesCount) + Integer.parseInt(data2.shopSalesCount) + Integer.parseInt(data3.shopSalesCount)+Integer.parseInt(data4.shopSalesCount));
        data.managerCount = ""+(Integer.parseInt(data1.managerCount) + Integer.parseInt(data2.managerCount) + Integer.parseInt(data3.managerCount)+Integer.parseInt(data4.managerCount));
        data.managerSalesCount = ""+(Integer.parseInt(data1.managerSalesCount) + Integer.parseInt(data2.managerSalesCount) + Integer.parseInt(data3.managerSalesCount)+Integer.parseInt(data4.managerSalesCount));
        data.promoterCount = ""+(Integer.parseInt(data1.promoterCount) + Integer.parseInt(data2.promoterCount) + Integer.parseInt(data3.promoterCount)+Integer.parseInt(data4.promoterCount));
        data.promoterSalesCount = ""+(Integer.parseInt(data1.promoterSalesCount) + Integer.parseInt(data2.promoterSalesCount) + Integer.parseInt(data3.promoterSalesCount)+Integer.parseInt(data4.promoterSalesCount));

        salesCountyDatas.add(0,data);
        salesCountyDatas.add(data1);
        salesCountyDatas.add(data2);
        salesCountyDatas.add(data3);
        salesCountyDatas.add(data4);
        return salesCountyDatas;
    }

    /**
     * Returns four shop rows with no summary row, unlike the regional builders. Any total is left
     * to the caller.
     */
    public static ArrayList<Util.SalesShopData> getSalesDataDimenShop(){
        ArrayList<Util.SalesShopData> salesDimenShopDatas = new ArrayList<>();
        Util.SalesShopData data1 = new Util.SalesShopData();
        data1.shopName = "华硕专卖店";
        data1.salesCount = "44";
        Util.SalesShopData data2 = new Util.SalesShopData();
        data2.shopName = "华硕体验店";
        data2.salesCount = "25";
        Util.SalesShopData data3 = new Util.SalesShopData();
        data3.shopName = "华硕旗舰店";
        data3.salesCount = "35";
        Util.SalesShopData data4 = new Util.SalesShopData();
        data4.shopName = "华硕旗舰店2";
        data4.salesCount = "23";
        salesDimenShopDatas.add(data1);
        salesDimenShopDatas.add(data2);
        salesDimenShopDatas.add(data3);
        salesDimenShopDatas.add(data4);
        return salesDimenShopDatas;
    }

    /**
     * Returns three manager rows, each holding a name and a sales count as strings.
     */
    public static ArrayList<Util.SalesManagerData> getSalesDataDimenManager(){
        ArrayList<Util.SalesManagerData> salesDimenManagerDatas = new ArrayList<>();
        Util.SalesManagerData data1 = new Util.SalesManagerData();
        data1.managerName = "张晓心";
        data1.salesCount = "13";
        Util.SalesManagerData data2 = new Util.SalesManagerData();
        data2.managerName = "张真月";
        data2.salesCount = "33";
        Util.SalesManagerData data3= new Util.SalesManagerData();
        data3.managerName = "郑离";
        data3.salesCount = "24";
        salesDimenManagerDatas.add(data1);
        salesDimenManagerDatas.add(data2);
        salesDimenManagerDatas.add(data3);
        return salesDimenManagerDatas;
    }

    /**
     * Returns three promoter rows in the same name-plus-count form as the manager list.
     */
    public static ArrayList<Util.SalesPromoterData> getSalesDataDimenPromoter(){
        ArrayList<Util.SalesPromoterData> salesDimenPromoterDatas = new ArrayList<>();
        Util.SalesPromoterData data1 = new Util.SalesPromoterData();
        data1.promoterName = "张意义";
        data1.salesCount = "12";
        Util.SalesPromoterData data2 = new Util.SalesPromoterData();
        data2.promoterName = "李卫华";
        data2.salesCount = "15";
        Util.SalesPromoterData data3= new Util.SalesPromoterData();
        data3.promoterName = "陈静";
        data3.salesCount = "20";
        salesDimenPromoterDatas.add(data1);
        salesDimenPromoterDatas.add(data2);
        salesDimenPromoterDatas.add(data3);
        return salesDimenPromoterDatas;
    }

    /**
     * Returns three rows joining promoter, shop and count. Two rows share a shop, so shop names
     * are not unique keys here.
     */
    public static ArrayList<Util.SalesManagerDetailData> getSalesDataDimenDetail(){
        ArrayList<Util.SalesManagerDetailData> salesDimenManagerDetailDatas = new ArrayList<>();
        Util.SalesManagerDetailData data1 = new Util.SalesManagerDetailData();
        data1.promoterName = "付小龙";
        data1.shopName = "吴江旗舰店";
        data1.salesCount = "12";
        Util.SalesManagerDetailData data2 = new Util.SalesManagerDetailData();
        data2.promoterName = "张三";
        data2.shopName = "吴江旗舰店";
        data2.salesCount = "15";
        Util.SalesManagerDetailData data3= new Util.SalesManagerDetailData();
        data3.promoterName = "张正";
        data3.shopName = "相城体验店";
        data3.salesCount = "20";
        salesDimenManagerDetailDatas.add(data1);
        salesDimenManagerDetailDatas.add(data2);
        salesDimenManagerDetailDatas.add(data3);
        return salesDimenManagerDetailDatas;
    }

    /**
     * Builds one product summary whose productList holds six entries, along with aggregate counts.
     */
    public static Util.SalesDataOfProduct getProductList(){
        // The six product counts sum to exactly 3282 (321 + 854 + 115 + 982 + 457 + 553), so the
        // fractions computed against this divisor add up to 1.
        int total = 3282;
        Util.SalesDataOfProduct product = new Util.SalesDataOfProduct();
        ArrayList<Util.SubSalesDataOfProduct> mProductList = new ArrayList<>();
        Util.SubSalesDataOfProduct product1 = new Util.SubSalesDataOfProduct();
        product1.productName = "飞马3s";
        product1.productSalesCount = "321";
        // Float division produces a fraction, not a value scaled to 100. For example, 321 / 3282
        // is about 0.0978, and it is stored as the Float string form of that value.
        product1.productSalesPercent = ""+Float.parseFloat(product1.productSalesCount)/total;
        mProductList.add(product1);
        Util.SubSalesDataOfProduct product2 = new Util.SubSalesDataOfProduct();
        product2.productName = "飞马3";
        product2.productSalesCount = "854";
        product2.productSalesPercent = ""+Float.parseFloat(product2.productSalesCount)/total;
        mProductList.add(product2);
        Util.SubSalesDataOfProduct product3 = new Util.SubSalesDataOfProduct();
        product3.productName = "鹰眼3";
        product3.productSalesCount = "115";
        product3.productSalesPercent = ""+Float.parseFloat(product3.productSalesCount)/total;
        mProductList.add(product3);
        Util.SubSalesDataOfProduct product4 = new Util.SubSalesDataOfProduct();
        product4.productName = "傲视";
        product4.productSalesCount = "982";
        product4.productSalesPercent = ""+Float.parseFloat(product4.productSalesCount)/total;
        mProductList.add(product4);
        Util.SubSalesDataOfProduct product5 = new Util.SubSalesDataOfProduct();
        product5.productName = "电神5000";
        product5.productSalesCount = "457";
        product5.productSalesPercent = ""+Float.parseFloat(product5.productSalesCount)/total;
        mProductList.add(product5);
        Util.SubSalesDataOfProduct product6 = new Util.SubSalesDataOfProduct();
        product6.productName = "尊爵";
        product6.productSalesCount = "553";
        product6.productSalesPercent = ""+Float.parseFloat(product6.productSalesCount)/total;
        mProductList.add(product6);
        product.productList = mProductList;

        // Sums the six parsed counts to produce "3282". This matches total only while the literals
        // and the divisor are kept in step.
        product.salesCount = ""+(Integer.parseInt(product1.productSalesCount) + Integer.parseInt(product2.productSalesCount) + Integer.parseInt(product3.productSalesCount)
        + Integer.parseInt(product4.productSalesCount) + Integer.parseInt(product5.productSalesCount) + Integer.parseInt(product6.productSalesCount));
        // Derived from the list, so adding a product entry updates this count automatically, while
        // the two fields below stay fixed.
        product.productCount = ""+mProductList.size();
        product.shopCount = "18";
        product.modelCount = "15";

        return product;
    }

    /**
     * Returns ten model rows, each with a count and a fraction of 3282.
     */
    public static ArrayList<Util.SubSalesDataOfModel> getModelList(){
        // This divisor is the product total, not the sum of the model counts. The ten counts add
        // up to 823, so these fractions total about 0.25 rather than 1.
        int total = 3282;
        ArrayList<Util.SubSalesDataOfModel> mModelList = new ArrayList<>();
        Util.SubSalesDataOfModel model1 = new Util.SubSalesDataOfModel();
        // Several rows share the same modelName string, so code that keys rows by name would merge
        // them.
        model1.modelName = "X001 \\ 32G \\ 黑色";
        model1.modelSalesCount = "121";
        // Each fraction is computed the same way as in getProductList. For example, 121 / 3282 is
        // about 0.0369.
        model1.modelSalesPercent = ""+Float.parseFloat(model1.modelSalesCount)/total;
        mModelList.add(model1);
        Util.SubSalesDataOfModel model2 = new Util.SubSalesDataOfModel();
        model2.modelName = "X001 \\ 32G \\ 白色";
        model2.modelSalesCount = "131";
        model2.modelSalesPercent = ""+Float.parseFloat(model2.modelSalesCount)/total;
        mModelList.add(model2);
        Util.SubSalesDataOfModel model3 = new Util.SubSalesDataOfModel();
        model3.modelName = "X001 \\ 32G \\ 白色";
        model3.modelSalesCount = "101";
        model3.modelSalesPercent = ""+Float.parseFloat(model3.modelSalesCount)/total;
        mModelList.add(model3);
        Util.SubSalesDataOfModel model4 = new Util.SubSalesDataOfModel();
        model4.modelName = "X001 \\ 32G \\ 金色";
        model4.modelSalesCount = "87";
        model4.modelSalesPercent = ""+Float.parseFloat(model4.modelSalesCount)/total;
        mModelList.add(model4);
        Util.SubSalesDataOfModel model5 = new Util.SubSalesDataOfModel();
        model5.modelName = "X001 \\ 32G \\ 银色";
        model5.modelSalesCount = "35";
        model5.modelSalesPercent = ""+Float.parseFloat(model5.modelSalesCount)/total;
        mModelList.add(model5);
        Util.SubSalesDataOfModel model6 = new Util.SubSalesDataOfModel();
        model6.modelName = "X001 \\ 16G \\ 白色";
        model6.modelSalesCount = "46";
        model6.modelSalesPercent = ""+Float.parseFloat(model6.modelSalesCount)/total;
        mModelList.add(model6);
        Util.SubSalesDataOfModel model7 = new Util.SubSalesDataOfModel();
        model7.modelName = "X001 \\ 64G \\ 玫瑰粉";
        model7.modelSalesCount = "152";
        model7.modelSalesPercent = ""+Float.parseFloat(model7.modelSalesCount)/total;
        mModelList.add(model7);
        Util.SubSalesDataOfModel model8 = new Util.SubSalesDataOfModel();
        model8.modelName = "X001 \\ 32G \\ 白色";
        model8.modelSalesCount = "28";
        model8.modelSalesPercent = ""+Float.parseFloat(model8.modelSalesCount)/total;
        mModelList.add(model8);
        Util.SubSalesDataOfModel model9 = new Util.SubSalesDataOfModel();
        model9.modelName = "X001 \\ 32G \\ 白色";
        model9.modelSalesCount = "33";
        model9.modelSalesPercent = ""+Float.parseFloat(model9.modelSalesCount)/total;
        mModelList.add(model9);
        Util.SubSalesDataOfModel model10 = new Util.SubSalesDataOfModel();
        model10.modelName = "X001 \\ 32G \\ 白色";
        model10.modelSalesCount = "89";
        model10.modelSalesPercent = ""+Float.parseFloat(model10.modelSalesCount)/total;
        mModelList.add(model10);

        return mModelList;
    }

    /**
     * Same three rows as getSalesDataDimenDetail, plus a fourth. Two pairs of rows share a shop
     * name.
     */
    public static ArrayList<Util.SalesManagerDetailData> getSalesDataManager(){
        ArrayList<Util.SalesManagerDetailData> salesManagerDatas = new ArrayList<>();
        Util.SalesManagerDetailData data1 = new Util.SalesManagerDetailData();
        data1.promoterName = "付小龙";
        data1.shopName = "吴江旗舰店";
        data1.salesCount = "12";
        Util.SalesManagerDetailData data2 = new Util.SalesManagerDetailData();
        data2.promoterName = "张三";
        data2.shopName = "吴江旗舰店";
        data2.salesCount = "15";
        Util.SalesManagerDetailData data3= new Util.SalesManagerDetailData();
        data3.promoterName = "张正";
        data3.shopName = "相城体验店";
        data3.salesCount = "20";
        Util.SalesManagerDetailData data4= new Util.SalesManagerDetailData();
        data4.promoterName = "李珊珊";
        data4.shopName = "相城体验店";
        data4.salesCount = "20";
        salesManagerDatas.add(data1);
        salesManagerDatas.add(data2);
        salesManagerDatas.add(data3);
        salesManagerDatas.add(data4);
        return salesManagerDatas;
    }

    /**
     * Returns four product rows with name and count only, with no fractions or summary row.
     */
    public static ArrayList<Util.SalesProductDataOfPromoter> getSalesDataPromoterProduct(){
        ArrayList<Util.SalesProductDataOfPromoter> salesPromoterProductDatas = new ArrayList<>();
        Util.SalesProductDataOfPromoter data1 = new Util.SalesProductDataOfPromoter();
        data1.productName = "飞马3s";
        data1.salesCount = "12";
        Util.SalesProductDataOfPromoter data2 = new Util.SalesProductDataOfPromoter();
        data2.productName = "电神5000";
        data2.salesCount = "15";
        Util.SalesProductDataOfPromoter data3= new Util.SalesProductDataOfPromoter();
        data3.productName = "鹰眼3";
        data3.salesCount = "20";
        Util.SalesProductDataOfPromoter data4= new Util.SalesProductDataOfPromoter();
        data4.productName = "旗舰";
        data4.salesCount = "20";
        salesPromoterProductDatas.add(data1);
        salesPromoterProductDatas.add(data2);
        salesPromoterProductDatas.add(data3);
        salesPromoterProductDatas.add(data4);
        return salesPromoterProductDatas;
    }

    /**
     * Returns four model rows with name and count, in the same layout as the product rows above.
     */
    public static ArrayList<Util.SalesModelDataOfProduct> getSalesDataModelProduct(){
        ArrayList<Util.SalesModelDataOfProduct> salesModelProductDatas = new ArrayList<>();
        Util.SalesModelDataOfProduct data1 = new Util.SalesModelDataOfProduct();
        data1.modelName = "X001 \\ 64G \\ 黑色";
        data1.salesCount = "3";
        Util.SalesModelDataOfProduct data2 = new Util.SalesModelDataOfProduct();
        data2.modelName = "X001 \\ 32G \\ 玫瑰粉";
        data2.salesCount = "15";
        Util.SalesModelDataOfProduct data3= new Util.SalesModelDataOfProduct();
        data3.modelName = "X001 \\ 32G \\ 白色";
        data3.salesCount = "20";
        Util.SalesModelDataOfProduct data4= new Util.SalesModelDataOfProduct();
        data4.modelName = "X001 \\ 64G \\ 白色";
        data4.salesCount = "20";
        salesModelProductDatas.add(data1);
        salesModelProductDatas.add(data2);
        salesModelProductDatas.add(data3);
        salesModelProductDatas.add(data4);
        return salesModelProductDatas;
    }

    /**
     * Returns four rows with product, model and upload time. All four share one model string, and
     * their times are fixed literals in ascending order.
     */
    public static ArrayList<Util.SalesDetailOfProduct> getSalesDataDetailProduct(){
        ArrayList<Util.SalesDetailOfProduct> salesDetailProductDatas = new ArrayList<>();
        Util.SalesDetailOfProduct data1 = new Util.SalesDetailOfProduct();
        data1.productName = "飞马3s";
        data1.modelName = "X001 \\ 64G \\ 玫瑰粉";
        data1.uploadTime = "2017-04-10 19:30:12";
        Util.SalesDetailOfProduct data2 = new Util.SalesDetailOfProduct();
        data2.productName = "电神5000";
        data2.modelName = "X001 \\ 64G \\ 玫瑰粉";
        data2.uploadTime = "2017-04-12 19:10:10";
        Util.SalesDetailOfProduct data3= new Util.SalesDetailOfProduct();
        data3.productName = "鹰眼3";
        data3.modelName = "X001 \\ 64G \\ 玫瑰粉";
        data3.uploadTime = "2017-05-12 18:10:10";
        Util.SalesDetailOfProduct data4= new Util.SalesDetailOfProduct();
        data4.productName = "旗舰";
        data4.modelName = "X001 \\ 64G \\ 玫瑰粉";
        data4.uploadTime = "2017-05-12 19:18:13";
        salesDetailProductDatas.add(data1);
        salesDetailProductDatas.add(data2);
        salesDetailProductDatas.add(data3);
        salesDetailProductDatas.add(data4);
        return salesDetailProductDatas;
    }

    /**
     * Holds in an object the same kind of fields that get_sales_detail puts in a map, though
     * several values differ, such as model and shop.
     */
    public static Util.SalesDetailInfo getSalesDetailInfo(){
        Util.SalesDetailInfo info = new Util.SalesDetailInfo();
        info.productName = "ZenFone3 灵智";
        info.imei = "35877878074388848";
        info.model = "4G/32G/黑";
        info.sn = "D8DD82K3849S28394";
        info.shop = "昆山华硕体验店";
        info.uploader = "张天";
        info.uploadTime = "2016-09-09 22:20";
        return info;
    }

    /**
     * Returns one shop record whose every field is a display string, with cost already carrying
     * its currency sign.
     */
    public static Util.ShopDetailInfo getShopDetailInfo(){
        Util.ShopDetailInfo info = new Util.ShopDetailInfo();
        info.shopName = "张家港旗舰店";
        info.manager = "张小欣";
        // The promoter names are joined with ASCII commas in one string. Code that wants a list
        // must split on ",".
        info.promoter = "李小刚,柯杰,孟云飞";
        info.cost = "¥302940";
        info.telephone = "0521-30294892";
        info.address = "张家港金港镇天台南路38号";
        return info;
    }

    /**
     * Returns one manager record. The shop field below uses the "、" separator, not a comma, so it
     * needs a different split than the promoter field.
     */
    public static Util.ManagerDetailInfo getManagerDetailInfo(){
        Util.ManagerDetailInfo info = new Util.ManagerDetailInfo();
        info.managerName = "张晓心";
        info.level = "二级督导";
        info.promoter = "李小刚,柯杰,孟云飞";
        info.shop = "张家港旗舰店、张家港专卖店、张家港体验店";
        return info;
    }

    /**
     * Returns one promoter record with fixed strings, laid out the same way as the manager record.
     */
    public static Util.PromoterDetailInfo getPromoterDetailInfo(){
        Util.PromoterDetailInfo info = new Util.PromoterDetailInfo();
        info.promoterName = "李小刚";
        info.level = "二级促销员";
        info.manager = "李小刚";
        info.shop = "张家港旗舰店";
        return info;
    }

    /**
     * Returns 100 attendance rows. Each field is drawn at random on its own, so names and shops
     * repeat and pair up by chance.
     */
    public static ArrayList<AttendancesInfo> getTestAttendanceData(){
        ArrayList<AttendancesInfo> arrayList = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            AttendancesInfo data = new AttendancesInfo();
            // nextInt(9) yields indexes 0 to 8, so the tenth entry of each ten-element name array
            // is never chosen.
            data.name = name1[new Random().nextInt(9)] + name2[new Random().nextInt(9)] + name3[new Random().nextInt(9)];
            // Every row gets this same identifier, so auid cannot tell the generated people apart.
            data.auid = "04ca70ec-8fe9-4b7e-8bf2-d3df3e18a5e3";
            // roles, levels and shops are each indexed with their full length (2, 5 and 7), so
            // every entry can be chosen.
            data.role = roles[new Random().nextInt(2)];
            data.levelName = levels[new Random().nextInt(5)];
            data.storeName = shops[new Random().nextInt(7)];
            // The punch day count ranges from 0 to 24 and is stored as a string.
            data.punchDays = ""+new Random().nextInt(25);
            arrayList.add(data);
        }
        return arrayList;
    }

    /**
     * Returns 30 rows, each with a date taken from the dates array and a punch count from 0 to 29.
     * The rows are not sorted or de-duplicated by date.
     */
    public static ArrayList<PersonAttendanceInfo> getTestAttendancePerson(){
        ArrayList<PersonAttendanceInfo> arrayList = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            PersonAttendanceInfo data = new PersonAttendanceInfo();
            data.date = dates[new Random().nextInt(4)];
            data.punchTimes = ""+new Random().nextInt(30);
            arrayList.add(data);
        }
        return arrayList;
    }

    /**
     * Returns five PersonAttendanceDetailInfo objects built with the no-argument constructor and
     * no fields set, so they carry whatever defaults that class gives.
     */
    public static ArrayList<PersonAttendanceDetailInfo> getTestAttendanceDetail(){
        ArrayList<PersonAttendanceDetailInfo> arrayList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            PersonAttendanceDetailInfo data = new PersonAttendanceDetailInfo();
            arrayList.add(data);
        }
        return arrayList;
    }

    /**
     * count must be between 0 and 5. A value above 5 makes provinces[5] throw
     * ArrayIndexOutOfBoundsException, and a value of 0 or less returns an empty list.
     */
    public static ArrayList<AreaInfo> getTestAreaInfo(int count){
        ArrayList<AreaInfo> arrayList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AreaInfo data = new AreaInfo();
            // Each id is a random 1 to 20 drawn on its own, so ids can repeat across rows and
            // across levels, and they do not identify the names stored beside them.
            data.platformId = ""+(new Random().nextInt(20)+1);
            // Names come from index i in each array, so row i pairs the i-th platform, province,
            // city and county in a fixed order.
            data.platformName = platforms[i];
            data.provinceId = ""+(new Random().nextInt(20)+1);
            data.provinceName = provinces[i];
            data.cityId = ""+(new Random().nextInt(20)+1);
            data.cityName = cities[i];
            data.districtId = ""+(new Random().nextInt(20)+1);
            data.districtName = counties[i];
            arrayList.add(data);
        }
        return arrayList;
    }

    /**
     * Returns one repair record built only from fixed strings, so two calls yield records with
     * equal field values.
     */
    public static Util.RepairHistoryInfo getTestRepairRecord(){
        Util.RepairHistoryInfo info = new Util.RepairHistoryInfo();
        info.repairId = "CHL39404585";
        info.sn = "G2PNXL03903E";
        info.repaireStatus = "正在维修中";
        info.expectingDate = "2017-02-20";
        info.productName = "[Zenfone 4]X001-32GB-Black";
        info.repairStart = "2017-02-18";
        info.express = "顺丰速运";
        info.tracePhone = "158378381288";
        info.note = "无";
        return info;
    }
}
