package com.rs.philippines_radio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rs.philippines_radio.core.Core;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import radioapi.ApiStandIn;

/**
 * Starts the API stand-in for each test class, points the app at it, and puts the state that the
 * app keeps in static fields back as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ApiStandIn api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = new ApiStandIn(0, new File("stubs/api"));
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Before
    public void resetProcessState() {
        System.setProperty("radio.api.url", api.url());
        Core.getInstance().setChannelSelectedID(-1);
        Core.getInstance().setPlayerServiceStarted(false);
        Core.getInstance().setPlayingSameChannel(false);
        Core.getInstance().clearSearchList();
        Samples.MISCLIST.clear();
        api.requests.clear();
    }

    /** Lets the requests and downloads that a test started end, so the next test's server sees none of them. */
    @After
    public void finishBackgroundTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    protected static ActivityController<SampleChooserActivity> startChooserWithList() throws Exception {
        ActivityController<SampleChooserActivity> controller = Robolectric.buildActivity(SampleChooserActivity.class).setup().visible();
        final RecyclerView list = controller.get().findViewById(R.id.channel_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        layout(list);
        return controller;
    }

    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** Checks that the word shows in root, then taps its centre through root, as a user does. */
    protected static void tapWord(View root, String word) {
        ArrayList<View> words = new ArrayList<>();
        root.findViewsWithText(words, word, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(words.get(0).isShown());
        int[] rootAt = new int[2], wordAt = new int[2];
        root.getLocationInWindow(rootAt);
        words.get(0).getLocationInWindow(wordAt);
        float x = wordAt[0] - rootAt[0] + words.get(0).getWidth() / 2f, y = wordAt[1] - rootAt[1] + words.get(0).getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
