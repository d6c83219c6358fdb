/*
 * Exercises the Easy reward screens as the seller: coin balance and history, influence and rank,
 * article sharing, partners, the exchange mall page, and how a sales upload and a share change
 * those figures. Screens are reached by tapping tiles and links, then taking the matching intent
 * the app started, skipping any that don't match, and building that activity. Figures arrive from
 * background requests, so tests poll with Phone.waitFor or waitForText, or join the workers and
 * settle before they assert. List rows are read by asking the adapter for a fresh view instead of
 * laying the list out. Tests that change data, by a sale or a share, pause and resume screens to
 * check that the figures reload.
 */
package com.teltario.cntermclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cntermclient.attendance.AttendanceManageActivity;
import com.teltario.cntermclient.easy.ExchangeMallWebView;
import com.teltario.cntermclient.easy.MyInfluenceActivity;
import com.teltario.cntermclient.easy.MyInformationSharingActivity;
import com.teltario.cntermclient.easy.MyZenCoinActivity;
import com.teltario.cntermclient.easy.PartnerActivity;
import com.teltario.cntermclient.sales.SalesManageActivity;
import com.teltario.cntermclient.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * The Easy rewards from the main screen, as the seller, against the backend stand-in's seed
 * (stubs/server/seed/easy.json): 13 coins available, 15 spent, influence 73 (28 earned, two
 * quality partners and one potential), rank 2, 3 share points beating 3 of the 5 other users.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyTest {

    @Before
    public void setUp() {
        // Runs before every test so each starts from the state Phone.reset sets up, whatever order
        // the tests run in.
        Phone.reset();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Joins Phone's background workers so a late answer from one test cannot reach the next.
        Phone.joinWorkers();
    }

    private static MainActivity seller() {
        MainActivity activity = Phone.launch();
        // Logging in as the seller on a newly launched main screen is the start of every tile
        // test.
        Phone.logIn(activity, Phone.SELLER);
        return activity;
    }

    /** Logs the seller in and opens the screen of the main screen's Easy tile. */
    private static <T extends Activity> T openTile(int tile, Class<T> type) {
        // Each call logs the seller in on a new main screen, so a test calls it once and follows
        // links from the screen it returns.
        Phone.tap(seller(), tile);
        return follow(type);
    }

    /** The next activity the app started, which must be of that class, started as the system would. */
    private static <T extends Activity> T follow(Class<T> type) {
        Intent intent = next(type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets queued work on the main looper run so the screen's first callbacks have happened
        // before the test reads it.
        Phone.settle();
        return activity;
    }

    /** The next intent the app started for an activity of that class; those before it are passed over. */
    private static Intent next(Class<?> type) {
        Intent intent;
        // Intents are taken one at a time until one names the class; intents without a component,
        // or for other screens, are consumed and dropped.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Running out of intents fails with a message naming the screen that was never
            // started.
            assertTrue("no start of " + type.getSimpleName(), intent != null);
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    private static void waitForText(Activity activity, int id, String text) {
        // The comparison calls equals on the expected text, so a null view text simply doesn't
        // match and polling goes on.
        Phone.waitFor(text, () -> text.equals(Phone.text(activity, id)));
    }

    /** The text of view id in row position of the list. */
    private static String row(ListView list, int position, int id) {
        // Builds the row from the adapter with no view to reuse, so it reflects the adapter's
        // current data without the ListView having been laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tapRow(ListView list, int position) {
        // The clicked view is built fresh and is not one of the list's children; listeners that
        // use only the position behave the same.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Settle lets whatever the click queued run, such as showing a dialog.
        Phone.settle();
    }

    /** Shares article row position to WeChat from the sharing screen; the WeChat app answers result. */
    private static void share(MyInformationSharingActivity sharing, int position, int result) {
        tapRow(sharing.findViewById(R.id.lv_information_share_detail), position);
        // The first item of the dialog that the row opens is the WeChat choice.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Phone.settle();
        // The share goes out as an ACTION_SEND started for a result, and the test answers it
        // itself below with the given code and no data.
        Intent send = shadowOf(sharing).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        shadowOf(sharing).receiveResult(send, result, null);
        Phone.settle();
    }

    @Test
    public void theMainScreenShowsCoinsInfluenceAndSharePoints() {
        MainActivity activity = seller();
        // Coins and share points come back formatted with one decimal place, influence as a whole
        // number.
        waitForText(activity, R.id.tv_zen_coin_num, "13.0");
        waitForText(activity, R.id.tv_influence_num, "73");
        waitForText(activity, R.id.tv_share_num, "3.0");
    }

    @Test
    public void myCoinsShowTheFiguresTheHistoryAndTheirLinks() {
        MyZenCoinActivity coins = openTile(R.id.rl_zen_coin, MyZenCoinActivity.class);
        waitForText(coins, R.id.tv_zen_coin_available_num, "13.0");
        assertEquals("15.0", Phone.text(coins, R.id.tv_against_zen_coin_num));
        assertEquals("28.0", Phone.text(coins, R.id.tv_zen_coin_cumulative_num));
        assertTrue(Phone.shown(coins, R.id.pc_zen_coin));
        ListView history = coins.findViewById(R.id.lv_balance_of_payments_records);
        // Waits until all five history records are in before any row is read.
        Phone.waitFor("the history", () -> history.getAdapter() != null && history.getAdapter().getCount() == 5);
        assertEquals("销量上报奖励", row(history, 0, R.id.tv_my_zen_coin_balance_title));
        assertEquals("+10", row(history, 0, R.id.tv_my_zen_coin_balance_num));
        assertEquals("兑换商城消费", row(history, 1, R.id.tv_my_zen_coin_balance_title));
        assertEquals("-15", row(history, 1, R.id.tv_my_zen_coin_balance_num));
        // Record times are built from the run date, e.g. two days back at 12:30.
        assertEquals(LocalDate.now().minusDays(2) + " 12:30", row(history, 1, R.id.tv_my_zen_coin_balance_time));

        Phone.tap(coins, R.id.rl_zen_coin_exchange_mall);
        next(ExchangeMallWebView.class);
        Phone.tap(coins, R.id.rl_share_make_zen_coin);
        next(MyInformationSharingActivity.class);
        Phone.tap(coins, R.id.ll_clock_make_zen_coin);
        // The clock-in link opens attendance management with the boolean extra default set; the
        // false fallback makes a missing extra fail.
        assertTrue(next(AttendanceManageActivity.class).getBooleanExtra("default", false));
    }

    @Test
    public void myInfluenceShowsRankCoinsSharesPartnersAndTheirLinks() {
        MyInfluenceActivity influence = openTile(R.id.rl_influence, MyInfluenceActivity.class);
        waitForText(influence, R.id.tv_influence_num, "73");
        // The rank text comes from a separate answer, so it is polled like the other figures.
        waitForText(influence, R.id.tv_influence_ranking_num, "排名：第2名");
        waitForText(influence, R.id.tv_zen_coin_num, "13.0");
        waitForText(influence, R.id.tv_share_num, "3.0");
        waitForText(influence, R.id.tv_quality_partner_num, "2");
        waitForText(influence, R.id.tv_potentia_partner_num, "1");

        Phone.tap(influence, R.id.ll_zen_coin);
        next(MyZenCoinActivity.class);
        Phone.tap(influence, R.id.ll_share);
        next(MyInformationSharingActivity.class);
        Phone.tap(influence, R.id.ll_partner);
        next(PartnerActivity.class);
    }

    @Test
    public void sharingAnArticleEarnsItsPointsAndCountsTheShare() {
        MyInformationSharingActivity sharing = openTile(R.id.rl_share, MyInformationSharingActivity.class);
        waitForText(sharing, R.id.tv_share_earned_zen_coin_num, "3.0");
        // 60% is three of the five other users beaten, as the class comment states.
        assertEquals("60%", Phone.text(sharing, R.id.tv_beat_accounted_user_num));
        ListView articles = sharing.findViewById(R.id.lv_information_share_detail);
        Phone.waitFor("the articles", () -> articles.getAdapter() != null);
        assertEquals(3, articles.getAdapter().getCount());
        assertEquals("灵动 L1 新色上市", row(articles, 0, R.id.tv_information_share_title));
        // Row 0's award is +5, and sharing it moves the earned figure below from 3.0 to 8.0.
        assertEquals("+5", row(articles, 0, R.id.tv_information_share_awards_num1));
        assertEquals("发布时间：" + LocalDate.now().minusDays(1), row(articles, 0, R.id.tv_information_share_share_date));
        // The article starts with no shares, so the shared count below moves from 0 to 1.
        assertEquals("0人已分享", row(articles, 0, R.id.tv_information_share_share_num));

        share(sharing, 0, Activity.RESULT_OK);
        assertEquals("微信分享成功", Phone.toast());
        waitForText(sharing, R.id.tv_share_earned_zen_coin_num, "8.0");
        // 80% is consistent with one more of the five other users beaten after the share.
        waitForText(sharing, R.id.tv_beat_accounted_user_num, "80%");
        // Rows are rebuilt from the adapter on each poll, so this waits for the new share count to
        // reach the adapter's data.
        Phone.waitFor("the share counted", () -> "1人已分享".equals(row(articles, 0, R.id.tv_information_share_share_num)));
    }

    @Test
    public void partnersListTheQualityAndThePotentialOnes() {
        MyInfluenceActivity influence = openTile(R.id.rl_influence, MyInfluenceActivity.class);
        Phone.tap(influence, R.id.ll_partner);
        PartnerActivity partners = follow(PartnerActivity.class);
        // Both tab titles carry their counts in brackets, two quality partners and one potential
        // one.
        waitForText(partners, R.id.tv_title_quality_partner, "优质伙伴(2)");
        assertEquals("潜在伙伴(1)", Phone.text(partners, R.id.tv_title_potential_partner));
        ListView quality = partners.findViewById(R.id.lv_quality_partner);
        assertEquals("林晓", row(quality, 0, R.id.tv_quality_partner_name));
        // Join dates are built from the run date, e.g. forty days back.
        assertEquals("加入时间：" + LocalDate.now().minusDays(40), row(quality, 0, R.id.tv_quality_partner_join_time));
        assertEquals("13", row(quality, 0, R.id.tv_my_zen_coin_balance_num));

        // The potential list is read after its tab is tapped.
        Phone.tap(partners, R.id.ll_potential_partner);
        ListView potential = partners.findViewById(R.id.lv_potential_partner);
        assertEquals("IMEI：862356237742302", row(potential, 0, R.id.tv_potential_partner_name));
        // A potential partner's entry time carries the clock time after the date.
        assertEquals("录入时间：" + LocalDate.now().minusDays(3) + " 19:22:41", row(potential, 0, R.id.tv_potential_inactive));
    }

    @Test
    public void theExchangeMallOpensTheUsersMallPage() {
        MyZenCoinActivity coins = openTile(R.id.rl_zen_coin, MyZenCoinActivity.class);
        Phone.tap(coins, R.id.rl_zen_coin_exchange_mall);
        ExchangeMallWebView mall = follow(ExchangeMallWebView.class);
        WebView page = mall.findViewById(R.id.web_view);
        // The expected page carries the user's id and the available coin balance, 13, as query
        // parameters.
        String url = "https://api.portal.example/zenlife_origin/wx/duiba/mall?uid=700106&credits=13";
        // Polls the last URL the WebView shadow recorded, since the page is loaded only after the
        // screen has the user's figures.
        Phone.waitFor("the mall page", () -> url.equals(shadowOf(page).getLastLoadedUrl()));
    }

    /** A sale uploaded in sales entry earns its coins, and its device becomes a potential partner. */
    @Test
    public void anUploadedSaleEarnsCoinsAndAddsAPotentialPartner() throws InterruptedException {
        // The main screen is built through a controller kept here so the test can later stop and
        // restart it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Phone.logIn(main.get(), Phone.SELLER);
        waitForText(main.get(), R.id.tv_zen_coin_num, "13.0");
        ((GridView) main.get().findViewById(R.id.gv_menu)).performItemClick(null, 0, 0);
        SalesManageActivity sales = follow(SalesManageActivity.class);
        // The serial typed here is the IMEI that later appears as the new potential partner.
        Phone.type(sales, R.id.edit_text_sn, "864395125260181");
        Phone.tap(sales, R.id.gender_male);
        Phone.tap(sales, R.id.age_group_1);
        Phone.type(sales, R.id.name_text, "张先生");
        Phone.tap(sales, R.id.submit_container);
        // The upload finishes when its success toast appears; joining the workers then lets any
        // follow-up requests end.
        Phone.waitFor("the upload", () -> sales.getString(R.string.upload_success).equals(Phone.toast()));
        Phone.joinWorkers();

        // Stopping and restarting the main screen makes it fetch the figures again.
        main.pause().stop().restart().resume();
        // Coins rise by 10, from 13.0 to 23.0, and influence by 15, from 73 to 88.
        waitForText(main.get(), R.id.tv_zen_coin_num, "23.0");
        waitForText(main.get(), R.id.tv_influence_num, "88");
        Phone.tap(main.get(), R.id.rl_influence);
        Phone.tap(follow(MyInfluenceActivity.class), R.id.ll_partner);
        PartnerActivity partners = follow(PartnerActivity.class);
        waitForText(partners, R.id.tv_title_potential_partner, "潜在伙伴(2)");
        ListView potential = partners.findViewById(R.id.lv_potential_partner);
        // The new device is row 1, after the potential partner already listed.
        assertEquals("IMEI：864395125260181", row(potential, 1, R.id.tv_potential_partner_name));
    }

    /** The Easy servers know the user by the Easy login: a stale one is refused, and the screens show no figures. */
    @Test
    public void aStaleEasyLoginIsRefusedAndTheScreensShowNoFigures() throws InterruptedException {
        MainActivity activity = seller();
        // Replaces the stored Easy token with another value, so later Easy requests no longer
        // carry the one the login saved.
        Util.mPreference.setEasyToken("0000000000000000");
        Phone.tap(activity, R.id.rl_influence);
        MyInfluenceActivity influence = follow(MyInfluenceActivity.class);
        // Partner counts fall back to 0 when the request is refused.
        waitForText(influence, R.id.tv_quality_partner_num, "0");
        assertEquals("0", Phone.text(influence, R.id.tv_potentia_partner_num));
        Phone.joinWorkers();
        Phone.settle();
        // After workers join and the looper settles, refused figures stay empty rather than zero.
        assertEquals("", Phone.text(influence, R.id.tv_influence_num));
        assertEquals("", Phone.text(influence, R.id.tv_zen_coin_num));

        Phone.tap(influence, R.id.ll_share);
        MyInformationSharingActivity sharing = follow(MyInformationSharingActivity.class);
        Phone.joinWorkers();
        Phone.settle();
        assertEquals("", Phone.text(sharing, R.id.tv_share_earned_zen_coin_num));
        // The article list never gets an adapter when its request is refused.
        assertEquals(null, ((ListView) sharing.findViewById(R.id.lv_information_share_detail)).getAdapter());
    }

    /** A share the user cancels earns nothing and the list stays as it was. */
    @Test
    public void aCancelledShareEarnsNothing() throws InterruptedException {
        MyInformationSharingActivity sharing = openTile(R.id.rl_share, MyInformationSharingActivity.class);
        ListView articles = sharing.findViewById(R.id.lv_information_share_detail);
        Phone.waitFor("the articles", () -> articles.getAdapter() != null);
        // Row 1 is shared and the share is cancelled, which the screen reports with its cancel
        // toast.
        share(sharing, 1, Activity.RESULT_CANCELED);
        assertEquals("微信分享已取消", Phone.toast());
        Phone.joinWorkers();
        Phone.settle();
        assertEquals("3.0", Phone.text(sharing, R.id.tv_share_earned_zen_coin_num));
        // Row 1 already showed one share before, so an unchanged count means the cancelled share
        // was not counted.
        assertEquals("1人已分享", row(articles, 1, R.id.tv_information_share_share_num));
    }

    /** Coming back to my coins reloads the history without the list and its adapter falling out of step. */
    @Test
    public void aReloadedHistoryKeepsTheListInStepWithItsAdapter() throws InterruptedException {
        Phone.tap(seller(), R.id.rl_zen_coin);
        // Keeps the coin screen's controller so it can be paused and resumed after the share.
        ActivityController<MyZenCoinActivity> coins =
                Robolectric.buildActivity(MyZenCoinActivity.class, next(MyZenCoinActivity.class)).setup();
        ListView history = coins.get().findViewById(R.id.lv_balance_of_payments_records);
        Phone.waitFor("the history", () -> history.getAdapter() != null && history.getAdapter().getCount() == 5);
        Phone.tap(coins.get(), R.id.rl_share_make_zen_coin);
        MyInformationSharingActivity sharing = follow(MyInformationSharingActivity.class);
        Phone.waitFor("the articles", () -> ((ListView) sharing.findViewById(R.id.lv_information_share_detail)).getAdapter() != null);
        share(sharing, 0, Activity.RESULT_OK);
        waitForText(sharing, R.id.tv_share_earned_zen_coin_num, "8.0");
        Phone.joinWorkers();

        // Resuming the coin screen reloads its history in the background.
        coins.pause().resume();
        Phone.joinWorkers();
        // ListView.getCount reports the count it took at the adapter's last change notice, so
        // matching the adapter shows the reload told the list about its new data.
        assertEquals("rows the list view knows of", history.getAdapter().getCount(), history.getCount());
        // The share adds a sixth record, and the list must report it too.
        Phone.waitFor("the earned record", () -> history.getAdapter().getCount() == 6);
        assertEquals(6, history.getCount());
    }
}
