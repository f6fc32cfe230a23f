/*
 * Shows an HTML text file named by the intent, with its title, and lets the user change the text
 * size, which is kept in preferences under the key textSize. onCreate binds views, then
 * loadDocument sizes the views from the saved value and starts LoadTextTask, which reads the file
 * through DataManager.readTextFile behind a progress dialog and renders it with Html.fromHtml.
 */
package com.ixvenia.aybaydairy.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DataManager;

import com.ixvenia.aybaydairy.app.Application;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

public class ShowATextDocumentActivity extends AppCompatActivity implements View.OnClickListener {
    TextView documentView;
    ImageView backButton;

    String fileName = "";
    String title;
    String content;
    TextView titleView;
    ImageView zoomInButton;
    ImageView zoomOutButton;
    /**
     * Text size of the document; the title is always drawn 7 larger.
     */
    int textSize = 18;
    LoadTextTask loadTextTask;

    /**
     * The file name and title come from the string extras fileName and title.
     */
    private void loadDocument(Intent i) {
        fileName = i.getStringExtra("fileName");
        title = i.getStringExtra("title");
        textSize = loadTextSize();
        titleView.setTextSize(textSize + 7);
        documentView.setTextSize(textSize);
        titleView.setText(title);
        loadTextTask = new LoadTextTask();
        // execute runs onPreExecute at once on this thread, so progressDialog is set before
        // onDestroy can read it.
        loadTextTask.execute(fileName);

    }

    private void bindViews() {
        documentView = (TextView) findViewById(R.id.tvDocument);
        titleView = (TextView) findViewById(R.id.tvTitle);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        zoomInButton = (ImageView) findViewById(R.id.ivZoomIn);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = (ImageView) findViewById(R.id.ivZoomOut);
        zoomOutButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Application.setSplashShown(true);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            // Each tap changes the size by 1 and saves it at once, so the next opening starts at
            // this size: 18 becomes 19 for the text and 26 for the title.
            case R.id.ivZoomIn:
                textSize++;
                documentView.setTextSize(textSize);
                titleView.setTextSize(textSize + 7);
                saveTextSize(textSize);
                break;
            case R.id.ivZoomOut:
                textSize--;
                documentView.setTextSize(textSize);
                titleView.setTextSize(textSize + 7);
                saveTextSize(textSize);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_atext_document);

        bindViews();
        loadDocument(getIntent());
    }

    @Override
    protected void onDestroy() {
        // the loading dialog goes with the screen, also while the file still loads
        if (loadTextTask.progressDialog.isShowing()) {
            loadTextTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Reads the file on a background thread and puts the rendered HTML into documentView on the UI
     * thread.
     */
    public class LoadTextTask extends AsyncTask<String, Integer, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            return DataManager.readTextFile(ShowATextDocumentActivity.this, strings[0]);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ShowATextDocumentActivity.this);
            progressDialog.setMessage(title + " loading...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Kept in content as well as shown.
            content = s;

            // Android 7 and later take the mode argument; older versions use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                documentView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                documentView.setText(Html.fromHtml(content));
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Defaults to 18 when no size was saved.
     */
    public int loadTextSize() {
        return DataManager.getPreferences().getInt("textSize", 18);
    }

    public void saveTextSize(int size) {
        DataManager.getPreferences().putInt("textSize", size);
    }

}
