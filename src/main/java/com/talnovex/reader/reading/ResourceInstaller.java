/*
 * Installs a bundled book from a raw resource. The text is copied to a novelbox folder on external
 * storage when it is mounted and AppUtils reports more than 10 free, and otherwise to the app's
 * internal files folder. The cover is then copied from assets into the internal folder, and the
 * book is registered with BookDao. installResource returns 1 when neither place has room, 0 when
 * the book copy fails, 2 after an external install and 3 after an internal one.
 */
package com.talnovex.reader.reading;

import android.content.Context;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.storage.FileUtils;
import com.talnovex.reader.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// 包含在raw和assets文件夹下的数据，初始化时解析到sd卡
public class ResourceInstaller
{
	public static int installResource(Context context, int rawResource, String fileName, String bookName,
			String coverName, String author)
	{		
		StringBuffer path = new StringBuffer();
		boolean onSdCard = true;
		
		// 检查外部存储是否可用且空间足够
		if (FileUtils.isSdCardMounted() && AppUtils.getExternalFreeSpace() > 10L)
		{
			// 第一步：确定应用程序文件夹存在
			ensureDirectory();
			
			// 拼接路径
			path.append(FileUtils.getExternalPath());
			path.append(File.separator);
			path.append("novelbox");
			path.append(File.separator);
			path.append(fileName);
		}
		else if (AppUtils.getInternalFreeSpace() > 10L)
		{
			onSdCard = false;
			path.append(context.getFilesDir().getPath());
			path.append(File.separator);
			path.append(fileName);
		}
		else
		{
			return 1;
		}
		
		try
		{
			InputStream in = null;
			in = context.getResources().openRawResource(rawResource);
			if (in == null)
				return 0;

			File out = new File(path.toString());
			FileOutputStream fos = new FileOutputStream(out);
			// Copies in 4 KB chunks and writes only the bytes each read returned, since the last
			// chunk is usually short.
			byte[] buf = new byte[1024 * 4];
			for (;;)
			{
				int chunk = in.read(buf);
				if (chunk == -1)
				{
					break;
				}
				fos.write(buf, 0, chunk);
			}
			in.close();
			fos.close();
		}
		catch (IOException e)
		{
			return 0;
		}
		
		// 将封面也拷贝到指定目录
		StringBuffer coverPath = new StringBuffer();
		coverPath.append(context.getFilesDir().getPath());
		coverPath.append(File.separator);
		coverPath.append(coverName);
		// copyAsset swallows its own failures, so the book is registered even when the cover copy
		// fails.
		copyAsset(context, coverPath.toString(), coverName);
		
		// 注册电子书到数据库
		registerBook(context, path.toString(), bookName, author, coverPath.toString());
		
		if (onSdCard)
			return 2;
		else
			return 3;
	}
	
	// 确定应用文件夹存在
	private static void ensureDirectory()
	{
		// mkdir creates only the novelbox level under the external path.
		StringBuffer path = new StringBuffer(FileUtils.getExternalPath()).append(File.separator)
				.append("novelbox");
		File out = new File(path.toString());
		if (!out.exists())
			out.mkdir();
	}
	private static void copyAsset(Context context, String desPath, String srcAsset)
	{
		InputStream in = null;
		try
		{
			in = context.getResources().getAssets().open(srcAsset);
			if (in != null)
			{
				File out = new File(desPath);
				FileOutputStream fos = new FileOutputStream(out);
				byte[] buf = new byte[1024 * 4];
				for (;;)
				{
					int chunk = in.read(buf);
					if (chunk == -1)
					{
						break;
					}
					fos.write(buf, 0, chunk);
				}
				in.close();
				fos.close();
			}
		}
		catch (IOException e)
		{
			
		}
	}
	
	// 注册到数据库
	private static void registerBook(Context context, String path, String bookName, String author, 
			String coverPath)
	{
		// The stored path is where the text was copied to, on whichever storage was chosen.
		BookDao.getInstance(context).insertLocalBook(path, 2, author, bookName, coverPath); 
	}
}
