package com.galvenex.happylife;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.LocalActivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvenex.happylife.activity.main.StartActivity1;
import com.galvenex.happylife.anewproject.activity.MainActivity2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start command: runs the launcher against the stand-in server as a first-time user
 * would (consent, guide pages, start), then MainActivity2 and each of its tabs, printing the texts
 * of each screen and writing a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ProgramStart {

    @Test
    public void start() throws IOException {
        StandIn.start();
        StartActivity1 start = Robolectric.buildActivity(StartActivity1.class).setup().get();
        show("1-privacy-consent", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        Screens.clickInDialog(R.id.tv_agree);
        ViewPager guide = start.findViewById(R.id.viewpager);
        Screens.waitFor(() -> guide.getAdapter().getCount() > 0);
        show("2-guide-page", start.getWindow().getDecorView());
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        start.findViewById(R.id.b_start).performClick();

        Intent next = shadowOf(start).getNextStartedActivity();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        View root = main.getWindow().getDecorView();
        LocalActivityManager pages = ReflectionHelpers.getField(main, "manager");
        int[] tabs = {R.id.lay_home_page, R.id.lay_trace_back_to, R.id.lay_life, R.id.lay_news, R.id.lay_personal};
        String[] ids = {"HomeNewActivity", "NewTraceBackToActivity", "EncyclopediaActivity", "GoodsProjectsActivity", "QualityActivity5"};
        String[] names = {"3-home", "4-trace-back", "5-quality-life", "6-mall", "7-user-centre"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Screens.waitFor(() -> false, 3000);
            show(names[i], pages.getActivity(ids[i]).getWindow().getDecorView(), root);
        }
    }

    private static void show(String name, View view) throws IOException {
        show(name, view, view);
    }

    /**
     * Prints the texts shown under one view and draws another (the whole screen) to a PNG, once the
     * screen has settled: replies and pictures arrive in real time, and the looper's clock moves on
     * (the tab pager's scroll, pictures handed over after a delay).
     */
    private static void show(String name, View texts, View view) throws IOException {
        for (int i = 0; i < 3; i++) {
            Screens.waitFor(() -> false, 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        System.out.println("== " + name + " ==");
        for (String text : Screens.texts(texts)) {
            System.out.println("  " + text);
        }
        int width = 1080, height = 1920;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
