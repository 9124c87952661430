/*
 * Stand-in for the discreet app-rate library (not served), with only the members the app calls.
 * It counts launches in its own preferences and, from initialLaunchCount launches on, shows a
 * discreet bar on the activity: a tap opens the app's store page, the close mark dismisses it.
 */
package fr.nicolaspomepuy.discreetapprate;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRate {

    public interface OnShowListener {
        void onRateAppShowing(AppRate view, View dialog);

        void onRateAppDismissed();

        void onRateAppClicked();
    }

    private static final String PREFS = "discreet_app_rate";
    private static final String LAUNCHES = "launches";
    private static final String NEXT_SHOW = "next_show";
    private static final String WAIT = "wait";
    private static final String NEVER = "never";

    private final Activity activity;
    private final SharedPreferences prefs;
    private String text = "";
    private AppRateTheme theme = AppRateTheme.DARK;
    private int initialLaunchCount = 0;
    private RetryPolicy retryPolicy = RetryPolicy.NONE;
    private boolean debug;
    private boolean fromTop;
    private OnShowListener listener;

    private AppRate(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    public static AppRate with(Activity activity) {
        return new AppRate(activity);
    }

    public AppRate text(String text) {
        this.text = text;
        return this;
    }

    public AppRate theme(AppRateTheme theme) {
        this.theme = theme;
        return this;
    }

    public AppRate initialLaunchCount(int initialLaunchCount) {
        this.initialLaunchCount = initialLaunchCount;
        return this;
    }

    public AppRate retryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public AppRate debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public AppRate fromTop(boolean fromTop) {
        this.fromTop = fromTop;
        return this;
    }

    public AppRate listener(OnShowListener listener) {
        this.listener = listener;
        return this;
    }

    public void neverShowAgain() {
        prefs.edit().putBoolean(NEVER, true).apply();
    }

    /** Counts this launch, then shows the bar when its launch has come. */
    public void checkAndShow() {
        int launches = prefs.getInt(LAUNCHES, 0) + 1;
        prefs.edit().putInt(LAUNCHES, launches).apply();
        int nextShow = prefs.getInt(NEXT_SHOW, initialLaunchCount);
        if (prefs.getBoolean(NEVER, false)) {
            log("launch " + launches + ": never show again");
        } else if (launches < nextShow) {
            log("launch " + launches + ": waiting for launch " + nextShow);
        } else {
            log("launch " + launches + ": showing");
            show(launches);
        }
    }

    private void show(final int launches) {
        final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        final LinearLayout bar = new LinearLayout(activity);
        bar.setBackgroundColor(theme.background);
        bar.setGravity(Gravity.CENTER_VERTICAL);

        TextView message = new TextView(activity);
        message.setText(text);
        message.setTextColor(theme.text);
        message.setPadding(32, 24, 32, 24);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView close = new TextView(activity);
        close.setText("\u2715");
        close.setTextColor(theme.text);
        close.setPadding(32, 24, 32, 24);
        bar.addView(close);

        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(bar);
                Uri storePage = Uri.parse("market://details?id=" + activity.getPackageName());
                activity.startActivity(new Intent(Intent.ACTION_VIEW, storePage));
                if (listener != null) listener.onRateAppClicked();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(bar);
                dismissed(launches);
                if (listener != null) listener.onRateAppDismissed();
            }
        });

        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, fromTop ? Gravity.TOP : Gravity.BOTTOM));
        if (listener != null) listener.onRateAppShowing(this, bar);
    }

    private void dismissed(int launches) {
        if (retryPolicy == RetryPolicy.EXPONENTIAL) {
            int wait = prefs.getInt(WAIT, Math.max(initialLaunchCount, 1)) * 2;
            prefs.edit().putInt(WAIT, wait).putInt(NEXT_SHOW, launches + wait).apply();
            log("dismissed: next show at launch " + (launches + wait));
        } else {
            neverShowAgain();
            log("dismissed: never show again");
        }
    }

    private void log(String message) {
        if (debug) Log.d("AppRate", message);
    }
}
