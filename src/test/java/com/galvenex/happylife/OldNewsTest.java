/*
 * Exercises old news, video and player screens under Robolectric, each built straight from its
 * class or an intent rather than reached by navigation. Pages are fetched from private fields
 * (fragments, photoList, mediaPlayer) with ReflectionHelpers, and rows() polls a list until its
 * adapter holds an exact row count, since content arrives asynchronously. PayTest.idle advances
 * main-looper time for refreshes, buffering and auto-hiding controls. The media tests preload
 * ShadowMediaPlayer timing and call the SurfaceHolder callbacks directly to move the player
 * through its surface lifecycle.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.galvenex.happylife.activity.FullScreenActivity;
import com.galvenex.happylife.activity.MyWebViewActivity;
import com.galvenex.happylife.activity.main.MyCapitureActivity;
import com.galvenex.happylife.activity.main.NewsActivity;
import com.galvenex.happylife.activity.main.TestActivity;
import com.galvenex.happylife.activity.main.home.HomeActivity_New;
import com.galvenex.happylife.activity.main.home.MyFullScreenActivity;
import com.galvenex.happylife.activity.main.home.MyFullScreenActivity1;
import com.galvenex.happylife.activity.main.home.fragment.HomeNewsFragment;
import com.galvenex.happylife.activity.main.home.fragment.HomeNewsFragment1;
import com.galvenex.happylife.activity.main.userCenter.MyCollectionActivity;
import com.galvenex.happylife.fragment.BaseFragment;
import com.galvenex.happylife.view.RatingBar;
import com.telmetra.centerself.activitys.dialog.HttpDialog;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Old screens each from its intent: news with food and video tabs, alternate news home, full-screen players, stubs. */
@RunWith(RobolectricTestRunner.class)
public class OldNewsTest {

    @BeforeClass
    public static void server() {
        // Started once for the class; every test reads the same server data.
        StandIn.start();
    }

