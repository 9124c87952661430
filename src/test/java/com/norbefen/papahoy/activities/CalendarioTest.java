/*
 * Checks three things: the calendar pager shows the three day headings in order,
 * CalendarioFragment gives no view for a fourth day, and the toolbar's up button finishes each
 * inner screen. Only the last test starts the server, because the news screen asks for data as
 * soon as it opens.
 */
package com.norbefen.papahoy.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.widget.ImageButton;

import com.norbefen.papahoy.Backend;
import com.norbefen.papahoy.R;
import com.norbefen.papahoy.fragments.CalendarioFragment;
import com.norbefen.papahoy.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarioTest {

    @Test
    public void theCalendarShowsDayOneAndPagesToDaysTwoAndThree() {
        CalendarioActivity calendario = Robolectric.buildActivity(CalendarioActivity.class).setup().get();
        ViewPager pager = (ViewPager) calendario.findViewById(R.id.viewPagerCalendario);
        int[] days = {R.string.calendario_dia_uno, R.string.calendario_dia_dos, R.string.calendario_dia_tres};
        for (int page = 0; page < days.length; page++) {
            pager.setCurrentItem(page);
            // Idling the main looper lets the pager attach and lay out the new page's fragment
            // before its text is searched for.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(Backend.findText(pager, calendario.getString(days[page])));
        }
    }

    @Test
    public void aDayOutsideOneToThreeGivesNoView() {
        Bundle args = new Bundle();
        // Day 4 is one past the last page CalendarioActivity creates. The fragment is called
        // directly without being attached, and a null view is the expected answer.
        args.putInt("Position", 4);
        CalendarioFragment fragment = new CalendarioFragment();
        fragment.setArguments(args);
        assertNull(fragment.onCreateView(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, null));
    }

    @Test
    public void theUpArrowClosesEachInnerScreen() throws Exception {
        BackendServer server = Backend.start(Backend.NOTICIAS, Config.Api.AccessToken);
        Class<?>[] screens = {NoticiasActivity.class, NoticiaDetalle.class, IntencionesActivity.class, CalendarioActivity.class, AboutActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            // Both searches accept any view, so they return the first Toolbar in the window and
            // then the first ImageButton inside it, which the test treats as the up button.
            Toolbar toolbar = Backend.firstOf(Toolbar.class, activity.getWindow().getDecorView(), view -> true);
            Backend.firstOf(ImageButton.class, toolbar, view -> true).performClick();
            // The screen's simple name is the failure message, so a failure names the screen that
            // stayed open.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
        server.stop();
    }
}
