/*
 * Clicks both the image and the button of each home section and checks which class the started
 * intent targets. It then opens the about screen from the toolbar menu.
 */
package com.norbefen.papahoy.activities;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

import com.norbefen.papahoy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void eachSectionOpensItsScreenAndTheMenuOpensAbout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        Object[][] sections = {
                {R.id.imgViewNoticias, R.id.btnNoticias, NoticiasActivity.class},
                {R.id.imgViewIntenciones, R.id.btnIntenciones, IntencionesActivity.class},
                {R.id.imgViewCalendario, R.id.btnCalendario, CalendarioActivity.class},
        };
        for (Object[] section : sections) {
            for (int i = 0; i < 2; i++) {
                main.findViewById((Integer) section[i]).performClick();
                // getNextStartedActivity removes the intent it returns, so each click is checked
                // against its own launch. A click that launched nothing fails on a null intent.
                assertEquals(((Class<?>) section[2]).getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            }
        }

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The item must already be in the toolbar's menu; clickMenuItem alone would not prove the
        // user can see it.
        assertNotNull(toolbar.getMenu().findItem(R.id.action_about));
        shadow.clickMenuItem(R.id.action_about);
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
