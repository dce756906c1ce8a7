/*
 * Covers the community tab of the older MainActivity, logging in through Gen1. One test posts with
 * two photos: a blue one picked from the tab and a green one added on the publish screen. It then
 * finds the post first in the reloaded list and opens its second picture full screen. Another
 * shares an image into the publish screen from outside, first logged out and then logged in. The
 * third writes a comment, closes it, reopens to find the draft kept, then sends it and sees the
 * count rise. The row helper lays the list out again on every poll, because RecyclerView creates
 * children only during layout.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.main.activity.MainActivity;
import com.galvenex.happylife.main.activity.ReadPicActivity;
import com.galvenex.happylife.main.activity.SendCommentActivity;
import com.galvenex.happylife.main.activity.ShowViewpointActivity;
import com.galvenex.happylife.utils.Prefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 社区 tab: post a viewpoint with photos (also shared in from another app), comment with the draft kept, photos full screen. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** Waits for the shown row of the post with the content (the list laid out anew each time). */
    private static View row(RecyclerView posts, String content) {
        // A one-element array lets the lambda hand the row back, because captured locals must be
        // effectively final.
        View[] row = new View[1];
        Screens.waitFor(() -> {
            // Measure with 0 gives no size limit on either side; the layout then sets 480 by 4000,
            // so rows past that height are never created and cannot be found.
            posts.measure(0, 0);
            posts.layout(0, 0, 480, 4000);
            // Every child is scanned, and the last one whose texts contain the content is the one
            // kept.
            for (int i = 0; i < posts.getChildCount(); i++) {
                if (Screens.texts(posts.getChildAt(i)).contains(content)) {
                    row[0] = posts.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void postAViewpointWithTwoPhotosAndSeeThemLarge() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Gen1.logIn(main, "13800000008", "888888");
        RecyclerView posts = Gen1.tab(main, "shequ").getView().findViewById(R.id.recycler_view);
        // Waiting for an existing post first ensures the list has loaded before anything is
        // published.
        row(posts, "小区门口的便民店今天有新鲜草莓，大家可以去看看。");

        Gen1.tab(main, "shequ").getView().findViewById(R.id.tv_publish).performClick();
        // Gen1.pickPhoto answers the pick started by the publish tap with a blue image, and the
        // publish screen opens holding it.
        Gen1.pickPhoto(main, Color.BLUE);
        ShowViewpointActivity show = Gen1.open(main, ShowViewpointActivity.class);
        RecyclerView photos = show.findViewById(R.id.photo_list);
        photos.measure(0, 0);
        photos.layout(0, 0, 480, 800);
        // One photo gives two items, so the adapter holds one item more than there are photos;
        // tapping the item at index 1 picks another, making three.
        assertEquals(2, photos.getAdapter().getItemCount());
        photos.getChildAt(1).performClick();
        Gen1.pickPhoto(show, Color.GREEN);
        assertEquals(3, photos.getAdapter().getItemCount());

        show.findViewById(R.id.ok_action).performClick();
        // Empty content is refused on the spot, with no wait.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) show.findViewById(R.id.content_edit)).setText("  楼下花园的月季开了  ");
        show.findViewById(R.id.ok_action).performClick();
        // The content was padded with spaces, yet it is found below without them.
        Screens.waitFor(show::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

        // the list reloads: the new post first, with its two pictures
        View mine = row(posts, "楼下花园的月季开了");
        // The row's first text starts with the poster's nickname followed by two spaces.
        assertTrue(Screens.texts(mine).get(0).startsWith("阿杰  "));
        // Child index 0 of the laid-out list: the newest post comes first.
        assertEquals(0, posts.indexOfChild(mine));
        ViewGroup pictures = mine.findViewById(R.id.ll_pics);
        // Two picture views, one per photo; the extra item from the publish screen is not posted.
        assertEquals(2, pictures.getChildCount());

        // the second picture large, as uploaded (green); swiping back counts down; a tap closes
        pictures.getChildAt(1).performClick();
        Intent large = Gen1.next(main, ReadPicActivity.class);
        // Positions are zero-based, so 1 is the tapped second picture.
        assertEquals(1, large.getIntExtra("position", 0));
        ReadPicActivity viewer = Robolectric.buildActivity(ReadPicActivity.class, large).setup().get();
        TextView number = viewer.findViewById(R.id.tv_number);
        // The counter is one-based, so position 1 reads 2/2.
        assertEquals("2/2", number.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // Both pages must exist and both must have a loaded image before colours are compared.
        Screens.waitFor(() -> pager.getChildCount() == 2 && Gen1.shown(pager.getChildAt(0)) != null && Gen1.shown(pager.getChildAt(1)) != null);
        // the pages side by side: the second (on the right) green, the first blue
        int right = pager.getChildAt(0).getLeft() > pager.getChildAt(1).getLeft() ? 0 : 1;
        // The left offsets decide which child is the second page, rather than relying on the
        // pager's child order.
        assertTrue(Gen1.isColour(Gen1.shown(pager.getChildAt(right)), Color.GREEN));
        assertTrue(Gen1.isColour(Gen1.shown(pager.getChildAt(1 - right)), Color.BLUE));
        View picture = pager.getChildAt(right);
        // Moving to page 0 updates the counter, while the kept green view remains the one that
        // gets tapped.
        pager.setCurrentItem(0);
        assertEquals("1/2", number.getText().toString());
        picture.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareAPhotoFromAnotherApp() throws Exception {
        Uri photo = Accounts.galleryPhoto(RuntimeEnvironment.getApplication(), Color.YELLOW);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, photo);
        // The manifest must route an image ACTION_SEND to the publish screen; only the first match
        // is checked.
        assertEquals(ShowViewpointActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(share, 0).get(0).activityInfo.name);
        // logged out: the login opens and the page closes
        ShowViewpointActivity out = Robolectric.buildActivity(ShowViewpointActivity.class, share).setup().get();
        // Logged out, the screen starts the login and finishes itself.
        Gen1.next(out, LoginActivity.class);
        assertTrue(out.isFinishing());

        // Here Gen1.logIn takes a login intent rather than a main screen.
        Gen1.logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "13800000008", "888888");
        ShowViewpointActivity show = Robolectric.buildActivity(ShowViewpointActivity.class, share).setup().get();
        ((EditText) show.findViewById(R.id.content_edit)).setText("分享一张小区的照片");
        show.findViewById(R.id.ok_action).performClick();
        Screens.waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        Dialog ask = ShadowDialog.getLatestDialog();
        // After posting, a dialog asks where to go; the button 留在本应用 ("stay in this app") leads to
        // MainActivity.
        Gen1.withText(ask.getWindow().getDecorView(), "留在本应用").performClick();
        Gen1.next(show, MainActivity.class);
        // The indicator preference is left at 1 after that choice.
        assertEquals(1, Prefs.getInt("indicator", 0));
        assertTrue(show.isFinishing());
    }

    @Test
    public void commentKeepsItsDraft() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Gen1.logIn(main, "13800000008", "888888");
        RecyclerView posts = Gen1.tab(main, "shequ").getView().findViewById(R.id.recycler_view);
        String content = "周六上午翠苑一区有义诊活动，欢迎邻居们参加。";
        Gen1.withText(row(posts, content), "评论").performClick();
        SendCommentActivity first = Gen1.open(main, SendCommentActivity.class);
        // The comment is aimed at the post's author, shown after "@ ".
        assertEquals("@ 小芳", ((TextView) first.findViewById(R.id.tv_target)).getText().toString());
        ((EditText) first.findViewById(R.id.et_content)).setText("我带老人去");
        // Closing keeps the typed text, and reopening from the same post shows it again.
        Gen1.withText(first.getWindow().getDecorView(), "关闭").performClick();
        assertTrue(first.isFinishing());

        Gen1.withText(row(posts, content), "评论").performClick();
        SendCommentActivity again = Gen1.open(main, SendCommentActivity.class);
        EditText text = again.findViewById(R.id.et_content);
        assertEquals("我带老人去", text.getText().toString());
        // Spaces alone count as no content and leave the screen open.
        text.setText("   ");
        Gen1.withText(again.getWindow().getDecorView(), "发送").performClick();
        assertEquals("您需要输入点内容才可以评论呢", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        text.setText("我带老人去，几点开始？");
        Gen1.withText(again.getWindow().getDecorView(), "发送").performClick();
        Screens.waitFor(again::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The row is looked up again on each poll, because the list reloads after the comment.
        Screens.waitFor(() -> Screens.texts(row(posts, content)).contains("评论(1)"));
    }
}
