/*
 * Drives the download service end to end under Robolectric, binding it as a client would and
 * checking what reaches the shadow DownloadManager, the record store, the package manager and
 * started activities. Completions and package installs are simulated by broadcasting the system
 * intents and idling the main looper, so receivers run before the assertions. Every test relies on
 * resetStatics to clear static state that would otherwise carry from one test to the next.
 */
package com.obtetra.client.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.obtetra.client.constant.DownloadStatus;
import com.obtetra.client.db.RecordStore;
import com.obtetra.client.model.DownloadRecord;
import com.obtetra.client.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadServiceTest {
    /**
     * The space in the file name checks that the service percent-encodes the URL.
     */
    private static final String URL = "http://localhost/apps/my app.apk";

    private Application app;
    private File downloads;

    @Before
    public void resetStatics() throws Exception {
        // AppDownloader's singleton and the first-scan flag outlive a test
        Field instance = AppDownloader.class.getDeclaredField("instance");
        // The field is private, so it is opened through reflection before being set to null.
        instance.setAccessible(true);
        instance.set(null, null);
        AppConfig.firstScan = true;
        app = RuntimeEnvironment.getApplication();
        downloads = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        // The emulated Download folder may not exist yet, and both the copies and the scan need
        // it.
        downloads.mkdirs();
    }

    private File copyTestApk(String name) throws Exception {
        File apk = new File(downloads, name);
        // target/test.apk must exist before the tests run; REPLACE_EXISTING lets repeated copies
        // under one name overwrite.
        Files.copy(new File("target/test.apk").toPath(), apk.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return apk;
    }

    private ShadowDownloadManager systemManager() {
        return shadowOf((DownloadManager) app
                .getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void complete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Receivers run on the main looper, so idling it delivers the broadcast before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindGivesServiceAndMarksVersion() {
        assertNotNull(DownloadServiceExample.bind(app));
        // Binding leaves the current version code stored, so no update is pending.
        assertFalse(AppConfig.needsUpdate(app));
    }

    @Test
    public void startDownloadEnqueuesEncodedRequest() throws Exception {
        IDownloadService service = DownloadServiceExample.bind(app);
        long id = service.startDownload(URL, "My App", "my app.apk");

        ShadowDownloadManager.ShadowRequest request = shadowOf(
                systemManager().getRequest(id));
        // The space becomes %20 in the enqueued URI, and the title and destination come straight
        // from the arguments.
        assertEquals("http://localhost/apps/my%20app.apk",
                request.getUri().toString());
        assertEquals("My App", request.getTitle());
        assertEquals(new File(downloads, "my app.apk").getAbsolutePath(),
                request.getDestination().getPath());
        // port, query and escapes already made are kept
        String encoded = "http://localhost:8080/apps/my%20app.apk?v=2&l=en";
        // An already encoded %20 is not encoded again into %2520.
        assertEquals(encoded, shadowOf(systemManager().getRequest(service
                .startDownload(encoded, "My App", "my.apk"))).getUri()
                .toString());
    }

    @Test
    public void firstScanRecordsApkInDownloadFolderOnce() throws Exception {
        File apk = copyTestApk("old.apk");
        RecordStore store = new RecordStore(app);
        DownloadRecord known = new DownloadRecord();
        known.setId("7");
        // This APK already has a record by file path, so the scan must skip it.
        known.setFilePath(copyTestApk("known.apk").getAbsolutePath());
        known.setStatus(DownloadStatus.DOWNLOADING.toString());
        store.insert(known);
        DownloadServiceExample.bind(app);

        // A scanned APK is keyed by its absolute path and named by the package inside it.
        DownloadRecord record = store.findById(apk.getAbsolutePath());
        assertEquals("com.obtetra.sample", record.getName());
        assertEquals(DownloadStatus.SUCCESS.toString(), record.getStatus());
        // the APK that a record already holds is not recorded again
        assertEquals(1, store.findByStatus(DownloadStatus.SUCCESS).size());
    }

    @Test
    public void completionRecordsSuccessAndStartsInstallerOnce()
            throws Exception {
        IDownloadService service = DownloadServiceExample.bind(app);
        long id = service.startDownload(URL, "My App", "sample.apk");
        // A second download that never completes shows that only the completed one opens the
        // installer.
        service.startDownload(URL, "Other", "other.apk");
        // The file is copied after enqueuing, as if the download had just written it.
        File apk = copyTestApk("sample.apk");
        complete(id);

        // Records made by the service are keyed by the DownloadManager id in decimal.
        DownloadRecord record = new RecordStore(app).findById(Long
                .toString(id));
        assertEquals(DownloadStatus.SUCCESS.toString(), record.getStatus());
        assertEquals("com.obtetra.sample", record.getName());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive",
                installer.getType());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void completionWithFileMissingStartsNoInstaller() throws Exception {
        long id = DownloadServiceExample.bind(app).startDownload(URL,
                "My App", "missing.apk");
        complete(id);

        // The download still counts as SUCCESS although its file never arrived; only the installer
        // is skipped.
        assertEquals(DownloadStatus.SUCCESS.toString(), new RecordStore(app)
                .findById(Long.toString(id)).getStatus());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installNoticedOnlyForInstalledPackage() throws Exception {
        IDownloadService service = DownloadServiceExample.bind(app);
        long installed = service.startDownload(URL, "My App", "sample.apk");
        long missing = service.startDownload(URL, "Other", "missing.apk");
        copyTestApk("sample.apk");
        complete(installed);
        complete(missing);

        PackageInfo info = new PackageInfo();
        info.packageName = "com.obtetra.sample";
        // The package is registered with the shadow package manager before PACKAGE_ADDED goes out,
        // as on a device.
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri
                .parse("package:com.obtetra.sample")));
        shadowOf(Looper.getMainLooper()).idle();

        RecordStore store = new RecordStore(app);
        assertEquals(DownloadStatus.INSTALLED.toString(), store.findById(
                Long.toString(installed)).getStatus());
        // The record whose file never arrived is left at SUCCESS.
        assertEquals(DownloadStatus.SUCCESS.toString(), store.findById(
                Long.toString(missing)).getStatus());
    }

    @Test
    public void cancelPausesAndRetryEnqueuesAgain() throws Exception {
        IDownloadService service = DownloadServiceExample.bind(app);
        long id = service.startDownload(URL, "My App", "my app.apk");
        RecordStore store = new RecordStore(app);
        assertEquals(1, AppDownloader.getActiveCount());

        service.cancel(Long.toString(id));
        // Cancel removes the request from the DownloadManager, keeps the record as PAUSED and
        // drops the active count to 0.
        assertEquals(0, systemManager().getRequestCount());
        assertEquals(DownloadStatus.PAUSED.toString(), store.findById(
                Long.toString(id)).getStatus());
        assertEquals(0, AppDownloader.getActiveCount());

        service.retry(Long.toString(id));
        DownloadRecord retried = store.findByStatus(
                DownloadStatus.DOWNLOADING).get(0);
        // Retry enqueues a new request, so the record comes back under the new id with the same
        // URL and no paused copy remains.
        assertNotEquals(Long.toString(id), retried.getId());
        assertNotNull(systemManager().getRequest(Long.parseLong(retried
                .getId())));
        assertEquals(URL, retried.getUrl());
        assertTrue(store.findByStatus(DownloadStatus.PAUSED).isEmpty());
        assertEquals(1, AppDownloader.getActiveCount());
    }

    @Test
    public void queriesAnswerAcrossBinder() throws Exception {
        // Wrapping the service's binder in DownloadServiceProxy sends every call through the
        // binder transaction path instead of a direct call.
        IDownloadService service = new DownloadServiceProxy(
                DownloadServiceExample.bind(app).asBinder());
        long id = service.startDownload(URL, "My App", "my app.apk");
        ShadowDownloadManager.ShadowRequest request = shadowOf(
                systemManager().getRequest(id));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setBytesSoFar(512);
        request.setTotalSize(1024);

        assertEquals(DownloadManager.STATUS_RUNNING, service.queryStatus(Long
                .toString(id)));
        // Progress is the 512 bytes so far, not 50 percent of 1024.
        assertEquals(512, service.queryProgress(Long.toString(id)));
        // An id the DownloadManager does not know gives 0 for both status and progress.
        assertEquals(0, service.queryStatus("99"));
        assertEquals(0, service.queryProgress("99"));
    }
}
