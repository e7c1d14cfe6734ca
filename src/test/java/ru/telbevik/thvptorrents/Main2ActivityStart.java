/*
 * Prints the card page HTML and the spinner entries, then either the Intent that btShow started or
 * the latest toast, using Main2ActivityTest's helpers so the output matches what those tests
 * check.
 */
package ru.telbevik.thvptorrents;

import android.content.Intent;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        // Each text extra comes from the system property of the same name and is empty when that
        // property is unset.
        for (String key : Main2ActivityTest.TEXT_EXTRAS)
            intent.putExtra(key, System.getProperty(key, ""));
        // minser and maxser are put as ints that default to 0, because the card reads them as
        // numbers rather than text.
        intent.putExtra("minser", Integer.getInteger("minser", 0)).putExtra("maxser", Integer.getInteger("maxser", 0));
        Main2Activity activity = Main2ActivityTest.start(intent);

        System.out.println("Page: " + Main2ActivityTest.page(activity));
        List<String> items = Main2ActivityTest.items(activity);
        // items returns an empty list only when the spinner is not visible, so empty here means
        // hidden, not a visible spinner with no entries.
        if (items.isEmpty())
            System.out.println("Spinner: hidden");
        else
            for (int i = 0; i < items.size(); i++)
                System.out.println("Spinner " + i + ": " + items.get(i));

        // The select property sets the spinner position before btShow is pressed, and defaults to
        // 0 when unset.
        Intent started = Main2ActivityTest.click(activity, Integer.getInteger("select", 0));
        if (started == null)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        else
            System.out.println("Started: " + started.getAction() + " " + started.getDataString() + " type " + started.getType());
    }
}
