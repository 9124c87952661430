/*
 * Builds a rating prompt for an activity with an initial launch count of 3 and the calificar_app
 * string as its text. It retries under an exponential policy, uses the dark theme and is not
 * anchored from the top, since fromTop is false. The AppRate is only configured and returned, and
 * the caller decides when to show it.
 */
package com.norbefen.papahoy.helpers;

import android.app.Activity;
import android.view.View;

import com.norbefen.papahoy.R;

import fr.nicolaspomepuy.discreetapprate.AppRate;
import fr.nicolaspomepuy.discreetapprate.AppRateTheme;
import fr.nicolaspomepuy.discreetapprate.RetryPolicy;

public class AppRateHelper {

    public static AppRate getAppRate(final Activity activity){

        return AppRate.with(activity)
                .initialLaunchCount(3)
                .text(activity.getString(R.string.calificar_app))
                .retryPolicy(RetryPolicy.EXPONENTIAL)
                .debug(false)
                .theme(AppRateTheme.DARK)
                .fromTop(false)
                .listener(new AppRate.OnShowListener() {
                    @Override
                    public void onRateAppShowing(AppRate view, View contentView) {

                    }

                    @Override
                    public void onRateAppDismissed() {

                    }

                    @Override
                    public void onRateAppClicked() {
                        // Once the user taps to rate, the prompt is told never to appear again,
                        // while showing and dismissal need no action.
                        AppRate.with(activity).neverShowAgain(); // Never show again after rate the app
                    }
                });
    }
}
