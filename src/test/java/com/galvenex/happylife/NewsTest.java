/*
 * Tests HomeNewActivity, the home page hosted in MainActivity2: its tab strip and feed, search
 * with its result screen, the customer-service dial and the code scanner. home() builds a new host
 * on every call and stores it in the static main, which the tests pass to started(). So home()
 * must run before any started(main, ...). started() polls until an intent with a matching action
 * or class name has been launched, throwing away the others. frame() advances the main looper so
 * RecyclerView layouts and fragment transactions run.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galvenex.happylife.activity.MyWebViewActivity;
import com.galvenex.happylife.activity.main.home.HomeNewActivity;
import com.galvenex.happylife.activity.main.home.HomeNewInfoActivity;
import com.galvenex.happylife.activity.main.home.HomeSousuoActivity;
import com.galvenex.happylife.activity.main.home.MyFullScreenActivity1;
import com.galvenex.happylife.activity.main.thirdparty.CapitureActivity;
import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** News feed, search, customer service, scan: the home tab page HomeNewActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Set by home() and replaced on each call.
     */
    static MainActivity2 main;

    static HomeNewActivity home() {
        main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        LocalActivityManager pages = ReflectionHelpers.getField(main, "manager");
        return (HomeNewActivity) pages.getActivity("HomeNewActivity");
    }

    /** Waits for the activity (or its embedded pages) to start an intent of that class or action; skips others. */
    static Intent started(Activity from, String what) {
        // The one-slot array lets the lambda hand the matching intent back out.
        Intent[] found = new Intent[1];
        Screens.waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // Matches either the action or the component's class name, so one helper serves
                // ACTION_DIAL and named screens alike.
                if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static Fragment page(HomeNewActivity home, int i) {
        return ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter()).getItem(i);
    }

    static View shownPage(HomeNewActivity home) {
        // The fragment at the pager's current position. Its view can be null until created, which
        // the feed test's wait allows for.
        return page(home, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem()).getView();
    }

    @Test
    public void feedTabsAndOpenAnArticle() {
        HomeNewActivity home = home();
        Screens.waitForText(home.getWindow().getDecorView(), "地铁新线下月试运营");
        RecyclerView titles = home.findViewById(R.id.rv_title);
        // A layout pass is needed before the RecyclerView holds its title items.
        frame();
        assertEquals("[推荐, 健康, 美食, 本地]", Screens.texts(titles).toString());
        // the title strip opens as a five-column grid; choosing a tab folds it back
        home.findViewById(R.id.iv_fen).performClick();
        assertTrue(titles.getLayoutManager() instanceof GridLayoutManager);
        frame();
        // Position 2 is the third tab. frame() above made sure its view holder exists.
        titles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rb_title).performClick();
        assertFalse(titles.getLayoutManager() instanceof GridLayoutManager);
        // A recipe title on the shown page confirms the food feed has loaded.
        Screens.waitFor(() -> shownPage(home) != null && Screens.texts(shownPage(home)).toString().contains("一分钟学会番茄炒蛋"));
        String food = Screens.texts(shownPage(home)).toString();
        assertTrue(food, food.contains("端午将至，教你包出好吃的粽子"));
        assertFalse(food, food.contains("地铁新线"));
        // a video row plays full screen; tapping a row opens the article
        shownPage(home).findViewById(R.id.fullscreen_btn).performClick();
        assertEquals("https://photo.example/video/news202.mp4", started(main, MyFullScreenActivity1.class.getName()).getStringExtra("path"));
        View row = findText(shownPage(home), "端午将至");
        // Climbs from the text view to the nearest ancestor with a click listener, which is the
        // row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // 201 is the article id handed to the detail screen.
        assertEquals("201", started(main, HomeNewInfoActivity.class.getName()).getStringExtra("gettype_id"));
    }

    @Test
    public void searchFromTheHomePage() {
        HomeNewActivity home = home();
        EditText find = home.findViewById(R.id.et_find);
        find.setText("  ");
        find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索不能为空", ShadowToast.getTextOfLatestToast());
        // The leading space checks that the query is trimmed.
        find.setText(" 早餐");
        find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = started(main, HomeSousuoActivity.class.getName());
        // The search passes the trimmed word and clears the field.
        assertEquals("早餐", intent.getStringExtra("trim"));
        assertEquals("", find.getText().toString());
        HomeSousuoActivity result = Robolectric.buildActivity(HomeSousuoActivity.class, intent).setup().get();
        View page = result.getWindow().getDecorView();
        Screens.waitForText(page, "盘点本地人最爱的五种早餐");
        assertFalse(Screens.texts(page).toString().contains("粽子"));
        // a search on the result screen with nothing found shows the empty picture
        EditText again = result.findViewById(R.id.et_find);
        again.setText("火星");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the old rows still show while it runs, and tapping one does not crash
        ((ViewGroup) ((ViewGroup) result.findViewById(R.id.video_recyclerview)).getChildAt(0)).getChildAt(0).performClick();
        Screens.waitFor(() -> result.findViewById(R.id.iv_nothing).getVisibility() == View.VISIBLE);
    }

    @Test
    public void callCustomerService() {
        HomeNewActivity home = home();
        home.findViewById(R.id.iv_call_me).performClick();
        assertEquals("tel:4008123456", started(main, Intent.ACTION_DIAL).getDataString());
    }

    /** The camera is a device: the scanner is handed a result as its analyze callback would be. */
    @Test
    public void scanACode() {
        HomeNewActivity home = home();
        home.findViewById(R.id.iv_scan).performClick();
        CapitureActivity scan = Robolectric.buildActivity(CapitureActivity.class, started(main, CapitureActivity.class.getName())).setup().get();
        CodeUtils.AnalyzeCallback callback = ReflectionHelpers.getField(scan, "captureCallback");
        // cancel: the dialog closes and a new scan starts
        callback.onAnalyzeSuccess(null, "HL20240601");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("HL20240601", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The current scanner fragment is kept, so a fresh one can be told apart after cancel.
        android.support.v4.app.Fragment first = scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // frame() lets the dismissal and the fragment replacement run.
        frame();
        assertFalse(dialog.isShowing());
        // A reference comparison proves a new fragment has taken the container.
        assertTrue(first != scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container));
        // a link opens in the web page on confirm
        callback.onAnalyzeSuccess(null, "https://trace.example/batch?code=HL20240601");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
        Intent web = started(scan, MyWebViewActivity.class.getName());
        assertEquals("https://trace.example/batch?code=HL20240601", web.getStringExtra("shareurl"));
        // The scanner finishes once it has opened the link.
        assertTrue(scan.isFinishing());
    }

    /** Lets the main looper's clock run on, so that layout passes happen. */
    static void frame() {
        // Runs 100 ms of main-looper time, carrying out the messages and layouts due in that span.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * Depth-first search for the first TextView whose text contains the piece. Returns null if
     * none does.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
