/* Stand-in for NoHttp's download.DownloadRequest (NoHttp is not served on Maven Central): a file to
 * fetch into fileFolder/filename, resuming a partial file when isRange is set and replacing an
 * existing one when isDeleteOld is set. */
package com.yanzhenjie.nohttp.download;

import java.io.File;

public class DownloadRequest {

    final String url;
    final File target;
    final boolean isRange;
    final boolean isDeleteOld;
    volatile boolean canceled;

    public DownloadRequest(String url, String fileFolder, String filename, boolean isRange, boolean isDeleteOld) {
        this.url = url;
        this.target = new File(fileFolder, filename);
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
