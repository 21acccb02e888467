/*
 * Scans a text book on a background thread for chapter heading lines and stores them.
 * doInBackground passes the path in params[0] to scanChapters. scanChapters reads the file line by
 * line in PageView.charset, so that static must be set before execute. It keeps a running byte
 * offset and records each short matching line as a Chapter with its offset and percent. The list
 * is then saved through BookDao with the book's chapter status, and onPostExecute hands control to
 * onPostScan on the UI thread for subclasses to override.
 */
package com.talnovex.reader.reading;

import android.content.Context;
import android.os.AsyncTask;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.Chapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ChapterScanTask extends AsyncTask<String, Void, Void>
{
	private Context context;
	private int bookId;
	
	public ChapterScanTask(Context context, int bookId)
	{
		this.context = context;
		this.bookId = bookId;
	}

	@Override
	protected void onPreExecute()
	{
		
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		return scanChapters(params);
	}
	
	/**
	 * Hook for subclasses, called from onPostExecute once scanChapters has returned, whether or
	 * not the scan saved anything.
	 */
	protected void onPostScan(Void v)
	{
		
	}
	
	@Override
	protected void onPostExecute(Void v)
	{
		onPostScan(v);
	}
	
	protected Void scanChapters(String... params)
	{
		long fileLength = 0L;
		
		ArrayList<Chapter> chapters = new ArrayList<Chapter>();
		Chapter chapter = null;

		try
		{
			File scanFile = new File(params[0]);
			if (scanFile.canRead())
				fileLength = scanFile.length();
			int encodeLength = 0;
			String content = null;
			
			// Matches a trimmed line that begins with 第, then one to five characters of any kind,
			// then one of the listed section markers.
			Pattern pattern = Pattern.compile("^第(.{1,5})(章|卷|部|篇|回|节|集)");
			BufferedReader reader = null;
			// 扫描文本文件
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(params[0])), 
					PageView.charset));
			while ((content = reader.readLine()) != null)
			{
				if (pattern.matcher(content.trim()).find())
				{
					// The length test uses the untrimmed line, so long lines that only start like
					// a heading are skipped.
					if (content.length() < 30)
					{
						chapter = new Chapter();
						chapter.title = content.trim();
						chapter.position = encodeLength;
						chapter.bookId = bookId;
						// Percent is offset over file size: offset 5000 in a 20000-byte file gives
						// "25.00%".
						chapter.percent = new StringBuilder(new DecimalFormat("0.00")
						.format((float) (encodeLength * 1.0 / fileLength) * 100.0F)).append("%")
						.toString();
						chapters.add(chapter);
					}
				}
				
				// readLine drops the terminator, so 2 bytes are added for every line to keep
				// encodeLength counting byte offsets.
				encodeLength += content.getBytes(PageView.charset).length + 2;
			}
			reader.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A failed scan saves nothing, so the next open scans again.
			return null;
		}
		
		// 保存chapter并更新电子书解析状态
		BookDao dao = BookDao.getInstance(context);
		dao.insertChapters(chapters);
		// An empty chapter list still records the book as scanned, with status 1 instead of 2.
		dao.updateChapterStatus(bookId, 
				chapters.size() > 0 ? 2 : 1);
		
		return null;
	}
}
