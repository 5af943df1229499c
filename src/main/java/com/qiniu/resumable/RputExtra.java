/*
 * Holds optional settings for one resumable upload; the constructor sets only the bucket, and
 * every other field keeps its Java default.
 */
package com.qiniu.resumable;

public class RputExtra {

    public String bucket;

    public String mimeType;
    public String customMeta;
    public String callbackParams;
    public RputNotify notify;
    public BlkputRet[] progresses;
    public int chunkSize;
    public int tryTimes;

    public RputExtra(String bucket) {
        this.bucket = bucket;
    }
}
