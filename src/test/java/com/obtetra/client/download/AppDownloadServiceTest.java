package com.obtetra.client.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;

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
    static final String URL = "http://localhost/apps/my app.apk";

    private Application app;
    private File downloads;

    @Before
    public void resetStatics() throws Exception {
        // AppDownloader's singleton and the first-scan flag outlive a test
        Field instance = AppDownloader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppConfig.firstScan = true;
        app = RuntimeEnvironment.getApplication();
        downloads = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
    }

    private File copyTestApk(String name) throws Exception {
        File apk = new File(downloads, name);
        Files.copy(new File("target/test.apk").toPath(), apk.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return apk;
    }

    private ShadowDownloadManager systemManager() {
        return shadowOf((DownloadManager) app
                .getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void bindGivesServiceAndMarksVersion() {
        assertNotNull(DownloadServiceExample.bind(app));
        assertFalse(AppConfig.needsUpdate(app));
    }

    @Test
    public void startDownloadEnqueuesEncodedRequest() throws Exception {
        long id = DownloadServiceExample.bind(app).startDownload(URL,
                "My App", "my app.apk");

        ShadowDownloadManager.ShadowRequest request = shadowOf(
                systemManager().getRequest(id));
        assertEquals("http://localhost/apps/my%20app.apk",
                request.getUri().toString());
        assertEquals("My App", request.getTitle());
        assertEquals(new File(downloads, "my app.apk").getAbsolutePath(),
                request.getDestination().getPath());
    }

    @Test
    public void firstScanRecordsApkInDownloadFolder() throws Exception {
        File apk = copyTestApk("old.apk");
        DownloadServiceExample.bind(app);

        DownloadRecord record = new RecordStore(app).findById(apk
                .getAbsolutePath());
        assertEquals("com.obtetra.sample", record.getName());
        assertEquals(DownloadStatus.SUCCESS.toString(), record.getStatus());
    }
}
