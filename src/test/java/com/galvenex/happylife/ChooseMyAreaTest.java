/*
 * Checks the community picker. A keyword search made before the device has a location gives no
 * rows. After ShadowAMapLocationClient reports a position, the list fills with nearby communities
 * in order of distance. Clearing the keyword brings back all five rows and the keyword narrows
 * them again. Tapping a row finishes the screen with result code 2000 and a map of that
 * community's fields under the extra data.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galvenex.happylife.anewproject.activity.userCenter.ChooseMyAreaActivity3;

import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pick my residential community: the map shows nothing under Robolectric; after the device's
 * fix, the communities within 3 km from the stand-in's map search; a keyword search; the picked one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseMyAreaTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void pickACommunityNearby() {
        ChooseMyAreaActivity3 picker = Robolectric.buildActivity(ChooseMyAreaActivity3.class).setup().get();
        EditText search = picker.findViewById(R.id.titelTV);
        search.setText("翠苑");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // no fix yet: no search, no list
        Screens.waitFor(() -> false, 1000);
        assertTrue(Accounts.rows(picker).isEmpty());

        ShadowAMapLocationClient.locateInXihu();
        Screens.waitFor(() -> !Accounts.rows(picker).isEmpty());
        // nearest first; 西溪诚园 (6 km) and 上海's 康健新村 are out of the 3 km
        assertEquals(Arrays.asList("翠苑一区", "文鼎苑", "翠苑二区", "嘉绿苑", "骆家庄"), Accounts.rows(picker));
        Screens.waitForText(picker.getWindow().getDecorView(), "地址：杭州市西湖区文二西路与古翠路交叉口西北");
        // Distances in the list show one decimal and a metre unit.
        Screens.waitForText(picker.getWindow().getDecorView(), "948.6 m");

        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty keyword restores the five rows at once, with no wait.
        assertEquals(5, Accounts.rows(picker).size());
        search.setText("翠苑");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The narrowed list keeps the distance order of the full one.
        Screens.waitFor(() -> Accounts.rows(picker).equals(Arrays.asList("翠苑一区", "翠苑二区")));

        Accounts.tapRow(picker, "翠苑二区");
        assertTrue(picker.isFinishing());
        assertEquals(2000, shadowOf(picker).getResultCode());
        Map<?, ?> picked = (Map<?, ?>) shadowOf(picker).getResultIntent().getSerializableExtra("data");
        assertEquals("B0FFF1A002", picked.get("village_uid"));
        assertEquals("30.2862,120.1212", picked.get("village_xy"));
        assertEquals("古墩路与文二西路交叉口东南", picked.get("village_detail"));
        assertEquals("浙江省/杭州市/西湖区", picked.get("province") + "/" + picked.get("city") + "/" + picked.get("area"));
        // The distance in the result is a bare number string, without the unit the list shows.
        assertEquals("1090.5", picked.get("distance"));
    }
}
