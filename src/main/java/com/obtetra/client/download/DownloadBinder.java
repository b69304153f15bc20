package com.obtetra.client.download;

final class DownloadBinder extends DownloadServiceStub {
    DownloadBinder(AppDownloadService service) {
        super();
    }

    @Override
    public final long startDownload(String url, String name, String savePath) {
        return AppDownloadService.manager.startDownload(url, name, savePath);
    }

    @Override
    public final void cancel(String id) {
        AppDownloadService.manager.pauseAll();
    }

    @Override
    public final void retry(String id) {
        AppDownloadService.manager.resumeAll();
    }

    @Override
    public final long queryProgress(String id) {
        int activeCount = AppDownloadService.manager.getActiveCount();

        return 1;
    }

    @Override
    public final long queryStatus(String id) {
        int max = AppDownloadService.manager.getMaxCount();

        return 1;
    }
}
