/*
 * Shows the whole client path in one runnable test: Robolectric creates the service, its binder is
 * registered for the service's component, and DownloadServiceClient binds and hands back the
 * interface. run then starts one download from system properties, with defaults, and prints its
 * id, status and progress.
 */
package com.obtetra.client.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric hosts the service, then this binds it and downloads
 * as an app does. Run: mvn -q test -Dtest=DownloadServiceExample
 * [-Durl=... -Dname=... -DsavePath=...]
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IDownloadService service = bind(app);

        long id = service.startDownload(
                System.getProperty("url", "http://localhost/apps/my app.apk"),
                System.getProperty("name", "My App"),
                System.getProperty("savePath", "my app.apk"));
        String key = Long.toString(id);
        System.out.println("download id " + id + ", status "
                + service.queryStatus(key) + ", progress "
                + service.queryProgress(key));
    }

    /** Does the host's part, then binds as an app does. */
    static IDownloadService bind(Application app) {
        AppDownloadService service = Robolectric
                .buildService(AppDownloadService.class).create().get();
        // Makes bindService for this component connect to the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppDownloadService.class),
                service.onBind(null));
        DownloadServiceClient.bind(app);
        // Idling delivers the connection callback posted to the main looper before getService is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return DownloadServiceClient.getService();
    }
}
