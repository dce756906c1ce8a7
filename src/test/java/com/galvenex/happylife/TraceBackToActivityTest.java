package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvenex.happylife.activity.main.DialogActivity;
import com.galvenex.happylife.activity.main.MainActivity1;
import com.galvenex.happylife.activity.main.traceBackTo.JidiActivity;
import com.galvenex.happylife.activity.main.traceBackTo.TraceBackToCountActivity;
import com.galvenex.happylife.utils.SharedUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The Gen2 trace-back tab (bases, category picker) and a base, its batches and a batch's records. */
@RunWith(RobolectricTestRunner.class)
public class TraceBackToActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** MainActivity1's trace-back tab page, once Trace/Getbaselist answered. */
    static Activity traceTab(MainActivity1 main) {
        // The tab page is embedded through a LocalActivityManager, reached by reflection and
        // looked up by the id TraceBackToActivity.
        main.findViewById(R.id.lay_trace_back_to).performClick();
        LocalActivityManager pages = ReflectionHelpers.getField(main, "manager");
        Activity trace = pages.getActivity("TraceBackToActivity");
        // Waiting for a base name means Trace/Getbaselist has answered before the page is
        // returned.
        Screens.waitForText(trace.getWindow().getDecorView(), "青山有机蔬菜基地");
        return trace;
    }

    @Test
    public void basesNewestFirstAndAPullReloadsThem() {
        Activity trace = traceTab(MainActivity1Test.open());
        List<String> texts = Screens.texts(trace.getWindow().getDecorView());
        // newest update first: 红岭果园 (2024.06.05), then 青山 (2024.06.01); 3 bases in all
        assertTrue(texts.toString(), texts.indexOf("红岭果园") < texts.indexOf("青山有机蔬菜基地"));
        assertTrue(texts.contains("2024.06.05"));
        RecyclerView bases = trace.findViewById(R.id.listView);
        assertEquals(3, bases.getAdapter().getItemCount());
        // a pull asks for page 1 again: the list is replaced, not added to
        ((RefreshLayout) trace.findViewById(R.id.refreshLayout)).autoRefresh();
        // autoRefresh empties the list at once, so 0 is seen before page 1 arrives again with the
        // same three bases.
        assertEquals(0, bases.getAdapter().getItemCount());
        Screens.waitFor(() -> bases.getAdapter().getItemCount() == 3);
    }

    /** The category picker (nothing on the tab opens it: its button gets no listener in initViewData()). */
    @Test
    public void theCategoryPicker() {
        Activity trace = traceTab(MainActivity1Test.open());
        // checkPosition 0 preselects the first category.
        Intent intent = new Intent(trace, DialogActivity.class).putExtra("checkPosition", 0);
        DialogActivity picker = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        TextView fresh = button(picker.findViewById(R.id.trace_dialog_showbtn_lay), "生鲜");
        // The preselected button is drawn in backgroundColor.
        assertEquals(picker.getResources().getColor(R.color.backgroundColor), fresh.getCurrentTextColor());
        // a tap beside the buttons closes it and keeps the category
        long now = SystemClock.uptimeMillis();
        // A down event at (1, 1), away from the buttons, goes to the activity's onTouchEvent and
        // closes the picker.
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(picker.isFinishing());
        // checkPosition is read from the tab activity, not the picker, because the picker's choice
        // lands there; 0 means the tap outside changed nothing.
        assertEquals(0, (int) ReflectionHelpers.getField(trace, "checkPosition"));
        picker = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        button(picker.findViewById(R.id.trace_dialog_showbtn_lay), "水产").performClick();
        assertTrue(picker.isFinishing());
        // 水产 is the third category, so its position is 2.
        assertEquals(2, (int) ReflectionHelpers.getField(trace, "checkPosition"));
    }

    /**
     * Searches depth-first from view for a TextView whose text equals text exactly, and gives null
     * if none matches.
     */
    private static TextView button(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The loop condition stops at once for a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aBaseItsBatchesAndABatchsRecords() {
        Activity trace = traceTab(MainActivity1Test.open());
        RecyclerView bases = trace.findViewById(R.id.listView);
        // Row 0 is the base with the newest update; tapping it starts JidiActivity.
        bases.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(trace).getNextStartedActivity();
        JidiActivity base = Robolectric.buildActivity(JidiActivity.class, intent).setup().get();
        View page = base.getWindow().getDecorView();
        // Trace/Getnewfeed: the records of the base's category 新鲜果蔬, newest first
        Screens.waitForText(page, "苹果套袋管理");
        assertEquals("红岭果园", ((TextView) base.findViewById(R.id.tv_title)).getText().toString());
        // The base page names the batch of its newest record.
        assertEquals("第HL20240605号", ((TextView) base.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(Screens.texts(page).contains("新鲜果蔬"));

        // Trace/Getbatch: the batch list of that category
        base.findViewById(R.id.tv_see_count).performClick();
        // Waits for the batch dialog itself, told apart from any other dialog by its tv_close
        // view.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_close) != null);
        Dialog batches = ShadowDialog.getLatestDialog();
        Screens.waitForText(batches.getWindow().getDecorView(), "批次号： HL20240528");
        assertTrue(Screens.texts(batches.getWindow().getDecorView()).contains("批次号： HL20240605"));
        // Opening the batches stored base id 2 and category id 1 in shared preferences.
        assertEquals("2", SharedUtils.getStringPrefs(base, "base_id", ""));
        assertEquals("1", SharedUtils.getStringPrefs(base, "goods_type_id", ""));

        // Trace/Getallfeed: the records of batch HL20240528
        ((RecyclerView) batches.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 of the batch list is the older batch, whose id 2 is passed as batch_id.
        intent = shadowOf(base).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("batch_id"));
        TraceBackToCountActivity record = Robolectric.buildActivity(TraceBackToCountActivity.class, intent).setup().get();
        View recordPage = record.getWindow().getDecorView();
        Screens.waitForText(recordPage, "小番茄开花，熊蜂授粉");
        List<String> texts = Screens.texts(recordPage);
        // The first text on the page is the batch title. The records follow newest first, and only
        // that batch's records appear.
        assertEquals("第HL20240528批次", texts.get(0));
        assertTrue(texts.indexOf("小番茄采摘装箱") < texts.indexOf("小番茄开花，熊蜂授粉"));
        assertTrue(!texts.contains("苹果套袋管理"));
        // iv_nothing stays GONE since records came back.
        assertEquals(View.GONE, record.findViewById(R.id.iv_nothing).getVisibility());
    }
}
