/*
 * Downloads one URL into a file on its own thread, either from the start or resuming from the size
 * that Download recorded. start() raises the shared Download.currentActiveJob counter and run()
 * lowers it in finally, so every exit path keeps the count right. Progress goes through
 * Download.writeToDB every 64 KB and once at the end. threadStop sets a volatile flag that the
 * read loop checks between buffers.
 */
package com.caldanex.open.model;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 类DownloadThread
 * 一个下载任务的线程,把url下载到path
 * mode 0:从头下载; mode 1:从数据库中记录的已下载大小处继续(Range请求)
 * 下载进度通过Download.writeToDB写入数据库并广播
 */
public class DownloadThread extends Thread {
	private static final String NEW 		= "new";			//任务在队列中，未下载
	private static final String RUNNING = "running";		//正在下载
	private static final String STOP 		= "stop";			//下载停止(结束、出错或被停止)
	private static final int BUFFER_SIZE = 8192;
	private static final long WRITE_STEP = 64 * 1024;		//每下载这么多字节写一次数据库
	private Download mDownload;
	private String mUrl;
	private String mPath;
	private int mMode;
	/**
	 * Both flags are volatile because this thread writes them while other threads read or set
	 * them.
	 */
	private volatile String mStatus = NEW;
	private volatile boolean mStopped;

	/**
	 * 构造函数
	 * @param download 所属的Download
	 * @param url 下载链接地址
	 * @param path 存储路径
	 * @param mode 0从头下载,1继续下载
	 */
	public DownloadThread(Download download, String url, String path, int mode) {
		this.mDownload = download;
		this.mUrl = url;
		this.mPath = path;
		this.mMode = mode;
	}

	/**
	 * 启动线程,当前同时下载的任务数加一
	 */
	@Override
	public synchronized void start() {
		synchronized (Download.class) {
			Download.currentActiveJob++;
		}
		mStatus = RUNNING;
		super.start();
	}

	@Override
	public void run() {
		RandomAccessFile file = null;
		HttpGet get = new HttpGet(mUrl);
		try {
			long start = 0;
			long contentLength = -1;
			if (mMode == 1) {
				HashMap info = mDownload.getInfoByUrl(mUrl);
				// Mode 1 expects a record for this URL with both sizes as numeric strings; a
				// missing record throws, is caught below and ends the thread.
				start = Long.parseLong((String) info.get("downloadSize"));
				contentLength = Long.parseLong((String) info.get("contentLength"));
				// A resume whose recorded size already reaches the total only rewrites the record
				// and makes no request; for example, 500 of 500 bytes returns here.
				if (contentLength > 0 && start >= contentLength) {		//已经下载完
					mDownload.writeToDB(mUrl, mPath, contentLength, start);
					return;
				}
				if (start > 0) {
					get.addHeader("Range", "bytes=" + start + "-");
				}
			}
			HttpClient client = mDownload.getHttpClient();
			HttpResponse response = client.execute(get);
			int code = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (code == HttpStatus.SC_PARTIAL_CONTENT) {
				// With 206 the entity length covers only the remaining bytes, so the total is
				// start plus that length: start 1000 with 4000 remaining gives 5000. An unknown
				// length stays -1.
				contentLength = entity.getContentLength() < 0 ? -1 : start + entity.getContentLength();
			} else if (code == HttpStatus.SC_OK) {
				// A 200 means the server ignored Range and is sending the whole file, so writing
				// restarts at offset 0.
				start = 0;
				contentLength = entity.getContentLength();
			} else {
				// Any other status ends the thread without touching the file or the record.
				return;
			}
			file = new RandomAccessFile(mPath, "rw");
			// Truncating to start drops the bytes past the resume point; after a 200 this empties
			// the file.
			file.setLength(start);
			file.seek(start);
			InputStream in = entity.getContent();
			byte[] buffer = new byte[BUFFER_SIZE];
			long downloadSize = start;
			long written = start;
			int n;
			while (!mStopped && (n = in.read(buffer)) != -1) {
				file.write(buffer, 0, n);
				downloadSize += n;
				// The record is written only after WRITE_STEP more bytes arrive, and written keeps
				// the last recorded size.
				if (downloadSize - written >= WRITE_STEP) {
					written = downloadSize;
					mDownload.writeToDB(mUrl, mPath, contentLength, downloadSize);
				}
			}
			// A stopped download keeps its last periodic record, and a resume truncates the file
			// back to that size.
			if (!mStopped) {		//长度未知时,读完的大小就是文件长度
				mDownload.writeToDB(mUrl, mPath, contentLength < 0 ? downloadSize : contentLength, downloadSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// abort releases the connection whether or not the body was read to the end.
			get.abort();
			try {
				if (file != null) {
					file.close();
				}
			} catch (Exception e) {
			}
			mStatus = STOP;
			synchronized (Download.class) {
				Download.currentActiveJob--;
			}
		}
	}

	/**
	 * 获取线程状态:new,running,stop
	 */
	public String getStatus() {
		return mStatus;
	}

	/**
	 * 停止下载
	 */
	public void threadStop() {
		mStopped = true;
	}
}
