/*
 * Checks the province picker and the city picker it starts. The province list is read whole by
 * laying it out very tall. Its one-character rows are taken as group letters, and its first and
 * last rows are pinned. Tapping a province starts the city screen, built here from that intent,
 * and tapping a city finishes it with RESULT_OK and both names as extras.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvenex.happylife.anewproject.activity.userCenter.ChooseCityActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.ChooseProvinceActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pick a province (grouped A–Z by its pinyin, from assets/citys.json), then one of its cities. */
@RunWith(RobolectricTestRunner.class)
public class ChooseProvinceTest {

    /** The texts of the whole list, laid out tall enough to hold every row. */
    private static List<String> rows(View list) {
        // Exact specs of 480 by 20000 pixels make the RecyclerView create every row, not just a
        // screen's worth; rows lying past 20000 would be missing from the texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return Screens.texts(list);
    }

    private static View row(View list, String text) {
        // Only touchable views are searched, and the first TextView whose text matches exactly is
        // returned.
        for (View v : list.getTouchables()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        // Failing here names the missing text, instead of a null surfacing later at the click.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void pickAProvinceThenACity() {
        ChooseProvinceActivity provinces = Robolectric.buildActivity(ChooseProvinceActivity.class).setup().get();
        assertEquals("选择省份", ((TextView) provinces.findViewById(R.id.tv_title)).getText().toString());
        View list = provinces.findViewById(R.id.recycler);
        List<String> rows = rows(list);
        StringBuilder letters = new StringBuilder();
        for (String row : rows) {
            // A one-character row counts as a letter header; every province name here is longer,
            // so none is mistaken for one.
            if (row.length() == 1) {
                letters.append(row);
            }
        }
        // Fifteen letters, with a group only for letters that some province's pinyin begins with.
        assertEquals("ABCFGHJLNQSTXYZ", letters.toString());
        assertEquals(Arrays.asList("A", "安徽省", "澳门特别行政区", "B", "北京市", "C", "重庆市"), rows.subList(0, 7));
        assertEquals(Arrays.asList("Z", "浙江省"), rows.subList(rows.size() - 2, rows.size()));

        row(list, "浙江省").performClick();
        Intent intent = shadowOf(provinces).getNextStartedActivity();
        ChooseCityActivity cities = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
        assertEquals("浙江省", ((TextView) cities.findViewById(R.id.tv_address)).getText().toString());
        View cityList = cities.findViewById(R.id.recycler);
        // The exact list means no letter headers appear among the cities and their order is fixed
        // as shown.
        assertEquals(Arrays.asList("杭州市", "宁波市", "温州市", "绍兴市", "衢州市", "丽水市"), rows(cityList));
        row(cityList, "杭州市").performClick();
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        assertEquals("浙江省", shadowOf(cities).getResultIntent().getStringExtra("province"));
        assertEquals("杭州市", shadowOf(cities).getResultIntent().getStringExtra("city"));
    }
}
