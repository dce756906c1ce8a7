/*
 * Exercises the mall page that MainActivity2 hosts, and the screens it opens: goods detail, the
 * category and keyword lists, the pay page and the nearby-store map. Helpers reach the embedded
 * pages through the host's LocalActivityManager by reflection and wait for reply text before
 * acting. Clicks on an embedded page are read back as intents recorded on MainActivity2's shadow,
 * and Robolectric then builds the target screen from that intent. Reading an intent removes it
 * from the shadow's queue, so started() and next() must be called in the order the screens were
 * launched. Tests that need other StandIn data restart it and give back the returned value in
 * finally.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.galvenex.happylife.anewproject.activity.GoodsFenleiActivity;
import com.galvenex.happylife.anewproject.activity.GoodsProjectInfoActivity;
import com.galvenex.happylife.anewproject.activity.GoodsProjectPayActivity;
import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.NearByMapActivity3_1;
import com.galvenex.happylife.anewproject.activity.login.LoginActivity;
import com.galvenex.happylife.anewproject.bean.PayBean;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Mall home, goods by category or keyword, goods detail, nearby stores. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** MainActivity2's tab 3, the mall page, once Index/newindex has answered. */
    static Activity mall(MainActivity2 main) {
        // The lay_news tab is the one that shows the mall page, which is then looked up by its id
        // in the manager.
        main.findViewById(R.id.lay_news).performClick();
        LocalActivityManager pages = ReflectionHelpers.getField(main, "manager");
        Activity mall = pages.getActivity("GoodsProjectsActivity");
        // 黑猪肋排 is among the goods in the mall's reply, so seeing it means the first load has been
        // drawn.
        Screens.waitForText(mall.getWindow().getDecorView(), "黑猪肋排");
        return mall;
    }

    /** Logs in on MainActivity2's user centre page (tab 4), as LoginActivityTest does; gives that page once user_info answered. */
    static Activity logIn(MainActivity2 main, String mobile, String password) {
        main.findViewById(R.id.lay_personal).performClick();
        LocalActivityManager pages = ReflectionHelpers.getField(main, "manager");
        Activity centre = pages.getActivity("QualityActivity5");
        // 未登录 marks the logged-out centre, so the page has loaded before ll_login is clicked.
        Screens.waitForText(centre.getWindow().getDecorView(), "未登录");
        centre.findViewById(R.id.ll_login).performClick();
        // The embedded centre's launch is recorded on the host, so the login intent is read from
        // main.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishes on success. The centre then reloads and shows its balance
        // label.
        Screens.waitFor(login::isFinishing);
        Screens.waitForText(centre.getWindow().getDecorView(), "余额：¥");
        return centre;
    }

    /**
     * The key ids are listed in layout order. Their labels are shuffled, so digits are matched by
     * label text rather than by position.
     */
    private static final int[] KEYS = {R.id.tv_num0, R.id.tv_num1, R.id.tv_num2, R.id.tv_num3, R.id.tv_num4,
            R.id.tv_num5, R.id.tv_num6, R.id.tv_num7, R.id.tv_num8, R.id.tv_num9};

    /** Types the digits on a shuffled pay-password keypad under root. */
    static void typeKeys(View root, String digits) {
        // For each digit, the keys are scanned until one's label matches. break ends the scan
        // after one press, so a repeated digit presses the same key again on the next turn. A
        // digit with no matching key is skipped silently.
        for (char d : digits.toCharArray()) {
            for (int id : KEYS) {
                TextView key = root.findViewById(id);
                if (key.getText().toString().equals(String.valueOf(d))) {
                    key.performClick();
                    break;
                }
            }
        }
    }

    /** The next screen the activity started of that class (skipping others, e.g. permission requests), or null. */
    static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes each intent it returns, so intents skipped here are gone
        // for any later call.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without a component, such as implicit actions, never match.
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Returns null once the queue is empty and nothing matched.
        return null;
    }

    /**
     * Like started(), but asserts that the screen was launched, and names it in the failure.
     */
    static Intent next(Activity activity, Class<?> screen) {
        Intent intent = started(activity, screen);
        assertTrue(screen.getSimpleName() + " not started", intent != null);
        return intent;
    }

    @Test
    public void homeOpensGoodsAndItsCards() throws Exception {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Activity mall = mall(main);
        // Texts are gathered once from the whole mall page, in view order.
        List<String> texts = Screens.texts(mall.getWindow().getDecorView());
        // today's picks (goods_describe), then a column per goods type with its goods
        assertTrue(texts.containsAll(List.of("基地直供，当天采摘", "脆甜爽口", "散养土鸡蛋", "￥36.00", "/30枚", "有机西兰花")));
        assertFalse(texts.contains("皮薄多汁，酸甜适中"));
        ViewGroup columns = mall.findViewById(R.id.jxxl_lay);
        // The reply holds two goods types, giving two columns.
        assertEquals(2, columns.getChildCount());
        // item_lay1 in the second column is expected to open goods 4.
        columns.getChildAt(1).findViewById(R.id.item_lay1).performClick();
        Intent intent = next(main, GoodsProjectInfoActivity.class);
        // This intent is kept and reused further down for goods 1, with its extras overwritten.
        assertEquals("4", intent.getStringExtra("goods_id"));
        // above them the carousel of the top goods (1, 2, 4, framed by two copies); its second picture opens goods 2
        ViewPager carousel = mall.findViewById(R.id.image_pager);
        assertTrue(carousel.isShown());
        // 5 pages = 3 top goods + 1 copy at each end, so indexes 1 to 3 hold the real pictures.
        assertEquals(5, carousel.getAdapter().getCount());
        // Index 2 is the second real picture: 0 is the leading copy and 1 is goods 1.
        ReflectionHelpers.<List<View>>getField(mall, "imgViewlist").get(2).performClick();
        assertEquals("2", next(main, GoodsProjectInfoActivity.class).getStringExtra("goods_id"));
        // pulls reload it; a redraw before each reply finds the pager told of its emptied list
        for (int i = 0; i < 2; i++) {
            ((RefreshLayout) mall.findViewById(R.id.refreshLayout)).autoRefresh();
            carousel.measure(0, 0);
            Screens.waitFor(() -> carousel.getAdapter().getCount() == 5);
        }
        // a pull on its last picture whose reply has one top goods less: the carousel shows its first picture
        carousel.setCurrentItem(3, false);
        // changed takes a file name and an edit of the JSON content. Here goods entry 3 gets top
        // set to false, leaving two top goods.
        String data = StandIn.restart(StandIn.changed("standin-fewer-top.json",
                content -> content.getAsJsonArray("goods").get(3).getAsJsonObject().addProperty("top", false)));
        try {
            ((RefreshLayout) mall.findViewById(R.id.refreshLayout)).autoRefresh();
            // 2 top goods + 2 copies = 4 pages.
            Screens.waitFor(() -> carousel.getAdapter().getCount() == 4);
            // Idling the main looper lets the pager settle on its new position after the adapter
            // change.
            ShadowLooper.idleMainLooper();
            // The position falls back to 1, the first real picture. scrollX is then 1 × the pager
            // width.
            assertEquals(1, carousel.getCurrentItem());
            assertEquals(carousel.getWidth(), carousel.getScrollX());
        } finally {
            StandIn.restart(data);
        }

        // goods 1: its default spec, two cards on sale, its trace and share links
        intent.putExtra("goods_id", "1").putExtra("name", "有机西兰花");
        GoodsProjectInfoActivity info = Robolectric.buildActivity(GoodsProjectInfoActivity.class, intent).setup().get();
        View page = info.getWindow().getDecorView();
        // 12.80/500g is the default spec's price and unit, so the detail reply has been drawn.
        Screens.waitForText(page, "12.80/500g");
        texts = Screens.texts(page);
        assertTrue(texts.containsAll(List.of("基地直供，当天采摘", "月销量 36", "● 2024-06-01 至 2030-12-31", "10.00元抵扣券", "8.00元购买", "15.00元购买")));
        info.findViewById(R.id.goods_showguigelay).performClick();
        ((ViewGroup) info.findViewById(R.id.guigelay)).getChildAt(1).performClick();
        Screens.waitForText(page, "35.00/1500g");
        info.findViewById(R.id.ShareBnt).performClick();
        // Sharing goes through a chooser, so the share intent itself is the EXTRA_INTENT inside
        // the started one.
        Intent share = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the link is compared, so the host part is not fixed by the test.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/sharePage/proDetail.html?id=1&type=android&share=1"));

        // the page shows card 1 (pager position 1); picking it opens the pay page with it
        ViewGroup pager = info.findViewById(R.id.goods_viewpager);
        View card = null;
        // Scans every page view the pager currently holds. If several contain the card text, the
        // last one is kept. If none does, card stays null and the click throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Screens.texts(pager.getChildAt(i)).contains("西兰花10元抵扣券")) {
                card = pager.getChildAt(i);
            }
        }
        card.performClick();
        // This detail screen was built on its own, so its launch is read from info rather than
        // from main.
        PayBean bean = (PayBean) next(info, GoodsProjectPayActivity.class).getSerializableExtra("paybean");
        assertEquals("1", bean.getId());
        assertEquals("1", bean.getGoods_id());
        // 8.00 is the card price shown as 8.00元购买 on the page.
        assertEquals("8.00", bean.getSellvalue());

        // a pull on a new mall tab before its first reply: no crash, its goods still arrive
        MainActivity2 again = Robolectric.buildActivity(MainActivity2.class).setup().get();
        again.findViewById(R.id.lay_news).performClick();
        Activity early = ReflectionHelpers.<LocalActivityManager>getField(again, "manager").getActivity("GoodsProjectsActivity");
        ((RefreshLayout) early.findViewById(R.id.refreshLayout)).autoRefresh();
        // Seeing the goods after the early pull proves the first reply still fills the page.
        Screens.waitForText(early.getWindow().getDecorView(), "黑猪肋排");
    }

    @Test
    public void searchAndCategory() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Activity mall = mall(main);
        // sear_btn reveals the search bar.
        mall.findViewById(R.id.sear_btn).performClick();
        assertEquals(View.VISIBLE, mall.findViewById(R.id.search_layout1).getVisibility());
        EditText find = mall.findViewById(R.id.et_find);
        find.setText("  ");
        // 3 is EditorInfo.IME_ACTION_SEARCH, the same action NewsTest passes by name.
        find.onEditorAction(3);
        // A query of only spaces counts as empty.
        assertEquals("搜索不能为空", ShadowToast.getTextOfLatestToast());
        // No list screen may have been started for the blank query.
        assertEquals(null, started(main, GoodsFenleiActivity.class));

        find.setText("番茄");
        find.onEditorAction(3);
        // The keyword travels to GoodsFenleiActivity in this intent, and the test builds that
        // screen from it.
        Intent intent = next(main, GoodsFenleiActivity.class);
        GoodsFenleiActivity list = Robolectric.buildActivity(GoodsFenleiActivity.class, intent).setup().get();
        View page = list.getWindow().getDecorView();
        Screens.waitForText(page, "高山小番茄");
        assertTrue(Screens.texts(page).containsAll(List.of("￥15.90", "/1kg")));
        assertFalse(Screens.texts(page).contains("有机西兰花"));
        // The list screen's picture stays hidden for this keyword search.
        assertEquals(View.GONE, list.findViewById(R.id.goods_fenlei_img).getVisibility());
        assertFalse(Screens.texts(page).contains("暂无商品"));

        // An intent holding only key_word is enough to start the list. 榴莲 matches no goods, so the
        // empty label appears.
        intent = new Intent(main, GoodsFenleiActivity.class).putExtra("key_word", "榴莲");
        GoodsFenleiActivity none = Robolectric.buildActivity(GoodsFenleiActivity.class, intent).setup().get();
        Screens.waitForText(none.getWindow().getDecorView(), "暂无商品");

        // a type's header on the mall page lists that type's goods
        ViewGroup columns = mall.findViewById(R.id.jxxl_lay);
        // The header of the second column opens the list for goods type 2.
        columns.getChildAt(1).findViewById(R.id.jrsz_lay_more_back).performClick();
        intent = next(main, GoodsFenleiActivity.class);
        assertEquals("2", intent.getStringExtra("goods_type_id"));
        GoodsFenleiActivity type = Robolectric.buildActivity(GoodsFenleiActivity.class, intent).setup().get();
        page = type.getWindow().getDecorView();
        Screens.waitForText(page, "黑猪肋排");
        assertTrue(Screens.texts(page).contains("散养土鸡蛋"));
        assertFalse(Screens.texts(page).contains("高山小番茄"));
        ViewGroup grid = type.findViewById(R.id.goods_fenglei_recyclerview);
        // The second grid cell is expected to open goods 5.
        grid.getChildAt(1).findViewById(R.id.item_lay1).performClick();
        assertEquals("5", next(type, GoodsProjectInfoActivity.class).getStringExtra("goods_id"));
    }

    @Test
    public void nearbyStoresFromTheLocationFix() throws Exception {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Activity mall = mall(main);
        // local_layout opens the nearby-store map.
        mall.findViewById(R.id.local_layout).performClick();
        NearByMapActivity3_1 map = Robolectric.buildActivity(NearByMapActivity3_1.class, next(main, NearByMapActivity3_1.class)).setup().get();
        // the map's own location listener gets a fix by 文三路 (the device's part)
        Location here = new Location("gps");
        here.setLongitude(120.1365);
        here.setLatitude(30.2795);
        // The position is given to the listener the page registered with AMap, found by
        // reflection, because no real location source runs here.
        locationListener(ReflectionHelpers.getField(map, "aMap")).onMyLocationChange(here);
        ListView shops = map.findViewById(R.id.nearby_list);
        // This position gets two stores back.
        Screens.waitFor(() -> shops.getAdapter().getCount() == 2);
        // iv_tag reveals the store list.
        map.findViewById(R.id.iv_tag).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.nearby_layout).getVisibility());
        List<String> texts = Screens.texts(shops.getAdapter().getView(0, null, shops));
        // Worked distance: the store lies 0.0005° south, about 56 m, and 0.0005° east, about 48 m
        // at latitude 30.28. √(56² + 48²) ≈ 73, so the row shows 73 m.
        assertTrue(texts.containsAll(List.of("文三路社区店", "地址：杭州市西湖区文三路88号", "73 m")));
        assertTrue(Screens.texts(shops.getAdapter().getView(1, null, shops)).containsAll(List.of("翠苑一区便民店", "1407 m")));
        // choosing a store draws AMap's driving route from the fix to it
        shops.getAdapter().getView(0, null, shops).performClick();
        assertEquals(View.GONE, map.findViewById(R.id.nearby_layout).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.iv_tag).getVisibility());
        // The route search answers asynchronously, so the test waits until the result field is
        // set.
        Screens.waitFor(() -> ReflectionHelpers.getField(map, "mDriveRouteResult") != null);
        DriveRouteResult route = ReflectionHelpers.getField(map, "mDriveRouteResult");
        // LatLonPoint takes latitude first, then longitude, unlike the setters above.
        assertEquals(new LatLonPoint(30.2795, 120.1365), route.getStartPos());
        assertEquals(new LatLonPoint(30.2790, 120.1370), route.getTargetPos());
        DrivePath path = route.getPaths().get(0);
        // east, then south, in straight steps from the fix to the store (the overlay draws these)
        List<DriveStep> steps = path.getSteps();
        assertEquals(List.of("向东行驶48米", "向南行驶56米"), steps.stream().map(DriveStep::getInstruction).toList());
        // The two legs add up to 48 + 56 = 104 m, longer than the 73 m straight line.
        assertEquals(104f, path.getDistance(), 0);
        // Each step is a two-point polyline: the first starts at the position and the second ends
        // at the store.
        assertEquals(route.getStartPos(), steps.get(0).getPolyline().get(0));
        assertEquals(route.getTargetPos(), steps.get(1).getPolyline().get(1));
    }

    /** The listener the page gave AMap.setOnMyLocationChangeListener, from AMap's delegate. */
    private static AMap.OnMyLocationChangeListener locationListener(AMap map) throws Exception {
        // AMap keeps a delegate in a field whose type name ends in IAMap. The first such field
        // found is used.
        for (Field f : AMap.class.getDeclaredFields()) {
            if (f.getType().getName().endsWith("IAMap")) {
                f.setAccessible(true);
                Object delegate = f.get(map);
                // Walks the delegate's class and its superclasses, because the listener field may
                // be declared on a parent class.
                for (Class<?> c = delegate.getClass(); c != null; c = c.getSuperclass()) {
                    for (Field g : c.getDeclaredFields()) {
                        // Returns the first field typed exactly OnMyLocationChangeListener, even
                        // when it holds null.
                        if (g.getType() == AMap.OnMyLocationChangeListener.class) {
                            g.setAccessible(true);
                            return (AMap.OnMyLocationChangeListener) g.get(delegate);
                        }
                    }
                }
            }
        }
        // Reached when there is no IAMap field, or no listener field in its class chain.
        throw new AssertionError("no location listener");
    }
}