    /** The list of a news tab, once it has the rows. */
    static ListView rows(View page, int id, int count) {
        // The adapter may still be null before the first load, hence the null check; the count
        // must match exactly, so a list with more rows keeps the wait going.
        ListView list = page.findViewById(id);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void newsSectionFoodAndVideoTabs() throws Exception {
        // setup() alone does not load content; the screen fills only after initViewData.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // the old main screen loads its page when it is shown
        news.initViewData();
        ViewGroup titles = news.findViewById(R.id.new_title_lay);
        // The channel titles are added as children only after the channel list arrives, so three
        // children mean the load finished.
        Screens.waitFor(() -> titles.getChildCount() == 3);
        assertEquals(List.of("健康", "美食", "本地"), Screens.texts(titles));
        // The fragments list is in pager order: index 0 is videos, 1 the food channel, 2 the local
        // channel, matching the three titles.
        List<BaseFragment> pages = ReflectionHelpers.getField(news, "fragments");
        // the first channel's place holds the videos; the others list their channel, newest first
        ListView food = rows(pages.get(1).getView(), R.id.listView, 3);
        assertTrue(Screens.texts(food.getAdapter().getView(0, null, food)).contains("盘点本地人最爱的五种早餐"));
        // Clicking the first food row opens the web screen; its shareurl is then fetched through
        // AboutTest.page to check the rendered page carries that row's headline.
        food.performItemClick(null, 0, 0);
        Intent detail = MallTest.next(news, MyWebViewActivity.class);
        assertTrue(detail.getStringExtra("shareurl").endsWith("/sharePage/newsDetail.html?id=203"));
        assertTrue(AboutTest.page(detail.getStringExtra("shareurl")).contains("<h1>盘点本地人最爱的五种早餐</h1>"));
        // pulled down: the channel's first page again
        ((SmartRefreshLayout) pages.get(1).getView().findViewById(R.id.refreshLayout)).autoRefresh();
        PayTest.idle(2000);
        rows(pages.get(1).getView(), R.id.listView, 3);
        // The button inside the third title switches the pager to position 2, the local channel.
        titles.getChildAt(2).findViewById(R.id.news_gsxw_btn).performClick();
        assertEquals(2, ((ViewPager) news.findViewById(R.id.news_viewpager)).getCurrentItem());
        ListView local = rows(pages.get(2).getView(), R.id.listView, 3);
        assertTrue(Screens.texts(local.getAdapter().getView(2, null, local)).contains("社区便民菜场周末开业"));

        // videos: a row's play button shows its player; another row's stops it again
        ViewGroup videos = pages.get(0).getView().findViewById(R.id.video_recyclerview);
        // All ten video rows are laid out as direct children, so rows are reached by child index
        // rather than through the adapter.
        assertEquals(10, videos.getChildCount());
        videos.getChildAt(0).findViewById(R.id.video_item_play_btn).performClick();
        PayTest.idle(0);
        assertEquals(View.VISIBLE, videos.getChildAt(0).findViewById(R.id.playing_lay).getVisibility());
        assertTrue(shadowOf((VideoView) videos.getChildAt(0).findViewById(R.id.video_item_videoview)).getVideoURIString().endsWith(".mp4"));
        // Starting a second row hides the first row's player, so at most one playing_lay is
        // visible at a time.
        videos.getChildAt(1).findViewById(R.id.video_item_play_btn).performClick();
        PayTest.idle(0);
        assertEquals(View.GONE, videos.getChildAt(0).findViewById(R.id.playing_lay).getVisibility());
        assertEquals(View.VISIBLE, videos.getChildAt(1).findViewById(R.id.playing_lay).getVisibility());

        // back once only asks to press again
        news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(news.isFinishing());
    }

    @Test
    public void alternateNewsHome() {
        HomeActivity_New home = Robolectric.buildActivity(HomeActivity_New.class).setup().get();
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Four pages: the recommended page plus one per channel.
        Screens.waitFor(() -> pager.getAdapter().getCount() == 4);
        RecyclerView titles = home.findViewById(R.id.rv_title);
        Screens.waitFor(() -> Screens.texts(titles).equals(List.of("推荐", "健康", "美食", "本地")));
        // The iv_fen button swaps the title strip to a GridLayoutManager.
        home.findViewById(R.id.iv_fen).performClick();
        assertTrue(titles.getLayoutManager() instanceof GridLayoutManager);
        // photoList holds the pager's page views in position order; the recommended page at index
        // 0 shows a four-button RadioGroup.
        List<View> pages = ReflectionHelpers.getField(home, "photoList");
        // recommended: every channel's banners and news (a video story has no row here)
        ListView all = rows(pages.get(0), R.id.list_view, 8);
        assertEquals(4, ((RadioGroup) pages.get(0).findViewById(R.id.radio_group)).getChildCount());
        assertTrue(Screens.texts(all.getAdapter().getView(0, null, all)).contains("公园荷花进入最佳观赏期"));
        pager.setCurrentItem(2);
        ListView food = rows(pages.get(2), R.id.list_view, 2);
        // The food page hides its rl_photos block and lists two rows.
        assertEquals(View.GONE, pages.get(2).findViewById(R.id.rl_photos).getVisibility());
        assertTrue(Screens.texts(food.getAdapter().getView(1, null, food)).contains("端午将至，教你包出好吃的粽子"));

        // the two channel pages as fragments, given their channel
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeNewsFragment local = new HomeNewsFragment();
        HomeNewsFragment1 health = new HomeNewsFragment1();
        // commitNow attaches both fragments synchronously, so their views exist before setId
        // supplies the channel ids; the tags are only labels, and the lists fill after setId.
        host.getSupportFragmentManager().beginTransaction().add(local, "3").add(health, "1").commitNow();
        local.setId(3, host);
        health.setId(1, host);
        rows(local.getView(), R.id.list_view, 3);
        assertEquals(View.GONE, local.getView().findViewById(R.id.rl_photos).getVisibility());
        ListView one = rows(health.getView(), R.id.list_view, 3);
        assertTrue(Screens.texts(one.getAdapter().getView(2, null, one)).contains("夏季饮水有讲究，这几个习惯要改掉"));
    }

    @Test
    public void fullScreenPlayers() {
        String path = "https://photo.example/video/news202.mp4";
        MyFullScreenActivity player = Robolectric.buildActivity(MyFullScreenActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        VideoView video = player.findViewById(R.id.videoView1);
        assertEquals(path, shadowOf(video).getVideoURIString());
        // The video container's height is set to the display's width.
        assertEquals(player.getWindowManager().getDefaultDisplay().getWidth(), player.findViewById(R.id.myvideo_lay).getLayoutParams().height);
        player.findViewById(R.id.backBnt).performClick();
        assertTrue(player.isFinishing());

        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, new Intent().putExtra("path", path)).setup().get();
        assertEquals(path, shadowOf((VideoView) full.findViewById(R.id.videoView1)).getVideoURIString());
    }

    @Test
    public void reachablePlayerAroundTheVideo() {
        String path = "https://photo.example/video/news202.mp4";
        // the device plays a 95 s video that takes half a second to buffer
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(95000, 500));
        // The music stream is muted first so the voice button has a known starting level.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        MyFullScreenActivity1 player = Robolectric.buildActivity(MyFullScreenActivity1.class,
                new Intent().putExtra("path", path)).setup().get();
        SurfaceView surface = player.findViewById(R.id.surfaceView);
        // The fake surface holder never fires its callbacks itself; calling surfaceCreated starts
        // preparing the player, with a loading dialog shown meanwhile.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 600 ms passes the 500 ms preparation delay; the 95000 ms duration then reads 01:35, that
        // is 95 s as one minute 35 seconds.
        PayTest.idle(600);
        assertEquals("01:35", ((TextView) player.findViewById(R.id.seek_time_tv2)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View controls = player.findViewById(R.id.playing_lay);
        // Three seconds with no input hide the playing controls while the video plays.
        PayTest.idle(3000);
        assertEquals(View.GONE, controls.getVisibility());
        // paused: the controls come back and stay
        player.findViewById(R.id.video_item_play_btn).performClick();
        PayTest.idle(3000);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // the phone was muted: the voice button turns the sound on and off
        player.findViewById(R.id.voice_btn).performClick();
        // From mute the voice button sets the music stream to 8; pressed again it returns to 0.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.voice_btn).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // to the background and back: the surface is destroyed and created again (the player throws as a device's does)
        shadowOf(ReflectionHelpers.<MediaPlayer>getField(player, "mediaPlayer")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Destroy followed at once by create, on every registered callback, with the player now
        // throwing on calls made in a wrong state.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceDestroyed(surface.getHolder());
            c.surfaceCreated(surface.getHolder());
        }
        player.findViewById(R.id.backBnt).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void stubsOpen() {
        // Opens the leftover screens: TestActivity's rb must be the app's own RatingBar, and the
        // capture screen must not finish during setup.
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertTrue(test.findViewById(R.id.rb) instanceof RatingBar);
        assertFalse(Robolectric.buildActivity(MyCapitureActivity.class).setup().get().isFinishing());
        MyCollectionActivity demo = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        assertTrue(Screens.texts(demo.getWindow().getDecorView()).contains("我的收藏"));
        // HttpDialog shows its dialog over the given activity and cancelDialog dismisses that same
        // dialog.
        HttpDialog loading = new HttpDialog();
        loading.httpDialog(demo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        loading.cancelDialog();
        assertFalse(dialog.isShowing());
    }
}
