/*
 * Exercises the quality-life tab of MainActivity2 and the screens it opens: each test calls
 * lifeTab to build a fresh MainActivity2 and wait for the tab's content, then clicks views and
 * follows the started intents with next and open, asserting on extras, shown texts, toasts and
 * text colours. The field main is shared between lifeTab and the tests, so lifeTab must run before
 * any next(main, ...). Tests that need a logged-in user call logIn before lifeTab. Collect and
 * delete results are checked a second time on a newly built screen, so they must come from the
 * server's reply and not from the first screen's own state.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galvenex.happylife.activity.MyWebViewActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.main.home.HomeNewInfoActivity;
import com.galvenex.happylife.anewproject.MyWebViewActivity_NEW;
import com.galvenex.happylife.anewproject.activity.CookbookActivity;
import com.galvenex.happylife.anewproject.activity.CookbookInfoActivity;
import com.galvenex.happylife.anewproject.activity.EnyclopendiaSerchActivity;
import com.galvenex.happylife.anewproject.activity.GoodsFenleiActivity;
import com.galvenex.happylife.anewproject.activity.GoodsProjectInfoActivity;
import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.SkillActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.MyCollectionActivity;
import com.galvenex.happylife.anewproject.bean.NewAndroidJs;
import com.galvenex.happylife.utils.SharedUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The quality-life tab, search, recipes, a recipe, life skills, my collections. */
@RunWith(RobolectricTestRunner.class)
public class QualityLifeTest {

    /**
     * Assigned only by lifeTab; it stays null until lifeTab has run, and each call replaces it
     * with a new MainActivity2.
     */
    private MainActivity2 main;

