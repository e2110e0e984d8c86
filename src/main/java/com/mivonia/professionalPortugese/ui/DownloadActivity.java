/*
 * Brings the offline content up to date. onCreate either skips straight to the next screen or
 * starts DownloadTask, which fetches the sync date in the background, streams the package to a
 * cache file with progress, unzips it into the files directory and deletes the cache file.
 * onPostExecute then either records the sync day and resets the flags through downloadCompleted,
 * or shows the failure text and a retry button that runs a new task. The next screen depends on
 * isFirstLaunchFeatureGuide, and this activity finishes.
 */
package com.mivonia.professionalPortugese.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.config.Configuration;
import com.mivonia.professionalPortugese.model.TopicSync;
import com.mivonia.professionalPortugese.services.RetrofitRestClient;
import com.mivonia.professionalPortugese.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the content package and unpacks it into MSDProfessionalPT/ with a progress bar, then
 * opens the feature tour the first time and home after. With content already there and no
 * UpdateNow, nothing is downloaded.
 */
public class DownloadActivity extends AppCompatActivity {

    private StorageUtil mDownloadStore;
    private ProgressBar mDownloadProgress;
    private TextView mDownloadStatus;
    private Button mDownloadRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDownloadStore = StorageUtil.getInstance(getApplicationContext());
        setContentView(R.layout.activity_download);

        mDownloadProgress = (ProgressBar) findViewById(R.id.download_progress);
        mDownloadStatus = (TextView) findViewById(R.id.download_status);
        mDownloadRetry = (Button) findViewById(R.id.download_retry);
        mDownloadRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });

        // Skipping needs all three conditions: a finished download, no pending UpdateNow, and the
        // content folder present. A deleted folder forces a new download even when
        // DownloadCompleted is set.
        if (mDownloadStore.getBoolean("DownloadCompleted") && !mDownloadStore.getBoolean("UpdateNow")
                && new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT").exists()) {
            openNextScreen();
        } else {
            startDownload();
        }
    }

    private void startDownload() {
        // Hidden while a task runs, so a retry cannot start a second one.
        mDownloadRetry.setVisibility(View.GONE);
        mDownloadStatus.setText(R.string.download_in_progress);
        mDownloadProgress.setProgress(0);
        // Each start builds a new task, because an AsyncTask instance can be executed only once.
        new DownloadTask().execute();
    }

    /**
     * The day of a topicsyncdate answer such as 2024-05-02T09:00:00 as yyyyMMdd, the form of
     * LastUpdatedDate. Throws when the date cannot be read.
     */
    public static String syncDay(TopicSync topicSync) throws ParseException {
        String date = topicSync.getTopicSyncDate();
        // Only the part before T is parsed. A value without T makes substring throw, since indexOf
        // gives -1, and a null reply throws too; callers catch both.
        Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date.substring(0, date.indexOf("T")));
        // Dropping the dashes gives an eight-digit day, and a later day is always a larger number,
        // so SyncNowFragment can compare days as integers.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(day);
    }

    /**
     * Stores the download, then asks about the images once when the terms asked for it.
     */
    private void downloadCompleted(String syncDay) {
        mDownloadStore.setBoolean("DownloadCompleted", true);
        mDownloadStore.setString("LastUpdatedDate", syncDay);
        // Clearing UpdateNow, UpdateLater and the lab-test and 3D-model flags stops Sync Now from
        // reporting an update until the server has a later day.
        mDownloadStore.setBoolean("UpdateNow", false);
        mDownloadStore.setBoolean("UpdateLater", false);
        mDownloadStore.setBoolean("FromLabTestresource", false);
        mDownloadStore.setBoolean("From3Dmodelresource", false);

        // The dialog appears only while store_images_offline_diloag is true; otherwise the next
        // screen opens at once.
        if (!mDownloadStore.getBoolean("store_images_offline_diloag")) {
            openNextScreen();
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes stores ImagesOnDevice and No stores ImagesOnline; the flag is then cleared,
                // so the question is asked only once.
                mDownloadStore.setString("ImageDefault",
                        which == DialogInterface.BUTTON_POSITIVE ? "ImagesOnDevice" : "ImagesOnline");
                mDownloadStore.setBoolean("store_images_offline_diloag", false);
                dialog.dismiss();
                openNextScreen();
            }
        };
        // Not cancelable, so the user must answer before this screen moves on.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.store_images_offline)
                .setPositiveButton(R.string.yes, answer)
                .setNegativeButton(R.string.no, answer)
                .show();
    }

    /**
     * The feature tour until it has been seen, then home. CLEAR_TOP replaces a home below this
     * screen, so an update shows the new content.
     */
    private void openNextScreen() {
        // When isFirstLaunchFeatureGuide reads false the feature tour opens; when it reads true,
        // home opens.
        Intent intent = new Intent(this, mDownloadStore.getBoolean("isFirstLaunchFeatureGuide")
                ? HomeActivity.class : FeatureGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing removes this screen, so back does not return to it.
        finish();
    }

    /**
     * Reads the content's sync date, downloads the package and unpacks it into the files
     * directory (its entries are under MSDProfessionalPT/). Gives the sync day, or null on failure.
     */
    private class DownloadTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {
            // The package goes to the cache directory, and finally deletes it whether or not
            // unzipping succeeds.
            File zipFile = new File(getCacheDir(), "MSDProfessionalPT.zip");
            try {
                // execute runs synchronously, which is allowed off the main thread. A non-success
                // reply gives a null body, which syncDay turns into an exception and therefore a
                // null result.
                TopicSync topicSync = new RetrofitRestClient().urlInfoRetrofit("https://api.manuals-service.example/")
                        .getTopicSyncResponse("manuals-service/v1/topicsyncdate", "professional", "pt")
                        .execute().body();
                // The sync day is read first, so a failure there stops the task before any package
                // bytes are fetched.
                String syncDay = syncDay(topicSync);

                HttpURLConnection connection = (HttpURLConnection) new URL(Configuration.contentPackageURL).openConnection();
                // Any final status other than 200 fails the task.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Content package: HTTP " + connection.getResponseCode());
                }
                // -1 when the server sends no length; progress is then never published and the bar
                // stays at 0.
                int total = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zipFile)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, count);
                        done += count;
                        if (total > 0) {
                            // done is a long, so done * 100 does not overflow for large packages.
                            // For example, 3,000,000 of 12,000,000 bytes publishes 25.
                            publishProgress((int) (done * 100 / total));
                        }
                    }
                }

                try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                        // Resolved against the files directory rather than the content folder,
                        // because the entry names already carry the folder.
                        File target = new File(ProfessionalApplication.getFilesDirectory(), entry.getName());
                        if (entry.isDirectory()) {
                            target.mkdirs();
                        } else {
                            // copyToFile leaves the ZipInputStream open, which getNextEntry needs,
                            // and creates missing parent folders, so files unpack even without
                            // directory entries.
                            FileUtils.copyToFile(zip, target);
                        }
                    }
                }
                return syncDay;
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
                return null;
            } finally {
                zipFile.delete();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread with the latest percentage.
            mDownloadProgress.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String syncDay) {
            if (syncDay != null) {
                downloadCompleted(syncDay);
            } else {
                // The retry button reruns startDownload with a new task.
                mDownloadStatus.setText(R.string.download_failed);
                mDownloadRetry.setVisibility(View.VISIBLE);
            }
        }
    }
}
