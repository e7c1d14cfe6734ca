/*
 * Shows a torrent entry passed in through the launching Intent, and hands its link to another app
 * when the button is pressed. onCreate reads every extra into fields, wires the click handler,
 * renders an HTML card in the WebView and, for series or multi-file entries, fills the spinner.
 * The click handler later reads those same fields and the spinner's selection. It either sends the
 * raw link to a system viewer, or builds an address on the host in thvpipport whose path is the
 * link (with an optional file-number suffix), XOR-encoded by XOR.rnd_xor_encrypt and passed
 * through Dump.to_dump.
 */
package ru.telbevik.thvptorrents;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

public class Main2Activity extends AppCompatActivity {
    private static final String TAG = "myLog";

    /**
     * Filled once from Intent extras in onCreate and read later by the click handler; the length()
     * and equals() calls below require every one of them to be present.
     */
    String name, url, imdb, kp, files, img, des, sdes, thvpipport, use;
    /**
     * Series range from the extras, 0 when absent; the spinner appears only when maxser is greater
     * than minser.
     */
    int minser, maxser;
    Spinner spinner;

    private String rstr(int val) {
        return getResources().getString(val);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // убираем action bar
        getSupportActionBar().hide();


        // получаем данные
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        des = getIntent().getStringExtra("des");
        sdes = getIntent().getStringExtra("sdes");
        imdb = getIntent().getStringExtra("imdb");
        kp = getIntent().getStringExtra("kp");
        files = getIntent().getStringExtra("files");
        img = getIntent().getStringExtra("img");
        minser = getIntent().getIntExtra("minser", 0);
        maxser = getIntent().getIntExtra("maxser", 0);
        thvpipport = getIntent().getStringExtra("thvpipport");
        use = getIntent().getStringExtra("use");


        // контролы
        spinner = (Spinner) findViewById(R.id.spinner);
        Button btShow = (Button) findViewById(R.id.btShow);


        // обрабатываем клик
        View.OnClickListener oclBtnShow = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mode is chosen by the use extra: system_application hands the link straight to
                // whatever app handles it, and any other value goes through the thvp client
                // address below.
                if (use.equals("system_application"))
                {
                    // Any link containing magnet: is sent as a bare VIEW Uri; everything else is
                    // typed as application/x-bittorrent so that a torrent client is picked.
                    if (url.indexOf("magnet:")!=-1)
                    {
                        // магнет
                        Intent bintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(bintent);
                    }
                    else
                    {
                        // торрент
                        Intent bintent = new Intent();
                        bintent.setAction(android.content.Intent.ACTION_VIEW);
                        bintent.setDataAndType(Uri.parse(url),"application/x-bittorrent");
                        startActivity(bintent);
                    }
                }
                else
                {
                    // клиент thvp

                    String uri = url;

                    // An empty host:port means the client is not configured, so only a toast is
                    // shown and nothing is started.
                    if (thvpipport.length()==0)
                        Toast.makeText(getApplicationContext(), rstr(R.string.goto_setting), Toast.LENGTH_SHORT).show();
                    else
                    {
                        // The spinner is visible only when onCreate filled it, so a suffix is
                        // added only for series or multi-file entries.
                        if (spinner.getVisibility()==View.VISIBLE)
                        {
                            String str = spinner.getSelectedItem().toString();

                            // Labels built from the series range start with the seria string and a
                            // space; any other label came from the files list.
                            if (str.indexOf(rstr(R.string.seria) + " ")==-1)
                            {
                                // возможны разные файлы, их номера нужно добавить в /thvpfilenum=
                                String[] file = files.split("\\|");
                                for (int i = 0; i < file.length; i++)
                                    if (i == spinner.getSelectedItemPosition()) {
                                        str = file[i].trim();
                                        int pos = str.indexOf(":");
                                        if (pos != -1)
                                            str = str.substring(0, pos).trim();
                                        try {
                                            int num = Integer.parseInt(str);
                                            uri += "/thvpfilenum=" + num;
                                        } catch(NumberFormatException e) {
                                            System.out.println("parse value is not valid : " + e);
                                        }
                                        break;
                                    }
                            }
                            else
                                // возможно сериал
                                uri += "/thvpfilenum="+spinner.getSelectedItemPosition()+"v";

                        }

                        final Intent mediaIntent = new Intent();
                        mediaIntent.setAction(android.content.Intent.ACTION_VIEW);
                        // A fresh 2-byte random key is prepended on every call, so the same
                        // selection yields a different path each time.
                        mediaIntent.setDataAndType(Uri.parse("http://" + thvpipport + "/" + Dump.to_dump(XOR.rnd_xor_encrypt(uri, 2))), "video/*");
                        startActivity(mediaIntent);
                    }
                }
            }
        };
        btShow.setOnClickListener(oclBtnShow);


        // показыаем данные
        WebView webView = (WebView) findViewById(R.id.webView);

        // The title is HTML-escaped, and it becomes a link to des when des is non-empty; otherwise
        // it is plain bold text.
        String thvphtml = "";
        String htmlName = TextUtils.htmlEncode(name);
        if (des.length()==0)
            thvphtml = "<span style=\"font-size:14px; font-weight:bold;\">"+htmlName+"</span><br><br>";
        else
            thvphtml = "<a href=\""+TextUtils.htmlEncode(des)+"\" target=\"_balnk\" style=\"font-size:14px; font-weight:bold;\">"+htmlName+"</a><br><br>";

        // With neither a picture nor a short description, the title alone is centred vertically in
        // a full-size table; otherwise everything stacks in a centred body.
        if (img.length()==0 && sdes.length()==0)
        {
            // нет картинки и описания: выводим inline
            thvphtml =
                    "<html><head><title></title><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><meta http-equiv=\"Content-Language\" content=\"ru\" /></head>" +
                    "<body style=\"height:100%; width:100%;\"><table width=100% height=100%><tr><td style=\"vertical-align: middle; text-align:center;\">" +
                    thvphtml +
                    "</td></tr></table></body></html>";
        }
        else
        {
            if (img.length()>0)
                thvphtml +=
                        "<img src=\"" + TextUtils.htmlEncode(img) + "\" style=\"display:block; margin:0 auto; max-width:50%;\">";
            if (sdes.length()>0)
                thvphtml += "<br><br><span style=\"font-size:13px;\">" + sdes + "</span>";
            // The imdb and kp values are image addresses placed side by side after a blank line,
            // each one only when non-empty.
            if (imdb.length()>0 || kp.length()>0)
            {
                thvphtml += "<br><br>";
                if (imdb.length()>0)
                    thvphtml += "<img src=\"" + TextUtils.htmlEncode(imdb) + "\">";
                if (kp.length()>0)
                    thvphtml += "<img src=\"" + TextUtils.htmlEncode(kp) + "\">";
            }
            thvphtml =
                    "<html><head><title></title><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><meta http-equiv=\"Content-Language\" content=\"ru\" /></head>" +
                    "<body style=\"text-align:center;\">" +
                    thvphtml +
                    "</body></html>";
        }

        // UTF-8 is set both here and in the load call, matching the meta charset in the page.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadDataWithBaseURL(null, thvphtml, "text/html", "UTF-8", null);
		
		
        // The spinner is offered only when use is empty; every other mode hides it, so their
        // clicks never append a file number.
        if (use.equals(""))
        {
            // прячем, если не сериал
            if (maxser>minser)
            {
                spinner.setVisibility(View.VISIBLE);

                // количество файлов
                String[] file = files.split("\\|");
                // A files list of two or more entries sets the count; a single entry or an empty
                // string splits to length 1 and falls back to the series range, e.g. minser 3 and
                // maxser 5 give 3 items.
                int cnt = 0;
                if (file.length > 1) cnt = file.length;
                if (cnt == 0) cnt = maxser - minser + 1;

                // заполняем спин
                String str;
                String[] spinnerdata = new String[cnt];

                // File labels keep only the text after the first colon, so "2: Ep" shows as Ep
                // while the click handler recovers 2 from the same position.
                if (file.length > 1)
                {
                    for (int i = 0; i < cnt; i++) {
                        str = file[i].trim();
                        int pos = str.indexOf(":");
                        if (pos == -1)
                            spinnerdata[i] = str;
                        else
                            spinnerdata[i] = str.substring(pos + 1).trim();
                    }
                }
                else
                {
                    for (int i = 0; i < cnt; i++)
                        spinnerdata[i] = rstr(R.string.seria) + " " + (minser + i);
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner, spinnerdata);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown);
                spinner.setAdapter(adapter);
                spinner.setPrompt(rstr(R.string.sel_seria));
                // cnt is at least 2 on this path, so position 0 always exists and getSelectedItem
                // has a value when the button is clicked.
                spinner.setSelection(0);
            }
            else
                spinner.setVisibility(View.GONE);
		}
		else
            spinner.setVisibility(View.GONE);
    }
}
