/*
 * Tests the auto-turning ad banner by itself, without the app or a server. Time is moved forward
 * on the main looper in 3-second steps. The test reads the pager position and which dot is
 * selected after each step. The positions are counted from 100, and the assertions match an ad
 * index equal to the position modulo the list size.
 */
package com.cyvorio.rc.teacher.modules.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkInfo.AdvertiseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdvertiseLayoutTest {

    @Test
    public void turnsToTheNextAdEveryThreeSecondsAndReportsATap() {
        AdvertiseLayout banner = (AdvertiseLayout) View.inflate(RuntimeEnvironment.getApplication(), R.layout.layout_advertise, null);
        AdvertiseItem first = new AdvertiseItem();
        AdvertiseItem second = new AdvertiseItem();
        final AdvertiseItem[] tapped = new AdvertiseItem[1];
        // Records the item passed to the listener, so the test can check which ad a tap reports.
        banner.setOnItemClickListener((pager, position, item) -> tapped[0] = item);
        banner.setAdvertiseList(Arrays.asList(first, second));
        LinearLayout dots = (LinearLayout) banner.findViewById(R.id.dots_layout);
        // One dot per ad.
        assertEquals(2, dots.getChildCount());

        // Moving the main looper's clock by 3 seconds runs one scheduled turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewPager pager = (ViewPager) banner.findViewById(R.id.advertise_page);
        // The first turn lands on position 100, which is shown as dot 0 with two ads, since 100 %
        // 2 = 0.
        assertEquals(100, pager.getCurrentItem());
        assertTrue(dots.getChildAt(0).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(101, pager.getCurrentItem());
        assertTrue(dots.getChildAt(1).isSelected());

        ((View) pager.getAdapter().instantiateItem(pager, 101)).performClick();
        assertSame(second, tapped[0]);
    }

    @Test
    public void aShorterListTakesItsOwnDotsAndALeftBannerStopsTillShownAgain() {
        AdvertiseLayout banner = (AdvertiseLayout) View.inflate(RuntimeEnvironment.getApplication(), R.layout.layout_advertise, null);
        banner.setAdvertiseList(Arrays.asList(new AdvertiseItem(), new AdvertiseItem(), new AdvertiseItem()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LinearLayout dots = (LinearLayout) banner.findViewById(R.id.dots_layout);
        // With three ads, two turns reach position 101, and 101 % 3 = 2 selects the third dot.
        assertTrue(dots.getChildAt(2).isSelected());

        banner.setAdvertiseList(Arrays.asList(new AdvertiseItem(), new AdvertiseItem()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Setting a shorter list rebuilds the dots, going from 3 to 2, and restarts the count, so
        // one turn is back on position 100 and dot 0.
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        // shown on a screen, then left
        ViewGroup screen = (ViewGroup) Robolectric.buildActivity(Activity.class).setup().get().findViewById(android.R.id.content);
        screen.addView(banner);
        // Attaching and then detaching the banner stops the turning, so a later 3 seconds leave it
        // on 100.
        screen.removeView(banner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(100, ((ViewPager) banner.findViewById(R.id.advertise_page)).getCurrentItem());

        // shown again, it turns again
        screen.addView(banner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(101, ((ViewPager) banner.findViewById(R.id.advertise_page)).getCurrentItem());
    }
}
