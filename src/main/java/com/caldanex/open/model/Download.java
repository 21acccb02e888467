/*
 * Runs a download queue whose state lives in two places: the static mJobQueue map from URL to
 * DownloadThread, and a "download" SQLite table with url, path, contentLength, downloadSize and
 * status columns. startJob creates or reuses a row and a thread, then fetchAJob starts the first
 * NEW thread it finds. writeToDB updates a row's sizes, broadcasts progress and, once downloadSize
 * reaches contentLength, lets jobComplete retire the thread and start the next one. Every
 * broadcast uses the constructor's action string with a HashMap under the "DATA" extra. mJobQueue,
 * mBroadCast and mDbHelper are static, so a newer instance replaces the broadcast name and
 * database helper for all instances.
 */
package com.caldanex.open.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.caldanex.open.http.NetHelpers;
import com.caldanex.open.util.DBHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * 类Download
 * 用于下载文件,可以向Download下载队列加入一个或多个下载任务,并控制下载任务的开始、停止
 * 在下载过程中，通过发送广播的形式来传递下载信息
 * 
 */
public class Download {
	/**
	 * These strings are stored in the status column and compared with DownloadThread.getStatus().
	 */
	private static final String NEW 		= "new";			//任务在队列中，未下载
	private static final String RUNNING = "running";		//正在下载
	private static final String COMPLETE	= "complete";		//下载完成
	private static final String STOP 		= "stop";			//下载停止
	Context mContext;
	/**
	 * startJob compares currentActiveJob with this before calling fetchAJob.
	 */
	private int maxActiveJob;								//最大同时下载任务数
	/**
	 * Keyed by URL; static, so every Download instance shares one queue.
	 */
	private static HashMap mJobQueue 		= new HashMap();		//下载任务队列
	static String mBroadCast;								//广播消息名称
	static int currentActiveJob;							//当前同时下载的任务数
	private static DBHelper mDbHelper;						//数据库句柄
	
	/**
	 * mDbHelper,句柄,获得数据库实例
	 * mJobQueue,下载任务队列,<String,DownloadThread>下载链接地址，DownloadThread是下载线程对象，因此可以直接获得线程的句柄
	 * 构造函数
	 * @param context 当前activity的一个实例
	 * @param maxActiveJob 最大同时下载任务数
	 * @param broadCast 广播消息名称
	 */
	public Download(Context context, int maxActiveJob, String broadCast) {
		this.mContext = context;			//用于创建client
		this.maxActiveJob = maxActiveJob;
		mBroadCast = broadCast;
		mDbHelper = new DBHelper(mContext);
	}
	
	/**
	 * 向数据库插入一条新数据,用于新任务的启动
	 * @param url 下载链接地址
	 * @param path 存储路径
	 */
	private void addToQueue(String url, String path){
		// A new row starts with zero sizes and status NEW; url and path are bound as parameters.
		mDbHelper.getWritableDatabase().execSQL("INSERT INTO download (url, path, contentLength, downloadSize, status) VALUES (?, ?, 0, 0, '"+NEW+"')",
				new Object[]{String.valueOf(url), String.valueOf(path)});
	}	
	/**
	 * 删除数据库中的一条数据
	 * @param url 下载链接地址
	 */	
	private void deleteJobFromDB(String url){
		mDbHelper.getWritableDatabase().delete("download","url=?", new String[]{url});
	}
	
	/**
	 * 从下载队列中获取一个新任务启动,用于任务完成后或者增加新任务时
	 * @param url 完成任务的下载链接地址
	 */	
	private void fetchAJob(String url){
	/**
	 * 遍历mJobQueue查找等待任务
	 */		
		Iterator ir = Download.mJobQueue.entrySet().iterator();
		// Walks the queue in HashMap order, so the thread started is the first NEW one found, not
		// necessarily the one for url.
		while (ir.hasNext()){
			Map.Entry<String,DownloadThread> e = (Map.Entry<String,DownloadThread>)ir.next();
			DownloadThread downloadThread = e.getValue();
			if(NEW.equals(downloadThread.getStatus())){
				downloadThread.start();		//启动线程
				//广播消息
				Intent newIntent = new Intent(Download.mBroadCast);
				HashMap hp = new HashMap();
				hp.put("url", e.getKey());
				hp.put("status", "任务启动");
				newIntent.putExtra("DATA", hp);
				mContext.sendBroadcast(newIntent);				
				// Starts at most one thread per call.
				break;			//只需启动一个线程
			}
		}
	}
	