    /**
     * Runs once before all tests of the class, so every test talks to the same server and sees
     * what earlier tests left there.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** The quality-life tab of a started MainActivity2, once its content has arrived. */
    private Activity lifeTab() {
        main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.lay_life).performClick();
        // The tab pages are kept in MainActivity2's private field "manager", read by reflection;
        // renaming that field breaks every test here.
        LocalActivityManager pages = ReflectionHelpers.getField(main, "manager");
        // getActivity looks the page up by the id it was started under, so the click on lay_life
        // above must come first or no page exists yet.
        Activity life = pages.getActivity("EncyclopediaActivity");
        // Waits for one skill title that appears only after the tab's reply has been bound, so
        // texts read afterwards are complete.
        Screens.waitForText(life.getWindow().getDecorView(), "冰箱除异味的小妙招");
        // Drains the intents the start has already launched, so the next next(main, ...) sees only
        // the intent a test's own click started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own requests (permissions)
        }
        return life;
    }

    /**
     * Takes the oldest intent the activity has started and checks its target class; if nothing was
     * started the intent is null and getComponent throws, which fails the test.
     */
    private static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds the screen from the given intent so its extras reach onCreate; setup() carries it
     * through to resumed and visible, like a real launch.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs in on the login screen the content screens open (stand-in user). */
    private static void logIn(Intent intent, String mobile, String password) {
        // A successful login is taken to be the login screen finishing itself; a rejected one
        // leaves the wait unsatisfied.
        LoginActivity login = open(LoginActivity.class, intent);
        ((EditText) login.findViewById(R.id.nameedittext)).setText(mobile);
        ((EditText) login.findViewById(R.id.passwordedittext)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        Screens.waitFor(login::isFinishing);
    }

    /** The row of a list at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Position 1 needs at least two items loaded. The holder stays null until the scroll has
        // laid the row out, hence the second wait.
        Screens.waitFor(() -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Tests compare this colour with collcetcolor2 to tell a collected item from an uncollected
     * one.
     */
    private static int colour(Activity a, View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    /** Banners, featured recipes and skills; each opens its page; collections need a login. */
    @Test
    public void lifeHome() {
        Activity life = lifeTab();
        List<String> texts = Screens.texts(life.getWindow().getDecorView());
        // containsAll uses exact string equality, so the trailing space in "860 浏览 " must match.
        // The list passed as the message prints everything shown when the check fails.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("番茄炒蛋", "清蒸鲈鱼", "红烧排骨", "冰箱除异味的小妙招", "860 浏览 ")));
        ((ViewGroup) life.findViewById(R.id.enclopedia_gfcp_horscrool)).getChildAt(1).performClick();
        // The featured-recipe strip: child 1 is the recipe with menu_id 2.
        assertEquals("2", next(main, CookbookInfoActivity.class).getStringExtra("menu_id"));
        // banners: a copy of the last, the recipe banner, the skill banner, a copy of the first
        List<View> banners = ReflectionHelpers.getField(life, "imgViewlist");
        // Index 1 is the first real banner, because index 0 is the copy of the last one.
        banners.get(1).performClick();
        assertEquals("1", next(main, CookbookInfoActivity.class).getStringExtra("menu_id"));
        banners.get(2).performClick();
        assertEquals("3", next(main, MyWebViewActivity_NEW.class).getStringExtra("id"));
        // a pull reloads them; a redraw before the reply finds the pager told of its emptied list
        ViewPager pager = life.findViewById(R.id.image_pager);
        ((RefreshLayout) life.findViewById(R.id.refreshLayout)).autoRefresh();
        // Forces a measure pass while the list is emptied; if the adapter had not been notified of
        // the change, ViewPager would throw here.
        pager.measure(0, 0);
        // 4 pages: the two real banners plus the two copies, so the reload has been answered.
        Screens.waitFor(() -> pager.getAdapter().getCount() == 4);
        ((ViewGroup) life.findViewById(R.id.shjq_lay)).getChildAt(1).performClick();
        // The skill strip: child 1 opens the skill page with id 2.
        assertEquals("2", next(main, MyWebViewActivity_NEW.class).getStringExtra("id"));
        life.findViewById(R.id.iconlay1).performClick();
        next(main, CookbookActivity.class);
        life.findViewById(R.id.iconlay2).performClick();
        next(main, SkillActivity.class);

        life.findViewById(R.id.iconlay3).performClick();
        // Without a login, the collections icon shows the "please log in first" toast and starts
        // no screen.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A keyword finds recipes and skills (the tab's search) or recipes only (the recipe screen's); an empty one is refused. */
    @Test
    public void search() {
        Activity life = lifeTab();
        EditText edit = life.findViewById(R.id.search_edit);
        // Whitespace-only input counts as empty: the search shows a toast and starts nothing.
        edit.setText("  ");
        // Calling onEditorAction with IME_ACTION_SEARCH plays the keyboard's search key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        edit.setText("番茄");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        EnyclopendiaSerchActivity found = open(EnyclopendiaSerchActivity.class, next(main, EnyclopendiaSerchActivity.class));
        Screens.waitForText(found.getWindow().getDecorView(), "番茄轻松去皮的方法");
        ViewGroup rows = found.findViewById(R.id.enyclopendiaserch_layout);
        // Two results for "番茄": the recipe 番茄炒蛋 in row 0 and a skill with id 5 in row 1.
        assertEquals(2, rows.getChildCount());
        assertTrue(Screens.texts(rows.getChildAt(0)).contains("番茄炒蛋"));
        // The empty-result layout stays hidden when there are results.
        assertEquals(View.GONE, found.findViewById(R.id.nothing_layout).getVisibility());
        rows.getChildAt(1).performClick();
        Intent skill = next(found, MyWebViewActivity.class);
        assertEquals("life_skill_id", skill.getStringExtra("type"));
        assertEquals("5", skill.getStringExtra("gettype_id"));
        // The skill's share link carries the same id, 5, as gettype_id.
        assertTrue(skill.getStringExtra("shareurl").endsWith("/sharePage/lifeTec.html?id=5"));

        // Opening the recipe screen from the same tab; its own search box returns recipes only.
        life.findViewById(R.id.iconlay1).performClick();
        CookbookActivity cook = open(CookbookActivity.class, next(main, CookbookActivity.class));
        EditText cookEdit = cook.findViewById(R.id.search_edit);
        cookEdit.setText("排骨");
        cookEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        found = open(EnyclopendiaSerchActivity.class, next(cook, EnyclopendiaSerchActivity.class));
        Screens.waitForText(found.getWindow().getDecorView(), "色泽红亮，老少皆宜");
        // One row for "排骨": only the recipe matches.
        assertEquals(1, ((ViewGroup) found.findViewById(R.id.enyclopendiaserch_layout)).getChildCount());
    }

    /** Today's picks and the recipe list; collect asks for a login first, then collects and uncollects. */
    @Test
    public void recipesQuickCollect() {
        Activity life = lifeTab();
        life.findViewById(R.id.iconlay1).performClick();
        Intent intent = next(main, CookbookActivity.class);
        CookbookActivity cook = open(CookbookActivity.class, intent);
        RecyclerView list = cook.findViewById(R.id.cookbook_recyclerview);
        // Row 1 is the second of the three recipes.
        View fish = row(list, 1);
        assertEquals(3, list.getAdapter().getItemCount());
        // Today's picks are a separate layout holding three children.
        assertEquals(3, ((ViewGroup) cook.findViewById(R.id.cookbook_jrtj)).getChildCount());
        assertTrue(Screens.texts(fish).contains("清蒸鲈鱼"));
        fish.findViewById(R.id.menu_item_collect).performClick();
        // Collecting without a login opens LoginActivity; after logging in, the same row is
        // clicked again.
        logIn(next(cook, LoginActivity.class), "13800000002", "654321");

        int collected = cook.getResources().getColor(R.color.collcetcolor2);
        fish.findViewById(R.id.menu_item_collect).performClick();
        // Re-fetches the row on each check, because the list may rebind its views when the reply
        // arrives.
        Screens.waitFor(() -> colour(cook, row(list, 1), R.id.menu_item_collect_tv2) == collected);
        // the server keeps it: a new recipe screen shows it collected
        CookbookActivity again = open(CookbookActivity.class, intent);
        RecyclerView list2 = again.findViewById(R.id.cookbook_recyclerview);
        assertEquals(collected, colour(again, row(list2, 1), R.id.menu_item_collect_tv2));
        row(list2, 1).findViewById(R.id.menu_item_collect).performClick();
        // Uncollected from the second screen, while the first screen still shows the old state.
        Screens.waitFor(() -> colour(again, row(list2, 1), R.id.menu_item_collect_tv2) != collected);
        // the first screen still shows it collected: the server collects it again, and the row says so
        String token = SharedUtils.getStringPrefs(cook, "token", "");
        row(list, 1).findViewById(R.id.menu_item_collect).performClick();
        // A change in the stored token is taken as the sign that this click's request has been
        // answered before the colour is read.
        Screens.waitFor(() -> !token.equals(SharedUtils.getStringPrefs(cook, "token", "")));
        assertEquals(collected, colour(cook, row(list, 1), R.id.menu_item_collect_tv2));
    }

    /** A recipe's ingredients, steps, goods to buy and other recipes; share; collect after logging in. */
    @Test
    public void recipePage() {
        // Child 0 of the featured strip is the recipe with menu_id 1; the share link below carries
        // id=1.
        Activity life = lifeTab();
        ((ViewGroup) life.findViewById(R.id.enclopedia_gfcp_horscrool)).getChildAt(0).performClick();
        Intent intent = next(main, CookbookInfoActivity.class);
        CookbookInfoActivity recipe = open(CookbookInfoActivity.class, intent);
        View root = recipe.getWindow().getDecorView();
        // The last step's text shows that the whole recipe has been bound.
        Screens.waitForText(root, "番茄炒出汁后加糖，倒回鸡蛋翻匀即可");
        assertTrue(Screens.texts(root).containsAll(Arrays.asList("番茄炒蛋", "番茄", "2个", "葱花", "少许", "散养土鸡蛋", "36.00/30枚", "清蒸鲈鱼")));

        // imgViewlistgoods holds the goods views; the first one opens the goods item with goods_id
        // 4.
        ReflectionHelpers.<List<View>>getField(recipe, "imgViewlistgoods").get(0).performClick();
        assertEquals("4", next(recipe, GoodsProjectInfoActivity.class).getStringExtra("goods_id"));
        recipe.findViewById(R.id.cookbook_axlpmore_lay).performClick();
        // For this recipe, 更多 opens the goods category with goods_type_id 2.
        assertEquals("2", next(recipe, GoodsFenleiActivity.class).getStringExtra("goods_type_id"));
        // a recipe without goods: 更多 opens nothing
        CookbookInfoActivity fish = open(CookbookInfoActivity.class, new Intent(intent).putExtra("menu_id", "2"));
        Screens.waitForText(fish.getWindow().getDecorView(), "水开后大火蒸八分钟");
        fish.findViewById(R.id.cookbook_axlpmore_lay).performClick();
        assertNull(shadowOf(fish).getNextStartedActivity());
        // Read from the first recipe's screen, not fish; index 1 of its other-recipes list opens
        // recipe 3.
        ReflectionHelpers.<List<View>>getField(recipe, "imgViewlistmenus").get(1).performClick();
        assertEquals("3", next(recipe, CookbookInfoActivity.class).getStringExtra("menu_id"));
        recipe.findViewById(R.id.cookbookinfo_share_lay).performClick();
        // Share starts a chooser that wraps the send intent in EXTRA_INTENT, so the text is read
        // from the inner intent.
        Intent share = shadowOf(recipe).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/sharePage/recipeDetail.html?id=1"));

        recipe.findViewById(R.id.cookbookinfo_collect_lay).performClick();
        logIn(next(recipe, LoginActivity.class), "13800000002", "654321");
        int collected = recipe.getResources().getColor(R.color.collcetcolor2);
        recipe.findViewById(R.id.cookbookinfo_collect_lay).performClick();
        // The reply turns the collect label to the collected colour.
        Screens.waitFor(() -> colour(recipe, root, R.id.cookbookinfo_item_iconsc_tv2) == collected);
        CookbookInfoActivity again = open(CookbookInfoActivity.class, intent);
        // A new screen for the same recipe loads the collected state from the server.
        Screens.waitFor(() -> colour(again, again.getWindow().getDecorView(), R.id.cookbookinfo_item_iconsc_tv2) == collected);
        again.findViewById(R.id.cookbookinfo_collect_lay).performClick();
        Screens.waitFor(() -> colour(again, again.getWindow().getDecorView(), R.id.cookbookinfo_item_iconsc_tv2) != collected);
    }

    /** The skill list; an article, a related one and back; collect; a stale session asks to log in again. */
    @Test
    public void skills() {
        // Logged in before the tab is built, so collecting below does not stop at the login
        // screen.
        logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "13800000002", "654321");
        Activity life = lifeTab();
        life.findViewById(R.id.iconlay2).performClick();
        SkillActivity skills = open(SkillActivity.class, next(main, SkillActivity.class));
        RecyclerView list = skills.findViewById(R.id.skill_recyclerview);
        // Clicking row 1 first also waits, through row, until the list has loaded.
        row(list, 1).findViewById(R.id.item_shjq_lay).performClick();
        assertEquals(5, list.getAdapter().getItemCount());
        // 4 gallery items: the two top skills plus the two copies.
        assertEquals(4, ((android.widget.Gallery) skills.findViewById(R.id.gallery)).getAdapter().getCount());
        MyWebViewActivity_NEW article = open(MyWebViewActivity_NEW.class, next(skills, MyWebViewActivity_NEW.class));
        // the gallery (top skills 1, 3) holds a copy of the last in front and of the first behind: each opens its skill
        android.widget.Gallery gallery = skills.findViewById(R.id.gallery);
        // Position 0 is the copy of the last top skill, id 3; position 3 is the copy of the first,
        // id 1.
        gallery.performItemClick(null, 0, 0);
        assertEquals("3", next(skills, MyWebViewActivity_NEW.class).getStringExtra("id"));
        gallery.performItemClick(null, 3, 0);
        assertEquals("1", next(skills, MyWebViewActivity_NEW.class).getStringExtra("id"));
        WebView web = article.findViewById(R.id.webview);
        // onPageFinished is called by hand, because Robolectric's WebView loads no page; this is
        // what makes the article fill in its title and content.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/html/lifeTec.html");
        TextView title = article.findViewById(R.id.tv_title);
        Screens.waitFor(() -> "白衬衫发黄怎么办".equals(title.getText().toString()));
        // The article body is handed to the page through evaluated JavaScript.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("淘米水里泡一夜"));

        int collected = article.getResources().getColor(R.color.collcetcolor2);
        View root = article.getWindow().getDecorView();
        article.findViewById(R.id.cookbookinfo_collect_lay).performClick();
        Screens.waitFor(() -> colour(article, root, R.id.cookbookinfo_item_iconsc_tv2) == collected);
        // the page's related link, then back
        new NewAndroidJs().hello("5");
        Screens.waitFor(() -> "番茄轻松去皮···".equals(title.getText().toString()));
        Screens.waitFor(() -> colour(article, root, R.id.cookbookinfo_item_iconsc_tv2) != collected);
        // Back returns to the previous article, with its title and collected state restored.
        article.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.waitFor(() -> "白衬衫发黄怎么办".equals(title.getText().toString()));
        Screens.waitFor(() -> colour(article, root, R.id.cookbookinfo_item_iconsc_tv2) == collected);

        // A token the server refuses makes the next collect answer with a dialog, while the
        // article stays open.
        SharedUtils.setStringPrefs(article, "token", "expired");
        article.findViewById(R.id.cookbookinfo_collect_lay).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertFalse(article.isFinishing());
    }

    /** My collected recipes, skills and news; delete asks for a choice, then deletes on the server. */
    @Test
    public void myCollections() {
        // A different account, one that already has collected recipes, skills and news.
        logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "13800000001", "123456");
        Activity life = lifeTab();
        life.findViewById(R.id.iconlay3).performClick();
        Intent intent = next(main, MyCollectionActivity.class);
        MyCollectionActivity mine = open(MyCollectionActivity.class, intent);
        View root = mine.getWindow().getDecorView();
        Screens.waitForText(root, "白衬衫发黄怎么办");
        assertTrue(Screens.texts(root).containsAll(Arrays.asList("红烧排骨", "端午将至，教你包出好吃的粽子")));
        RecyclerView cooks = mine.findViewById(R.id.recycler);
        RecyclerView news = mine.findViewById(R.id.recycler1);
        news.getChildAt(0).performClick();
        // The first collected news opens its page with gettype_id 201.
        assertEquals("201", next(mine, HomeNewInfoActivity.class).getStringExtra("gettype_id"));

        // tv_set switches to selection mode; deleting with nothing selected only shows a toast.
        mine.findViewById(R.id.tv_set).performClick();
        mine.findViewById(R.id.tv_delete).performClick();
        assertEquals("请选择删除内容", ShadowToast.getTextOfLatestToast());
        // Selects recipe row 0 and news row 1 for deletion.
        cooks.getChildAt(0).performClick();
        news.getChildAt(1).performClick();
        mine.findViewById(R.id.tv_delete).performClick();
        Screens.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The account's only collected recipe is gone, and one news item is left.
        assertEquals(0, cooks.getAdapter().getItemCount());
        assertEquals(1, news.getAdapter().getItemCount());

        // A newly built screen reloads from the server and shows the same counts.
        MyCollectionActivity again = open(MyCollectionActivity.class, intent);
        RecyclerView news2 = again.findViewById(R.id.recycler1);
        Screens.waitFor(() -> news2.getAdapter().getItemCount() == 1);
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }
}
