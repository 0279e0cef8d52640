// Stand-in for the download helper library's DownloadInfo (library not served by any registry):
// the progress sent with each download broadcast.
package com.download.helper;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    private final long downloadedSize;
    private final long totalSize;

    public DownloadInfo(long downloadedSize, long totalSize) {
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
