package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvenex.happylife.anewproject.activity.GoodsProjectInfoActivity;
import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.NewTraceBacktoGoodsInfoActivity;
import com.galvenex.happylife.anewproject.activity.NewsTraceBackToCountActivity;
import com.galvenex.happylife.anewproject.activity.NewsTraceBackToinfoActivity;
import com.galvenex.happylife.anewproject.activity.NewsTraceBackinfoDialogActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The trace-back tab, a base's page, a batch's full record, a product's origin from its goods page. */
@RunWith(RobolectricTestRunner.class)
public class TraceBackTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** The trace-back tab of a started MainActivity2, once its feed has arrived. */
    private static Activity traceTab(MainActivity2 main) {
        // Clicking the tab button makes MainActivity2 load the page, and its private
        // LocalActivityManager field manager holds it under the id NewTraceBackToActivity.
        main.findViewById(R.id.lay_trace_back_to).performClick();
        LocalActivityManager pages = ReflectionHelpers.getField(main, "manager");
        Activity tab = pages.getActivity("NewTraceBackToActivity");
        // The wait lasts until a known feed entry shows, so callers can read the feed and list
        // without waiting again.
        Screens.waitForText(tab.getWindow().getDecorView(), "苹果套袋管理");
        return tab;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once if the intent points elsewhere, rather than building the wrong activity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The newest updates of each base, then the list of all bases; a base opens its page. */
    @Test
    public void feedAndBases() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Activity tab = traceTab(main);
        View page = tab.getWindow().getDecorView();
        // one row per base, the newest update first: 红岭果园's apple batch
        RecyclerView feed = tab.findViewById(R.id.tracebackto_new_recyclerview);
        assertEquals(3, feed.getAdapter().getItemCount());
        assertTrue(Screens.texts(feed.getChildAt(0)).containsAll(java.util.Arrays.asList("红岭果园", "HL20240605", "刘师傅")));

        // The bases button switches the tab to the list of all bases; the wait is on a line of a
        // base intro shown in that list.
        tab.findViewById(R.id.syjdBtn).performClick();
        Screens.waitForText(page, "林下散养，饲料全部来自自种玉米。");
        ListView bases = tab.findViewById(R.id.tracebackto_new_list);
        assertEquals(3, bases.getAdapter().getCount());
        // Position 2 is the third base; its id 3 and its name reach the base page as extras.
        bases.performItemClick(null, 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsTraceBackToinfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("base_id"));
        assertEquals("绿源生态养殖场", intent.getStringExtra("base_name"));
    }

    /** A load-more that fails (server down) asks for the same page again: page 2 of the feed and of the bases still arrives. */
    @Test
    public void failedLoadMore() throws Exception {
        // changed() writes a copy of the current data with nine extra bases, ids 4 to 12, cloned
        // from the first one. restart() runs the server on that copy and returns the old data
        // path, which is kept in data.
        String data = StandIn.restart(StandIn.changed("standin-more-bases.json", content -> {
            JsonArray bases = content.getAsJsonArray("bases");
            for (int id = 4; id <= 12; id++) {
                // deepCopy keeps each clone from sharing base 0's JsonObject, so setting id
                // changes only the clone.
                JsonObject base = bases.get(0).getAsJsonObject().deepCopy();
                base.addProperty("id", "" + id);
                bases.add(base);
            }
        }));
        try {
            Activity tab = traceTab(Robolectric.buildActivity(MainActivity2.class).setup().get());
            tab.findViewById(R.id.syjdBtn).performClick();
            RecyclerView feed = tab.findViewById(R.id.tracebackto_new_recyclerview);
            ListView bases = tab.findViewById(R.id.tracebackto_new_list);
            // There are twelve bases, but the first page brings ten, so both the list and the feed
            // stop at 10 until a load-more.
            Screens.waitFor(() -> bases.getAdapter() != null && bases.getAdapter().getCount() == 10);
            assertEquals(10, feed.getAdapter().getItemCount());
            // The parent of each list is its refresh layout, whose loadMore method and loading
            // field are reached by reflection.
            List<Object> layouts = List.of(feed.getParent(), bases.getParent());
            // One pull starts a load-more on both layouts, lets two seconds of main-looper time
            // pass for the request and its callbacks, then waits until neither layout still
            // reports loading.
            Runnable pull = () -> {
                layouts.forEach(layout -> ReflectionHelpers.callInstanceMethod(layout, "loadMore"));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                Screens.waitFor(() -> layouts.stream().noneMatch(layout -> ReflectionHelpers.<Boolean>getField(layout, "loading")));
            };
            // With the server down the first pull fails; the second pull, made after the server is
            // back, still has to bring page 2, giving 10 + 2 = 12 rows in both lists.
            StandIn.stop();
            pull.run();
            StandIn.start();
            pull.run();
            assertEquals(12, feed.getAdapter().getItemCount());
            assertEquals(12, bases.getAdapter().getCount());
        } finally {
            // Puts the server back on the data file it had before, even when an assertion failed.
            StandIn.restart(data);
        }
    }

    /** A base from the feed: its intro and goods; another goods filters the feeding log. */
    @Test
    public void basePage() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Activity tab = traceTab(main);
        RecyclerView feed = tab.findViewById(R.id.tracebackto_new_recyclerview);
        // The first feed row is the base with the newest update, and its button starts
        // NewsTraceBackToinfoActivity.
        feed.getChildAt(0).findViewById(R.id.tracebacktoinfo_layoutBtn).performClick();
        NewsTraceBackToinfoActivity base = open(NewsTraceBackToinfoActivity.class, shadowOf(main).getNextStartedActivity());
        View root = base.getWindow().getDecorView();
        // The page first lists the log of its first goods, so the apple entry is present and the
        // tomato one absent.
        Screens.waitForText(root, "苹果套袋管理");
        List<String> texts = Screens.texts(root);
        assertTrue(texts.contains("红岭果园"));
        assertTrue(texts.contains("海拔八百米的高山果园，昼夜温差大，果实香甜。"));
        assertTrue(texts.contains("红富士苹果"));
        assertFalse(texts.contains("小番茄采摘装箱"));
        // the log without photos has no blank tile
        ViewGroup noPhotos = ((ViewGroup) base.findViewById(R.id.zjwy_layout)).getChildAt(0).findViewById(R.id.newstracebackinfo_imglay);
        // Zero children: a log with no photos adds no tile views.
        assertEquals(0, noPhotos.getChildCount());

        ViewGroup goods = base.findViewById(R.id.newtracebackinfo_goodsname_layout);
        // This base has two goods; tapping the second one reloads the log for that goods alone.
        assertEquals(2, goods.getChildCount());
        assertEquals("高山小番茄", Screens.texts(goods.getChildAt(1)).get(0));
        goods.getChildAt(1).findViewById(R.id.newstracebackinfo_layout).performClick();
        Screens.waitForText(root, "小番茄采摘装箱");
        texts = Screens.texts(root);
        assertTrue(texts.contains("小番茄开花，熊蜂授粉"));
        assertFalse(texts.contains("苹果套袋管理"));
        // a photo of the log (no video) shows no play icon
        ViewGroup photos = ((ViewGroup) base.findViewById(R.id.zjwy_layout)).getChildAt(0).findViewById(R.id.newstracebackinfo_imglay);
        // isShown is false when the icon or any of its parents is not visible.
        assertFalse(photos.getChildAt(0).findViewById(R.id.newtracebackinfo_zxwyjl_item_playimg).isShown());
    }

    /** A base's batches of its goods; the chosen batch's records, newest first. */
    @Test
    public void batchRecord() {
        // The base page is built straight from an intent for base 1, not reached through the tab.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewsTraceBackToinfoActivity.class)
                .putExtra("base_id", "1").putExtra("base_name", "青山有机蔬菜基地");
        NewsTraceBackToinfoActivity base = open(NewsTraceBackToinfoActivity.class, intent);
        Screens.waitForText(base.getWindow().getDecorView(), "春季西兰花采收");
        base.findViewById(R.id.newtracebacktoinfo_ckpc).performClick();
        Intent choose = shadowOf(base).getNextStartedActivity();
        // The chooser intent is kept in choose so that it can be opened twice.
        NewsTraceBackinfoDialogActivity batches = open(NewsTraceBackinfoDialogActivity.class, choose);
        View root = batches.getWindow().getDecorView();
        Screens.waitForText(root, "批次号：QS20240415");
        ListView list = batches.findViewById(R.id.newstracebackinfodialog_listview);
        // getView(0) renders the first row directly; it holds the newer batch, while the wait
        // above was on the older one.
        assertTrue(Screens.texts(list.getAdapter().getView(0, null, list)).contains("批次号：QS20240601"));
        // closing without a choice opens nothing
        batches.findViewById(R.id.newstracebackinfodialog_button).performClick();
        assertTrue(batches.isFinishing());
        // Closing with the button finishes the chooser without starting any activity.
        assertEquals(null, shadowOf(batches).getNextStartedActivity());

        batches = open(NewsTraceBackinfoDialogActivity.class, choose);
        Screens.waitForText(batches.getWindow().getDecorView(), "批次号：QS20240415");
        ((ListView) batches.findViewById(R.id.newstracebackinfodialog_listview)).performItemClick(null, 0, 0);
        assertTrue(batches.isFinishing());
        NewsTraceBackToCountActivity record = open(NewsTraceBackToCountActivity.class, shadowOf(batches).getNextStartedActivity());
        RecyclerView rows = record.findViewById(R.id.recycler);
        // Three records come back for that batch; the title names the batch and the first row is
        // the newest record.
        Screens.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("第QS20240601批次", ((android.widget.TextView) record.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(Screens.texts(rows.getChildAt(0)).contains("西兰花采收，农残检测合格"));
    }

    /** The trace button of a goods page: its newest batch and base, which opens the base's page; goods with no record. */
    @Test
    public void originOfGoods() {
        // Goods 1's page, whose trace button starts NewTraceBacktoGoodsInfoActivity for the same
        // goods id.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GoodsProjectInfoActivity.class)
                .putExtra("goods_id", "1").putExtra("name", "有机西兰花").putExtra("pic", "https://photo.example/img/goods1.png");
        GoodsProjectInfoActivity goods = Robolectric.buildActivity(GoodsProjectInfoActivity.class, intent).setup().get();
        goods.findViewById(R.id.suyuan_lay).performClick();
        NewTraceBacktoGoodsInfoActivity trace = open(NewTraceBacktoGoodsInfoActivity.class, shadowOf(goods).getNextStartedActivity());
        View root = trace.getWindow().getDecorView();
        Screens.waitForText(root, "QS20240601");
        List<String> texts = Screens.texts(root);
        // texts.toString() is the failure message, so a miss shows everything the page rendered.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("有机西兰花", "青山有机蔬菜基地", "张师傅", "浙江省杭州市临安区青山村")));
        // A batch with a certificate shows the certificate block.
        assertEquals(View.VISIBLE, trace.findViewById(R.id.trace_jczs_lay).getVisibility());
        assertFalse(texts.contains("暂无溯源信息"));
        // the batch's photos (no video) show no play icon
        ViewGroup tiles = trace.findViewById(R.id.traceinfo_item_img_layout);
        // Tile 0 is a photo, so its play icon is GONE.
        assertEquals(View.GONE, tiles.getChildAt(0).findViewById(R.id.tracebacktoinfo_img_playicon).getVisibility());
        trace.findViewById(R.id.tracebacktoinfo_layoutBtn).performClick();
        Intent base = shadowOf(trace).getNextStartedActivity();
        assertEquals(NewsTraceBackToinfoActivity.class.getName(), base.getComponent().getClassName());
        assertEquals("1", base.getStringExtra("base_id"));

        // goods whose batch has no certificate: no empty certificate block
        intent.putExtra("goods_id", "2").putExtra("name", "高山小番茄").setClass(goods, NewTraceBacktoGoodsInfoActivity.class);
        // The same intent, retargeted to the trace screen with goods 2, skips the goods page; that
        // batch has no certificate, so the block is GONE.
        NewTraceBacktoGoodsInfoActivity plain = Robolectric.buildActivity(NewTraceBacktoGoodsInfoActivity.class, intent).setup().get();
        Screens.waitForText(plain.getWindow().getDecorView(), "HL20240528");
        assertEquals(View.GONE, plain.findViewById(R.id.trace_jczs_lay).getVisibility());

        // goods without any batch: the empty panel
        intent.putExtra("goods_id", "5").putExtra("name", "黑猪肋排");
        // Goods 5 has no batch at all, so the page shows the empty text instead.
        NewTraceBacktoGoodsInfoActivity none = Robolectric.buildActivity(NewTraceBacktoGoodsInfoActivity.class, intent).setup().get();
        Screens.waitForText(none.getWindow().getDecorView(), "暂无溯源信息");
    }
}
