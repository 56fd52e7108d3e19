package com.sytanex.enterprise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sytanex.enterprise.service.activities.video.VideoDetailActivity;
import com.sytanex.enterprise.service.activities.video.VideoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: the video list (recommended / all, name search, paging) and the video detail. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    @Before
    public void setUp() throws Exception {
        App.backend();
    }

    /** Scrolls a grid down and back up, as a user looking through it does. */
    private static void scroll(int id) {
        // Scrolling 400 down and then 400 back leaves the grid where it was, so row counts stay
        // valid.
        RecyclerView grid = (RecyclerView) App.view(id);
        grid.scrollBy(0, 400);
        grid.scrollBy(0, -400);
    }

    @Test
    public void videoListSearchesAndPagesAndDetailPlaysAndSwitches() throws Exception {
        App.loginAs("13800000001");
        PolicyJobsTest.homeTab(0);
        Screen.see("惠企政策解读");
        App.click(R.id.tv_more);
        App.await(VideoListActivity.class);
        App.waitFor("recommended", () -> Screen.rows(R.id.ryt_main) == 6);
        // Six rows plus this toast show the recommended tab arrives as a single page.
        assertEquals("没有更多数据了", App.toast());
        Screen.tab(R.id.main_tab_layout, 1);
        App.waitFor("all, page 1", () -> Screen.rows(R.id.ryt_main) == 10);
        // Page one holds 10 rows and page two adds 2, making 12; the next pull returns false
        // because nothing more is offered.
        assertTrue(Screen.loadMore());
        App.waitFor("all, page 2", () -> Screen.rows(R.id.ryt_main) == 12);
        assertFalse(Screen.loadMore());
        RecyclerView list = (RecyclerView) App.view(R.id.ryt_main);
        // Scrolling far down brings the last rows into view, so their spacing is checked too.
        list.scrollBy(0, 2000);
        App.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int pos = list.getChildAdapterPosition(row);
            // Only position 0 has a gap above it; positions 2, 4 and so on have a gap on the left,
            // while 0 and odd positions have none.
            assertEquals("gap above " + pos, pos == 0, list.getLayoutManager().getTopDecorationHeight(row) > 0);
            assertEquals("gap left of " + pos, pos > 0 && pos % 2 == 0, list.getLayoutManager().getLeftDecorationWidth(row) > 0);
        }
        // The scroll runs once the refresh has started, and the list must settle back to one page
        // of 10.
        Screen.refresh(() -> scroll(R.id.ryt_main));
        App.waitFor("all, page 1 again", () -> Screen.rows(R.id.ryt_main) == 10);
        App.type(R.id.edt_name, "政策");
        App.click(R.id.img_search);
        App.waitFor("found", () -> Screen.rows(R.id.ryt_main) == 3);
        Screen.see("惠企政策解读", "人才政策一览", "外资企业政策");

        Screen.tap("人才政策一览");
        App.await(VideoDetailActivity.class);
        Screen.see(Constants.BASE_URL + "video/5.mp4");
        App.waitFor("others", () -> Screen.rows(R.id.lst_recommend) == 5);
        ((View) Screen.find(Screen.front(), "高新技术企业认定").getParent()).performClick();
        scroll(R.id.lst_recommend);
        // After the switch, the recommendations list the video just left and drop the one now
        // playing.
        Screen.see("https://media.example.com/video/2.mp4");
        App.waitFor("others", () -> Screen.rows(R.id.lst_recommend) == 5);
        assertTrue(Screen.shows("研发费用加计扣除"));
        assertFalse(Screen.shows("高新技术企业认定"));
    }
}
