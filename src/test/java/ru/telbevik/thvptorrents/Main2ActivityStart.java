package ru.telbevik.thvptorrents;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// Start of the card screen: Robolectric as the host opens Main2Activity with the Intent
// given by -D properties, as the list screen of the full app would, and presses btShow.
// Run by the README's start command (mvn test -Dtest=Main2ActivityStart ...), not by the default test run.
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityStart {

    @Test
    public void start() {
        Intent intent = new Intent();
        for (String key : new String[] {"name", "url", "des", "sdes", "img", "imdb", "kp", "files", "thvpipport", "use"})
            intent.putExtra(key, System.getProperty(key, ""));
        intent.putExtra("minser", Integer.getInteger("minser", 0)).putExtra("maxser", Integer.getInteger("maxser", 0));
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();

        System.out.println("Page: " + shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        if (spinner.getVisibility() != View.VISIBLE)
            System.out.println("Spinner: hidden");
        else
            for (int i = 0; i < spinner.getCount(); i++)
                System.out.println("Spinner " + i + ": " + spinner.getItemAtPosition(i));
        if (System.getProperty("select") != null)
            spinner.setSelection(Integer.getInteger("select"));

        activity.findViewById(R.id.btShow).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        else
            System.out.println("Started: " + started.getAction() + " " + started.getDataString() + " type " + started.getType());
    }
}
