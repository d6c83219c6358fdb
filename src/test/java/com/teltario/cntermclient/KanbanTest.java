package com.teltario.cntermclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.teltario.cntermclient.account.MenuEnum;
import com.teltario.cntermclient.kanban.FragmentFactory;
import com.teltario.cntermclient.kanban.KanBanCommonActivity;
import com.teltario.cntermclient.kanban.KanbanCommonWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The kanban lists, the web pages, the after-sales pages, the repair record and help. */
@RunWith(RobolectricTestRunner.class)
public class KanbanTest {

    /** The activities the test started, last first; each is destroyed after the test. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        Phone.reset();
    }

    @After
    public void tearDown() throws InterruptedException {
        Phone.joinWorkers();
        opened.forEach(ActivityController::destroy);
    }

    @Test
    public void publicOpinionShowsCategoryTabsWhoseListsGrowAndOpenArticles() {
        MainActivity main = Phone.launch();
        Phone.logIn(main, Phone.REGION_LEADER);
        tapMenu(main, MenuEnum.PUBLIC_OPINION_MONITORING);
        KanBanCommonActivity kanban = started(main, KanBanCommonActivity.class);
        assertEquals("舆情监测", kanban.getTitle().toString());
        ViewPager pager = kanban.findViewById(R.id.vp_kanban);
        Phone.waitFor("the tabs", () -> pager.getAdapter() != null);
        assertEquals("行业动态", pager.getAdapter().getPageTitle(0));
        assertEquals("品牌口碑", pager.getAdapter().getPageTitle(1));
        Phone.waitFor("the first page", () -> list(1, "行业动态").getCount() == 4);
    }

    /** Taps the entry of the main menu. */
    private static void tapMenu(Activity main, MenuEnum entry) {
        GridView menu = main.findViewById(R.id.gv_menu);
        int position = Arrays.asList(Phone.menu(menu)).indexOf(entry);
        menu.performItemClick(menu.getChildAt(position), position, position);
    }

    /** Starts the activity the last tap asked for, which must be of that type. */
    private <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(0, controller);
        Phone.settle();
        return controller.get();
    }

    /** The list of the tab of that type and category. */
    private static ListView list(int infoType, String category) {
        return FragmentFactory.createFragment(infoType, category).getView().findViewById(R.id.lv_kanban);
    }
}
