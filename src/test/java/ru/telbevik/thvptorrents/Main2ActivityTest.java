/*
 * Drives Main2Activity under Robolectric with Intents built from card(), then checks the HTML
 * given to the WebView, the spinner entries, and the Intent or toast that pressing btShow
 * produces. The package-private helpers start, page, items and click are shared with
 * Main2ActivityStart, and they only work on an activity already returned by start. THVP links are
 * checked by undoing the hex encoding of the link path and decrypting the bytes with
 * XOR.rnd_xor_decrypt.
 */
package ru.telbevik.thvptorrents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    /**
     * Torrent link shared by the cards; THVP links decode back to it, with a /thvpfilenum suffix
     * when a series or file is chosen.
     */
    private static final String URL = "http://t/1.torrent";
    // текстовые extras карточки (minser и maxser - числа)
    static final String[] TEXT_EXTRAS = {"name", "url", "des", "sdes", "img", "imdb", "kp", "files", "thvpipport", "use"};

    /**
     * Every text extra starts empty, so only the keys a test overrides differ; the "&" in the name
     * lets the page tests check that it is written as &amp;.
     */
    private static Intent card() {
        Intent intent = new Intent();
        for (String key : TEXT_EXTRAS)
            intent.putExtra(key, "");
        return intent.putExtra("name", "Кино & Co").putExtra("url", URL);
    }

    static Main2Activity start(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and page are
        // ready when this returns.
        return Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
    }

    static String page(Main2Activity activity) {
        // Reads the HTML that the activity last passed to loadDataWithBaseURL, as recorded by
        // Robolectric's WebView shadow.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    static List<String> items(Main2Activity activity) {
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        List<String> items = new ArrayList<>();
        // A hidden spinner yields an empty list, which is how callers tell "no chooser" apart from
        // a chooser.
        if (spinner.getVisibility() == View.VISIBLE)
            for (int i = 0; i < spinner.getCount(); i++)
                items.add(spinner.getItemAtPosition(i).toString());
        return items;
    }

    /**
     * Selection is set before the click so that btShow acts on it; returns the next started
     * Intent, or null when nothing was started.
     */
    static Intent click(Main2Activity activity, int select) {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(select);
        activity.findViewById(R.id.btShow).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    // ссылка для клиента THVP: http://ip:port/<dump>, dump - байты XOR-шифра в hex
    private static String played(Main2Activity activity, int select) {
        Intent started = click(activity, select);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("video/*", started.getType());
        assertEquals("127.0.0.1:8090", started.getData().getAuthority());
        // The path is "/" followed by the hex dump; substring(1) drops the slash.
        String dump = started.getData().getPath().substring(1);
        // Two hex digits make one byte: "0aff" gives 0x0a, then parseInt's 255 cast to the byte
        // -1.
        byte[] bytes = new byte[dump.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(dump.substring(2 * i, 2 * i + 2), 16);
        // Uses the same second argument, 2, as xorRoundTrip, where it adds two bytes to the cipher
        // text.
        return XOR.rnd_xor_decrypt(bytes, 2);
    }

    @Test
    public void cardPage() {
        // With des, img, sdes and both rating images set, the name becomes a bold link to des, and
        // no vertical-align cell is written.
        Main2Activity activity = start(card().putExtra("des", "http://d/1").putExtra("img", "http://p/1.jpg")
                .putExtra("sdes", "Кратко").putExtra("imdb", "http://r/i.png").putExtra("kp", "http://r/k.png"));
        String html = page(activity);
        assertTrue(html.contains("<a href=\"http://d/1\" target=\"_balnk\" style=\"font-size:14px; font-weight:bold;\">Кино &amp; Co</a>"));
        assertTrue(html.contains("<img src=\"http://p/1.jpg\""));
        assertTrue(html.contains("<span style=\"font-size:13px;\">Кратко</span>"));
        assertTrue(html.contains("<img src=\"http://r/i.png\"><img src=\"http://r/k.png\">"));
        assertFalse(html.contains("vertical-align"));
        assertFalse(activity.getSupportActionBar().isShowing());

        // With every extra empty, the name is a centred bold span and the page contains no img tag
        // at all.
        html = page(start(card()));
        assertTrue(html.contains("<td style=\"vertical-align: middle; text-align:center;\">"
                + "<span style=\"font-size:14px; font-weight:bold;\">Кино &amp; Co</span>"));
        assertFalse(html.contains("<img"));
    }

    @Test
    public void chooser() {
        // minser 2 to maxser 4 inclusive gives three series entries, and a files list replaces
        // numbering with the text after each "n: ". Equal bounds or use=system_application hide
        // the spinner.
        assertEquals(Arrays.asList("Серия 2", "Серия 3", "Серия 4"), items(start(card().putExtra("minser", 2).putExtra("maxser", 4))));
        assertEquals(Arrays.asList("Один", "Два"),
                items(start(card().putExtra("files", "1: Один|2: Два").putExtra("maxser", 1))));
        assertEquals(Arrays.asList(), items(start(card().putExtra("minser", 3).putExtra("maxser", 3))));
        assertEquals(Arrays.asList(),
                items(start(card().putExtra("use", "system_application").putExtra("maxser", 4))));
    }

    @Test
    public void systemApplication() {
        // A magnet link is opened as-is with no MIME type, while the plain http torrent link gets
        // the type application/x-bittorrent.
        Intent started = click(start(card().putExtra("use", "system_application").putExtra("url", "magnet:?xt=urn:btih:ab")), 0);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("magnet:?xt=urn:btih:ab", started.getDataString());
        assertNull(started.getType());

        started = click(start(card().putExtra("use", "system_application")), 0);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(URL, started.getDataString());
        assertEquals("application/x-bittorrent", started.getType());
    }

    @Test
    public void thvpClient() {
        // Without thvpipport no activity starts, and only a toast asking for the address appears.
        assertNull(click(start(card().putExtra("maxser", 3)), 0));
        assertEquals("Укажите ip:port клиента THVP в настройках", ShadowToast.getTextOfLatestToast());

        Intent intent = card().putExtra("thvpipport", "127.0.0.1:8090");
        assertEquals(URL, played(start(intent), 0));
        // putExtra changes the same Intent, so each later start keeps the earlier extras; with
        // minser 1 and maxser 3, choice 0 appends /thvpfilenum=0v.
        assertEquals(URL + "/thvpfilenum=0v", played(start(intent.putExtra("minser", 1).putExtra("maxser", 3)), 0));
        // minser and maxser are still set here, yet the files list takes over: choice 1, "2: Два",
        // appends its own number 2.
        assertEquals(URL + "/thvpfilenum=2", played(start(intent.putExtra("files", "1: Один|2: Два")), 1));
    }

    @Test
    public void xorRoundTrip() {
        byte[] encrypted = XOR.rnd_xor_encrypt("Серия 1", 2);
        // The cipher text is exactly two bytes longer than the default-charset bytes of the plain
        // text.
        assertEquals(2 + "Серия 1".getBytes().length, encrypted.length);
        assertEquals("Серия 1", XOR.rnd_xor_decrypt(encrypted, 2));
    }
}
