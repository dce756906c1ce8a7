/*
 * Robolectric tests for reading articles, listing comments and opening web pages, all run against
 * the server started once per class. The helpers build screens by hand. logIn fills in the old
 * login screen and waits for it to finish, article opens HomeNewInfoActivity for an id and fires
 * onPageFinished itself because the WebView loads nothing, and text reads a TextView. Each test
 * clicks, takes the next started intent through NewsTest.started, builds the target activity from
 * it and polls with Screens.waitFor wherever a result arrives later. The login token lives in
 * SharedUtils preferences, and the tests check how it changes from step to step.
 */
package com.galvenex.happylife;

import static com.galvenex.happylife.NewsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenex.happylife.activity.MyWebViewActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.main.home.AndroidtoJs;
import com.galvenex.happylife.activity.main.home.CommentActivity;
import com.galvenex.happylife.activity.main.home.HomeNewActivity;
import com.galvenex.happylife.activity.main.home.HomeNewInfoActivity;
import com.galvenex.happylife.activity.main.home.MyCommentActivity;
import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.SharedUtils;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Read an article (collect, comment, share, related), its comments, my comments,
 * the web page. WebViews draw nothing here: their page load is signalled as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * Runs once for the class, before any test.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** Logs in as 13800000001 on the (old) login screen the content screens open. */
    static LoginActivity logIn(Intent intent) {
        // Built from the intent the content screen started, so any extras that screen set reach
        // the login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.nameedittext)).setText("13800000001");
        ((EditText) login.findViewById(R.id.passwordedittext)).setText("123456");
        // Always the fixed account 13800000001 with password 123456.
        login.findViewById(R.id.login_btn).performClick();
        // A successful login finishes the activity, so isFinishing is the condition to poll for.
        Screens.waitFor(login::isFinishing);
        return login;
    }

    /**
     * Opens the article whose gettype_id is id and returns it after its page-finished callback has
     * run.
     */
    static HomeNewInfoActivity article(String id) {
        HomeNewInfoActivity info = Robolectric.buildActivity(HomeNewInfoActivity.class,
                new Intent().putExtra("gettype_id", id)).setup().get();
        WebView web = info.findViewById(R.id.webview);
        // Nothing else would report the page as loaded. The URL passed in is the last one the
        // WebView was asked to load.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return info;
    }

    /**
     * The view must be a TextView, otherwise the cast throws. Returns its current text as a
     * String.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void readCollectCommentShareAndJump() {
        HomeNewInfoActivity info = article("101");
        WebView web = info.findViewById(R.id.webview);
        // The title is matched in the shortened form the screen shows, with its trailing dots.
        Screens.waitFor(() -> text(info, R.id.tv_title).equals("夏季饮水有讲···"));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The article reaches the page as a javascript:getViewData(...) call. It carries the body
        // text and also the title of article 102, which opens later as a related article.
        assertTrue(js, js.startsWith("javascript:getViewData(") && js.contains("少量多次饮水") && js.contains("三种家常蔬菜"));
        // Baseline count, so the posted comment can be checked as exactly one more.
        int comments = Integer.parseInt(text(info, R.id.pingluncount));

        // logged out: collecting asks to log in, on the old login screen
        info.findViewById(R.id.collection).performClick();
        // Kept so that the prompt expected at the end can be told apart from this one.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Here the negative button is the one that starts the old login screen.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent loginIntent = started(info, LoginActivity.class.getName());
        String token = SharedUtils.getStringPrefs(logIn(loginIntent), "token", "");
        // Hands back result 1001 with no data, as the screen would receive it when login returns.
        shadowOf(info).receiveResult(loginIntent, 1001, null);
        // Grey is the icon colour for an article not yet collected. Waiting on the colour waits
        // for the state to reload after login.
        int grey = info.getResources().getColor(R.color.tracebacktitle);
        Screens.waitFor(() -> ((TextView) info.findViewById(R.id.icon_start)).getCurrentTextColor() == grey);
        info.findViewById(R.id.collection).performClick();
        int red = info.getResources().getColor(R.color.red);
        // After the tap, red shows that the article is now collected.
        Screens.waitFor(() -> ((TextView) info.findViewById(R.id.icon_start)).getCurrentTextColor() == red);
        // The token stored after collecting must differ from the one saved at login.
        assertNotEquals(token, SharedUtils.getStringPrefs(info, "token", ""));

        // an empty comment is refused; a comment is posted and counted
        info.findViewById(R.id.fabiao_lay).performClick();
        // The empty text is refused with a toast at once, so no wait is needed.
        assertEquals("发表的内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.homeinfo_edit)).setText("每天八杯水，记下了");
        info.findViewById(R.id.fabiao_lay).performClick();
        // Success shows as the count rising by one, for example from 5 to 6, followed by the toast
        // and an emptied input.
        Screens.waitFor(() -> text(info, R.id.pingluncount).equals(String.valueOf(comments + 1)));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(info, R.id.homeinfo_edit));

        info.findViewById(R.id.otherBnt).performClick();
        // The share goes through a chooser, and the wrapped send intent sits in EXTRA_INTENT.
        Intent share = started(info, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        // The text ends in article 101's share URL with uid=1, type=android and share=1.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/sharePage/news_detail.html?id=101&uid=1&type=android&share=1"));

        // a related article tapped in the page opens in place; back returns to the first one
        ((AndroidtoJs) shadowOf(web).getJavascriptInterface("test")).hello("102");
        Screens.waitFor(() -> text(info, R.id.tv_title).equals("三种家常蔬菜···"));
        // With a related article open, back returns to the previous article instead of closing the
        // screen, as isFinishing confirms below.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.waitFor(() -> text(info, R.id.tv_title).equals("夏季饮水有讲···"));
        assertFalse(info.isFinishing());
        // a stale session: collecting asks to log in again
        SharedUtils.setStringPrefs(info, "token", "stale");
        info.findViewById(R.id.collection).performClick();
        // Passes only for a new dialog object that is showing and carries the no-login message.
        // The earlier ask dialog does not count.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing()
                && "没有登录信息，请先登录".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
    }

    @Test
    public void allCommentsOfAnArticle() {
        HomeNewInfoActivity info = article("201");
        Screens.waitFor(() -> text(info, R.id.tv_title).equals("端午将至，教···"));
        // The more-comments control starts CommentActivity with the article id as news_id.
        info.findViewById(R.id.more_pinglun).performClick();
        Intent intent = started(info, CommentActivity.class.getName());
        assertEquals("201", intent.getStringExtra("news_id"));
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // iv_nothing becomes GONE once the comments have loaded.
        Screens.waitFor(() -> comments.findViewById(R.id.iv_nothing).getVisibility() == View.GONE);
        NewsTest.frame();
        List<String> texts = Screens.texts(comments.findViewById(R.id.listview));
        assertTrue(texts.toString(), texts.contains("小明") && texts.contains("今年自己包粽子。"));
        // an article nobody commented on keeps the empty view
        CommentActivity none = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("news_id", "303").putExtra("title", "公园荷花进入最佳观赏期")).setup().get();
        // Waits for CommonHelper.isShown() to turn false before checking that the empty view is
        // still visible.
        Screens.waitFor(() -> !CommonHelper.isShown());
        assertEquals(View.VISIBLE, none.findViewById(R.id.iv_nothing).getVisibility());
    }

    @Test
    public void myCommentsFromTheUserCentre() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.lay_personal).performClick();
        // Same lookup as Accounts.userCentre: the tab's page is read from MainActivity2's private
        // manager field.
        LocalActivityManager pages = ReflectionHelpers.getField(main, "manager");
        Activity centre = pages.getActivity("QualityActivity5");
        centre.findViewById(R.id.ll_talk).performClick();
        // Logged out, the entry only shows a toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // An empty intent is enough, because logIn fills the fields itself.
        logIn(new Intent());
        centre.findViewById(R.id.ll_talk).performClick();
        MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class, started(main, MyCommentActivity.class.getName())).setup().get();
        View list = mine.findViewById(R.id.axlp_info_recyclerview);
        Screens.waitFor(() -> mine.findViewById(R.id.iv_nothing).getVisibility() == View.GONE);
        NewsTest.frame();
        List<String> texts = Screens.texts(list);
        assertTrue(texts.toString(), texts.contains("今年自己包粽子。") && texts.contains("端午将至，教你包出好吃的粽子"));
        // The list must not contain this text, even though it is a comment text.
        assertFalse(texts.toString(), texts.contains("很实用！"));
        View row = NewsTest.findText(list, "今年自己包粽子。");
        // Climbs from the matched text view to the row that is a direct child of the list, so the
        // click goes to the row itself.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Tapping the row opens its article, id 201, passed as gettype_id.
        assertEquals("201", started(main, HomeNewInfoActivity.class.getName()).getStringExtra("gettype_id"));
    }

    @Test
    public void webPageOfABannerAndCollectingOne() throws Exception {
        HomeNewActivity home = NewsTest.home();
        Screens.waitForText(home.getWindow().getDecorView(), "地铁新线下月试运营");
        // photolist is read by reflection from the first page of the home screen.
        List<ImageView> banners = ReflectionHelpers.getField(NewsTest.page(home, 0), "photolist");
        // banners 1..4 (0 and 5 are the loop's copies); the fourth is a web page
        banners.get(4).performClick();
        // The intent is recorded on NewsTest.main, the activity that started it.
        Intent intent = started(NewsTest.main, MyWebViewActivity.class.getName());
        MyWebViewActivity page = Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The banner's own URL is loaded as given. Its page is fetched to check the served title.
        assertEquals("https://activity.example/summer-health.html", url);
        assertTrue(AboutTest.page(url).contains("<title>夏季健康</title>"));
        // A banner page hides both otherBnt and otherBnt1.
        assertEquals(View.GONE, page.findViewById(R.id.otherBnt).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.otherBnt1).getVisibility());

        // a collected article's page (as the collections list opens it): share and collect
        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, new Intent()
                .putExtra("shareurl", "https://web.shop.example/sharePage/news_detail.html?id=102&uid=1")
                .putExtra("title", "三种家常蔬菜，帮你轻松补充维生素").putExtra("type", "news_id")
                .putExtra("gettype_id", "102").putExtra("ismore", "true")).setup().get();
        // Only the part before the full-width comma is shown, so the long title becomes 三种家常蔬菜.
        assertEquals("三种家常蔬菜", text(web, R.id.tv_title));
        // The URL the WebView was told to load is fetched, and it must serve the article's text.
        assertTrue(AboutTest.page(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()).contains("蔬菜宜急火快炒"));
        web.findViewById(R.id.otherBnt1).performClick();
        // otherBnt1 opens more_layout, which holds the collect and share entries.
        assertEquals(View.VISIBLE, web.findViewById(R.id.more_layout).getVisibility());
        web.findViewById(R.id.tv_collection).performClick();
        // Logged out, collecting here starts the login screen at once, with no dialog, unlike the
        // article screen.
        Intent loginIntent = started(web, LoginActivity.class.getName());
        logIn(loginIntent);
        shadowOf(web).receiveResult(loginIntent, 1001, null);
        // Each tap flips the state: first to collected, then back to not collected.
        web.findViewById(R.id.tv_collection).performClick();
        Screens.waitFor(() -> text(web, R.id.tv_iscollection).equals("已收藏"));
        web.findViewById(R.id.tv_collection).performClick();
        Screens.waitFor(() -> text(web, R.id.tv_iscollection).equals("收藏"));
        web.findViewById(R.id.tv_share).performClick();
        Intent share = started(web, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject is the full title from the extras, not the shortened one.
        assertEquals("三种家常蔬菜，帮你轻松补充维生素", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=102&uid=1&type=android&share=1"));
        // Saved before backing out, because the token afterwards must differ.
        String token = SharedUtils.getStringPrefs(web, "token", "");
        web.findViewById(R.id.backBnt).performClick();
        // Back sets result 1062 with refresh set to the string true, so the opener can reload its
        // list.
        assertEquals(1062, shadowOf(web).getResultCode());
        assertEquals("true", shadowOf(web).getResultIntent().getStringExtra("refresh"));
        assertNotEquals(token, SharedUtils.getStringPrefs(web, "token", ""));
    }
}
