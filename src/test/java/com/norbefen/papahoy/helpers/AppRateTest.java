/*
 * Robolectric tests of the rating prompt: each launch builds a new MainActivity, counting one more
 * launch, and the bar is looked for by its text in the content view.
 */
package com.norbefen.papahoy.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norbefen.papahoy.Backend;
import com.norbefen.papahoy.R;
import com.norbefen.papahoy.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRateTest {

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private TextView prompt(Activity activity) {
        // The tests take a null result to mean the bar is absent.
        return Backend.findText(activity.findViewById(android.R.id.content), activity.getString(R.string.calificar_app));
    }

    @Test
    public void fromTheThirdLaunchThePromptShowsAndATapOnItEndsItForGood() {
        assertNull(prompt(launch()));
        assertNull(prompt(launch()));
        MainActivity third = launch();
        ((View) prompt(third).getParent()).performClick();

        // The fourth launch still shows nothing, so a tap must stop later showings, not just hide
        // this bar.
        assertEquals("market://details?id=com.norbefen.papahoy", shadowOf(third).getNextStartedActivity().getDataString());
        assertNull(prompt(third));
        assertNull(prompt(launch()));
    }

    @Test
    public void theHelpersPromptIsTheSameBar() {
        launch();
        MainActivity second = launch();
        assertNull(prompt(second));
        // The second launch is below the threshold; this extra call counts a third launch, which
        // must bring up the same bar text.
        AppRateHelper.getAppRate(second).checkAndShow();
        assertNotNull(prompt(second));
    }
}
