package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.main.AxlpActivity;
import com.galvenex.happylife.activity.main.AxlpInfoActivity;
import com.galvenex.happylife.activity.main.AxlpInfoDialogActivity;
import com.galvenex.happylife.activity.main.AxlpInfoListActivity;
import com.galvenex.happylife.activity.main.CaipuInfoActivity;
import com.galvenex.happylife.activity.main.HomeActivity;
import com.galvenex.happylife.activity.main.MainActivity1;
import com.galvenex.happylife.activity.main.traceBackTo.TraceBackToCountActivity;
import com.galvenex.happylife.activity.main.userCenter.MyPayMoneyActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The old mall (nothing leads to it; its screens start from their intents): home and goods lists, goods detail. */
@RunWith(RobolectricTestRunner.class)
public class OldMallTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** The cart changed here: the next classes get the data file's state. */
    @AfterClass
    public static void freshServer() {
        StandIn.stop();
        StandIn.start();
    }

    /** The texts of each row of a RecyclerView, bound from its adapter. */
    static List<List<String>> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(Screens.texts(row(list, i)));
        }
        return rows;
    }

    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** Waits until the activity started a screen of that class; its intent. */
    static Intent opened(Activity activity, Class<?> screen) {
        Intent[] intent = new Intent[1];
        Screens.waitFor(() -> (intent[0] = MallTest.started(activity, screen)) != null);
        return intent[0];
    }

    /** The goods list the intent opens, once loaded. */
    static AxlpInfoListActivity list(Intent intent, int count) {
        AxlpInfoListActivity list = Robolectric.buildActivity(AxlpInfoListActivity.class, intent).setup().get();
        RecyclerView grid = list.findViewById(R.id.axlp_info_recyclerview);
        Screens.waitFor(() -> grid.getAdapter().getItemCount() == count);
        return list;
    }

    /** Logs in on the old login screen the intent opens; it finishes with result 1001. */
    static void logIn(Intent intent, String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.nameedittext)).setText(mobile);
        ((EditText) login.findViewById(R.id.passwordedittext)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        Screens.waitFor(login::isFinishing);
        assertEquals(1001, shadowOf(login).getResultCode());
    }

    /** Waits for an alert with the message (or title); taps its button (the app's "确认" is the negative one). */
    static void answer(String message, int button) {
        AlertDialog[] dialog = new AlertDialog[1];
        Screens.waitFor(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && (message.equals(String.valueOf(shadowOf(dialog[0]).getMessage())) || message.equals(String.valueOf(shadowOf(dialog[0]).getTitle()))));
        dialog[0].getButton(button).performClick();
        PayTest.idle(0);
    }

    @Test
    public void goodsDetailCartTraceShareBuy() {
        // a goods list, its row: the detail page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AxlpInfoListActivity.class)
                .putExtra("type", "1").putExtra("id", "21").putExtra("title", "禽蛋");
        AxlpInfoListActivity eggs = list(intent, 1);
        assertFalse(eggs.findViewById(R.id.iv_nothing).isShown());
        row(eggs.findViewById(R.id.axlp_info_recyclerview), 0).findViewById(R.id.axlp_info_item_lay).performClick();
        AxlpInfoActivity info = Robolectric.buildActivity(AxlpInfoActivity.class, MallTest.next(eggs, AxlpInfoActivity.class)).setup().get();
        View page = info.getWindow().getDecorView();
        Screens.waitForText(page, "番茄炒蛋");
        assertEquals("散养土鸡蛋", ((TextView) info.findViewById(R.id.titelTV)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.cpinfo_sybtn).getVisibility());
        // its content pictures are drawn
        assertTrue(((ViewGroup) ((ViewGroup) info.findViewById(R.id.content_lay)).getChildAt(0)).getChildAt(0).findViewById(R.id.item_img1).isShown());
        // 溯源 below them comes within the screen when scrolled to
        View sy = info.findViewById(R.id.cpinfo_sybtn);
        sy.requestRectangleOnScreen(new Rect(0, 0, sy.getWidth(), sy.getHeight()), true);
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        sy.getLocationInWindow(at);
        assertTrue(at[1] > 0 && at[1] + sy.getHeight() <= page.getHeight());

        // the cart wants a login, then takes the goods once
        info.findViewById(R.id.axlp_info_btn_ydd).performClick();
        answer("没有登录信息，请先登录", DialogInterface.BUTTON_NEGATIVE);
        logIn(MallTest.next(info, LoginActivity.class), "13800000002", "654321");
        int toasts = ShadowToast.shownToastCount();
        info.findViewById(R.id.axlp_info_btn_ydd).performClick();
        Screens.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowToast.getLatestToast().getView() instanceof ImageView);
        info.findViewById(R.id.axlp_info_btn_ydd).performClick();
        answer("已经添加过该商品,不能重复添加", DialogInterface.BUTTON_NEGATIVE);

        // its trace records, on to its batch
        info.findViewById(R.id.cpinfo_sybtn).performClick();
        AxlpInfoDialogActivity trace = Robolectric.buildActivity(AxlpInfoDialogActivity.class, MallTest.next(info, AxlpInfoDialogActivity.class)).setup().get();
        Screens.waitForText(trace.getWindow().getDecorView(), "鸡蛋收集、清洁、检验");
        assertEquals("来自绿源生态养殖场", ((TextView) trace.findViewById(R.id.base_tv)).getText().toString());
        trace.findViewById(R.id.tjcp_lay_btn).performClick();
        Intent batch = MallTest.next(trace, TraceBackToCountActivity.class);
        assertEquals(List.of("LY20240520", "3", "4", "2"), List.of(batch.getStringExtra("batch_code"), batch.getStringExtra("base_id"),
                batch.getStringExtra("batch_id"), batch.getStringExtra("goods_type_id")));

        // share: the chooser gets the goods' share page
        info.findViewById(R.id.otherBtnn).performClick();
        Intent send = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/sharePage/proDetail.html?id=4&type=android&share=1"));

        // its recipe; buying it: the pay page with its deductible price
        ViewGroup recipes = (ViewGroup) ((ViewGroup) info.findViewById(R.id.tjcp_scroll_lay)).getChildAt(0);
        recipes.getChildAt(0).performClick();
        assertEquals("1", MallTest.next(info, CaipuInfoActivity.class).getStringExtra("menu_id"));
        info.findViewById(R.id.axlp_info_btn_dg).performClick();
        MyPayMoneyActivity pay = Robolectric.buildActivity(MyPayMoneyActivity.class, MallTest.next(info, MyPayMoneyActivity.class)).setup().get();
        assertTrue(Screens.texts(pay.getWindow().getDecorView()).containsAll(List.of("散养土鸡蛋", "12.0")));
    }

    @Test
    public void homeCategoriesAndSearch() {
        // the Gen2 shell: the page reaches it through MainService to open its lists
        MainActivity1 host = Robolectric.buildActivity(MainActivity1.class).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // what a tab host does when the page is chosen
        home.initViewData();
        View page = home.getWindow().getDecorView();
        Screens.waitForText(page, "肉禽蛋品");
        // category tabs, the top goods' banner, the best-rated recipes, then every goods with its description
        assertTrue(Screens.texts(page).containsAll(List.of("推荐", "新鲜果蔬", "肉禽蛋品", "有机西兰花", "红烧排骨", "番茄炒蛋", "清蒸鲈鱼",
                "黑猪肋排", "肉质紧实，适合红烧")));

        // a category tab: that category's goods
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.horscrool)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        Intent intent = MallTest.next(host, AxlpInfoListActivity.class);
        AxlpInfoListActivity eggsAndMeat = list(intent, 2);
        assertEquals("肉禽蛋品", Screens.texts(eggsAndMeat.findViewById(R.id.titelTV)).get(0));
        assertEquals(List.of(List.of("散养土鸡蛋", "农家散养，蛋黄饱满"), List.of("黑猪肋排", "肉质紧实，适合红烧")),
                rows(eggsAndMeat.findViewById(R.id.axlp_info_recyclerview)));

        // the search field: the goods named so; an empty search asks nothing; a word no goods has shows the empty picture
        EditText search = home.findViewById(R.id.serch_et);
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitFor(() -> false, 300);
        assertNull(MallTest.started(host, AxlpInfoListActivity.class));
        search.setText("番茄");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AxlpInfoListActivity found = list(opened(host, AxlpInfoListActivity.class), 1);
        assertEquals(List.of("高山小番茄", "皮薄多汁，酸甜适中"), rows(found.findViewById(R.id.axlp_info_recyclerview)).get(0));
        search.setText("榴莲");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AxlpInfoListActivity none = Robolectric.buildActivity(AxlpInfoListActivity.class, opened(host, AxlpInfoListActivity.class)).setup().get();
        Screens.waitFor(() -> none.findViewById(R.id.iv_nothing).getVisibility() == View.VISIBLE);

        // 安心良品 "更多": the second-level categories, one of them: its goods
        home.findViewById(R.id.axlp_lay_btn).performClick();
        AxlpActivity all = Robolectric.buildActivity(AxlpActivity.class, MallTest.next(home, AxlpActivity.class)).setup().get();
        ListView kinds = all.findViewById(R.id.listView);
        Screens.waitFor(() -> kinds.getAdapter().getCount() == 4);
        assertEquals(List.of("基地直供 当天采摘", "有机蔬菜"), Screens.texts(kinds.getAdapter().getView(0, null, kinds)));
        kinds.performItemClick(null, 2, 0);
        AxlpInfoListActivity eggs = list(MallTest.next(all, AxlpInfoListActivity.class), 1);
        assertEquals("禽蛋", Screens.texts(eggs.findViewById(R.id.titelTV)).get(0));
        assertEquals("散养土鸡蛋", rows(eggs.findViewById(R.id.axlp_info_recyclerview)).get(0).get(0));
    }
}
