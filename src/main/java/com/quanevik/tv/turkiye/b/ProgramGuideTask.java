/*
 * Fetches one channel's guide page with Jsoup in the background and shows it in an alert dialog,
 * with a blocking progress dialog while it loads. execute takes the page URL and a title, and
 * fetchProgram replaces the URL slot with the formatted guide text. The array [url, title]
 * therefore comes back as [guide, title], which showProgram uses as message and title. On a
 * network error the result is null, and only the progress dialog is dismissed.
 */
package com.quanevik.tv.turkiye.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Task used to fetch and display the program guide of a certain TV channel
 */
public class ProgramGuideTask extends AsyncTask<String, Void, String[]> {
    Activity activity;
    ProgressDialog dialog;

    public ProgramGuideTask(Activity activity) {
        this.activity = activity;
    }

    protected String[] fetchProgram(String... params) {
        try {
            Document channelDoc = Jsoup.connect(params[0]).get();
            Elements times = channelDoc.select("div.six.columns>div.row>div.two.columns.time");
            Elements contents = channelDoc.select("div.six.columns>div.row>div.ten.columns");
            String program = "";
            // Time and content cells are paired by index, giving one line per row: the time, a
            // tab, then the text. With no rows, the fixed notice below is used instead.
            for (int i = 0; i < times.size(); i++) {
                program = program + times.get(i).text() + " \t" + contents.get(i).text() + " \n";
            }
            if (program.isEmpty()) {
                program = "şu anda bu kanal için yayın akışı yok.";
            }
            params[0] = program;
        } catch (IOException e) {
            e.printStackTrace();
            params = null;
        }
        return params;
    }

    /**
     * Displays the program guide information in an {@link android.app.AlertDialog.Builder}
     *
     * @param program array containing program description
     */
    protected void showProgram(String[] program) {
        super.onPostExecute(program);
        // The progress dialog from onPreExecute is closed on both outcomes, before the null check.
        dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (program != null) {
            builder.setTitle(program[1])
                    .setMessage(program[0])
                    .setCancelable(false)
                    .setPositiveButton("Kapat", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}});
            builder.show();
        }
    }

    @Override
    protected String[] doInBackground(String... params) {
        return fetchProgram(params);
    }

    @Override
    protected void onPostExecute(String[] program) {
        showProgram(program);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Lutfen bekleyin");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }
}
