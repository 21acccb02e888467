/*
 * Callback interface for a download's progress, completion, failure and cancellation, each tagged
 * with the download id.
 */
package com.talnovex.reader.download;

/**
 * Receives the callbacks of a DownloadTask on the UI thread. id is the download id given to the
 * task.
 */
public interface DownloadListener {

    void onProgress(int id, long downloadedBytes, long totalBytes);

    void onFinished(int id);

    /**
     * responseCode is the HTTP status of a refused request, or -1 when the connection or the
     * file failed.
     */
    void onError(int id, int responseCode);

    void onCancelled(int id);
}