	/**
	 * 将从数据库里的查询结果数组转换成ArrayList
	 * @param cursor 查询结果返回的数据游标
	 */		
	private ArrayList getArrayListByCursor(Cursor cursor){
		// Reads the columns by position in the order url, path, contentLength, downloadSize,
		// status, which matches the SELECTs in query and queryAll. An empty cursor gives an empty
		// list.
		ArrayList result = new ArrayList();
		
		/**
		 * 下载任务信息以hashmap的形式存储(url-->key url,path,status,percent),
		 */		
		HashMap hp;
		String url;
		String status;
		String percent;
		String path;
		long contentLength;
		long downloadSize;
		
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			url = cursor.getString(0);
			path = cursor.getString(1);
			status = cursor.getString(4);
			contentLength = cursor.getLong(2);
			downloadSize = cursor.getLong(3);
			hp = new HashMap();
			hp.put("url", url);
			hp.put("path", path);
			hp.put("status", status);
			// A downloadSize of 0 short-circuits to "0%", even when contentLength is -1.
			percent = (downloadSize == 0) ? "0%" : getPercent(contentLength, downloadSize);
			hp.put("percent", percent);
			result.add(hp);
			cursor.moveToNext();
		}		
		return result;
	}
	
	
	/**
	 * 查询数据库，根据url查找数据条数
	 * @param url 下载链接地址
	 */		
	private int getCount(String url){
		// startJob and removeJob treat a count of exactly 1 as "row exists".
		Cursor cursor = mDbHelper.getReadableDatabase().rawQuery("SELECT url FROM download WHERE url=?", new String[]{String.valueOf(url)});
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	final HttpClient getHttpClient(){
		//创建client
		HttpParams httpParam = NetHelpers.setHttpParams(mContext,30000);
		return new DefaultHttpClient(httpParam);
	}
	/**
	 * 根据url从数据库中获取下载数据
	 * @param url 下载链接地址
	 */		
	final HashMap getInfoByUrl(String url){
		// Callers use this only after getCount has found a row; every column comes back as a
		// String.
		Cursor cursor = mDbHelper.getReadableDatabase().rawQuery("SELECT path, contentLength, downloadSize, status FROM download WHERE url=?", new String[]{String.valueOf(url)});
		HashMap result = new HashMap();
		cursor.moveToFirst();
		result.put("path", cursor.getString(0));
		result.put("contentLength", cursor.getString(1));
		result.put("downloadSize", cursor.getString(2));
		result.put("status", cursor.getString(3));
		cursor.close();
		return result;
	}
	
	private String getPercent(long contentLength, long downloadSize){
		String percent = "";
		// A contentLength of -1 means the length is unknown. Otherwise 512 of 2048 formats as
		// "25.00%", with the exact form depending on the locale.
		if(contentLength == -1){
			percent = "未知";
		}else{
	        NumberFormat numberFormat = NumberFormat.getPercentInstance();				
	        numberFormat.setMinimumFractionDigits(2);
	        percent = numberFormat.format((double)downloadSize/(double)contentLength);
		}
		return percent;
	}
	/**
	 * 判断当前下载任务是否已经完成,
	 * 完成则设置相关参数并从mJobQueue移除,修改数据库中的记录,然后广播消息
	 * 调用fetchAJob方法,从下载队列中获取一个新任务启动
	 * @param url 下载链接地址
	 * @param contentLength 文件长度
	 * @param downloadSize  当前已下载的大小
	 */		
	private void jobComplete(String url, long contentLength, long downloadSize){
		// The job is complete only when the length is known and the downloaded size has reached
		// it, e.g. 2048 of 2048.
		if(contentLength != -1 && contentLength <= downloadSize){
			DownloadThread downloadThread = (DownloadThread)mJobQueue.remove(url);
			downloadThread.threadStop();
			//设置数据状态
			updateStatus(url, COMPLETE);
			Intent complete = new Intent(mBroadCast);
			HashMap hp = new HashMap();
			hp.put("url", url);
			hp.put("status", "任务结束");
			complete.putExtra("DATA", hp);
			mContext.sendBroadcast(complete);
			// Called after the removal, so the freed slot can start another NEW thread.
			fetchAJob(url);
		}		
	}
	
	private void updateStatus(String url, String status){
		ContentValues values = new ContentValues();
		values.put("status", status);
		mDbHelper.getWritableDatabase().update("download", values, "url=?", new String[]{url});		
	}
	
	
	/**
	 * 向数据库插入数据
	 * @param url 下载链接地址
	 * @param contentLength 文件长度
	 * @param downloadSize  当前已下载的大小
	 */		
	final void writeToDB(String url, String path, long contentLength, long downloadSize){
		ContentValues values = new ContentValues();
		values.put("contentLength", contentLength);
		values.put("downloadSize", downloadSize);
		// Every progress update sets the status back to RUNNING.
		values.put("status", RUNNING);
		mDbHelper.getWritableDatabase().update("download", values, "url=?", new String[]{url});

		String percent;
		Intent newIntent = new Intent(mBroadCast);
		HashMap hp = new HashMap();
		hp.put("url", url);
		percent = getPercent(contentLength, downloadSize);
		hp.put("percent", percent);
		hp.put("status", "下载中");
		newIntent.putExtra("DATA", hp);
		mContext.sendBroadcast(newIntent);
		
		// Runs after the progress broadcast, so listeners get the final percent before the "任务结束"
		// broadcast.
		jobComplete(url, contentLength, downloadSize);	//判断是否下载完成	
		
	}
	
	
	/**
	 * 根据提供的url列表从数据库返回相应Job的数据
	 * @param urlList 链接地址列表
	 */		
	public ArrayList query(String[] urlList){
		String sql 		= "";		//查询条件
		// Builds one placeholder per URL: three URLs give "url=? or url=? or url=?". At least one
		// URL is expected.
		int i, urlListSize	= urlList.length;
		String[] args = new String[urlListSize];
		for(i=0; i<urlListSize-1; i++){
			sql += "url=? or ";
			args[i] = String.valueOf(urlList[i]);
		}
		sql += "url=?";
		args[urlListSize-1] = String.valueOf(urlList[urlListSize-1]);
		
		Cursor cursor 	= mDbHelper.getReadableDatabase().rawQuery("SELECT url, path, contentLength, downloadSize, status FROM download WHERE "+sql, args);
		ArrayList result = getArrayListByCursor(cursor);
		cursor.close();
		
		return result;		
	}
	
	/**
	 * 从数据库里获取所有Job的信息
	 */		
	public ArrayList queryAll(){
		Cursor cursor = mDbHelper.getReadableDatabase().rawQuery("SELECT url, path, contentLength, downloadSize, status FROM download", null);
		ArrayList result = getArrayListByCursor(cursor);
		cursor.close();
		return result;
	}
	
	/**
	 * 在mJobQueue存在的情况下，移除并停止当前由url指定的工作；若数据库中存在该工作，删除数据库中的数据
	 * @param url 下载链接地址
	 */	
	public void removeJob(String url){
		// The thread is stopped only if it is queued; the row is deleted only when exactly one
		// exists.
		if(mJobQueue.containsKey(url)){
			DownloadThread downloadThread = (DownloadThread)mJobQueue.remove(url);
			downloadThread.threadStop();
		}
		if(getCount(url) == 1){
			deleteJobFromDB(url);
		}
	}
	/**
	 * 新工作启动
	 * 如果mJobQueue中已经存在相同的工作数据，并且当前状态为running，则不作处理
	 * 如果数据库中存在相同的工作，并且当前状态不是stop和running状态，则设置状态参数为1(继续),加入到工作队列
	 * 如果数据库中存在相同的工作，并且当前状态是stop或running状态，则设置状态参数为0(重新下载),加入到工作队列
	 * 如果数据库中没有，并且mJobQueue中也不存在相同的工作，则设置状态参数为1(继续),加入到工作队列，并向数据库中插入数据
	 * 若当前存在的同时下载的任务数小于最大同时下载工作数，则调用fetchAJob(url)，从队列中取一工作，启动线程
	 * @param url 下载链接地址
	 * @param path 下载文件的存储路径
	 */	
	public void startJob(String url, String path){
		//如果mJobQueue中已经存在相同的工作数据，并且当前状态为running，则不作处理
		if(mJobQueue.containsKey(url) && ((DownloadThread)mJobQueue.get(url)).getStatus() == RUNNING){
		}else{		
			//如果数据库中存在相同的工作，并且当前状态不是stop和running状态，则读取已下载的文件大小为起始位置，重新开始新的线程
			if(getCount(url) == 1){
				// A row stays after completion, so a COMPLETE or NEW row gets argument 1, the same
				// as a brand-new job, while STOP or RUNNING gets 0.
				String status = (String)getInfoByUrl(url).get("status");
				if(STOP.equals(status) || RUNNING.equals(status)){		//如果状态为停止或者下载，则从头开始下载
					DownloadThread downloadThread = new DownloadThread(this, url, path, 0);
					mJobQueue.put(url, downloadThread);
				}else{
					DownloadThread downloadThread = new DownloadThread(this, url, path, 1);
					mJobQueue.put(url, downloadThread);
				}
			}else{
				//如果以上均没有，则向数据库中插入数据
				if(!mJobQueue.containsKey(url)){
					DownloadThread downloadThread = new DownloadThread(this, url, path, 1);
					mJobQueue.put(url, downloadThread);
					addToQueue(url, path);
				}
			}
			// fetchAJob may start a different waiting job than url.
			if(currentActiveJob < maxActiveJob){
				fetchAJob(url);
			}
		}
	}
	
	
	/**
	 * 在mJobQueue中存在相同的工作数据并且当前状态为runing的情况下，从mJobQueue移除，停止线程，并向数据库写入状态
	 * @param url 下载链接地址
	 */	
	public void stopJob(String url){
		if(mJobQueue.containsKey(url) && ((DownloadThread)mJobQueue.get(url)).getStatus() == RUNNING){
			// Removing the thread from the queue keeps fetchAJob from restarting it. The row is
			// kept with STOP, so a later startJob gives it argument 0.
			DownloadThread downloadThread = (DownloadThread)mJobQueue.remove(url);
			downloadThread.threadStop();
			updateStatus(url, STOP);
		}		
	}
}
