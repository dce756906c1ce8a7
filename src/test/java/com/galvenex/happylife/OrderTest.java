package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.telmetra.centerself.activitys.activity.HuiPayActivity;
import com.telmetra.centerself.activitys.activity.SureOrderActivity;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** JT.01 confirm and submit an order (from the goods page's buy button, or the cart JT.17), JT.11-13 the delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** Orders, stock, carts and addresses changed here: the next classes get the data file's state. */
    @AfterClass
    public static void freshServer() {
        StandIn.stop();
        StandIn.start();
    }

    /** Logged in on the newest version's user centre, as the module's screens expect. */
    static MainActivity2 loggedIn(String mobile, String password) {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        MallTest.logIn(main, mobile, password);
        return main;
    }

    /** What the goods page's buy button opens (ShopDetailActivity.goToOrder): spec code, count, shop. */
    static SureOrderActivity buy(Activity from, String spec, int count, String shop) {
        Intent intent = new Intent(from, SureOrderActivity.class).putExtra("goodsId", spec).putExtra("total", count)
                .putExtra("shopId", shop).putExtra("price", "");
        return Robolectric.buildActivity(SureOrderActivity.class, intent).setup().get();
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, MallTest.next(from, screen)).setup().get();
    }

    @Test
    public void confirmAndSubmitForPickUp() {
        MainActivity2 main = loggedIn("13800000001", "123456");
        SureOrderActivity sure = buy(main, "11", 2, "1");
        View page = sure.getWindow().getDecorView();
        Screens.waitForText(page, "翠苑一区便民店(杭州市西湖区翠苑一区12幢底商)");
        List<String> texts = Screens.texts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("有机西兰花", "x2", "￥12.80", "500g", "王明", "13800000001",
                "浙江省 杭州市 西湖区翠苑一区12幢301室", "快递（付款时结算）", "￥25.60")));

        sure.findViewById(R.id.tv_delivery_mode).performClick();
        Screens.clickInDialog(R.id.tv_two);
        Screens.clickInDialog(R.id.tv_sure);
        assertTrue(Screens.texts(page).contains("到店取（无快递费）"));
        ((EditText) sure.findViewById(R.id.et_user_say)).setText("下午三点后来取");
        sure.findViewById(R.id.tv_give_order).performClick();
        Screens.waitFor(sure::isFinishing);

        HuiPayActivity pay = open(sure, HuiPayActivity.class);
        Screens.waitForText(pay.getWindow().getDecorView(), "共1件商品 合计￥25.60（到店取）");
        assertTrue(Screens.texts(pay.getWindow().getDecorView()).contains("付款(1)"));

        // off the shelf
        SureOrderActivity ribs = buy(main, "51", 1, "1");
        Screens.waitFor(ribs::isFinishing);
        assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());
    }
}
