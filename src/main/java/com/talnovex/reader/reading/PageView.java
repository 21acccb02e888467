/*
 * Pages through a memory-mapped text file and draws one page of wrapped lines on a Canvas, with
 * the title, a clock and the reading percentage. mapFile must run first, and the static charset
 * must be set, because every reader decodes text and looks for newlines in that encoding. The
 * static pageStart and the instance pageEnd bound the current page as byte offsets. nextPage moves
 * pageStart to pageEnd and buildLines fills lines forward from there. prevPage walks backward with
 * loadPreviousPage and then rebuilds forward from the new start, and draw builds lines itself when
 * they are empty, so the first page draws without a page turn.
 */
package com.talnovex.reader.reading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.format.Time;
import android.util.TypedValue;

import com.talnovex.reader.R;
import com.talnovex.reader.util.TextConverter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.Vector;

//
// 负责解析文件，以及绘制一页中的内容
//
public class PageView
{
	// 当前读取到的位置
	public static int pageStart = 0;
	public static int batteryLevel = 0;
	// 字符编码
	public static String charset;
	// 行间距
	public static int lineSpacing;
	/**
	 * Pixel gap added above each text line; it comes from the constructor's lineSpacing argument,
	 * not from the static lineSpacing.
	 */
	private int rowGap;
	
	// 一页的结束位置
	public int pageEnd = 0;
	// 文件总长度
	private int fileLength = 0;
	// 背景图
	private Bitmap background = null;
	// 电子书文件
	private File file = null;
	/**
	 * Read-only view of the whole file; every offset in this class indexes it directly.
	 */
	private MappedByteBuffer buffer = null;
	private Context context;
	// 整个页面的宽度和高度
	private int width;
	private int height;
	// 第一页，最后一页
	private boolean firstPage, lastPage;
	// 字体大小
	private int textSize;
	// 是否要加下划线
	private boolean showUnderline;
	// 中文转换设置
	private int conversionMode;
	// 文字颜色
	private int textColor;
	// 背景色
	private int backgroundColor;
	// 夜间模式
	private boolean nightMode;
	// 页面绘制时用于缩放背景图片
	private Matrix matrix;
	private Paint textPaint, infoPaint;
	// 在内容区域内，每一行的宽度
	private float lineWidth;
	private float contentHeight;
	// 左、上边框距
	private int marginLeft, marginTop;
	// 百分比文本的宽度
	private float percentWidth;
	// 页面显示百分比的文本
	private String progressText;
	// 当前进度(主要用于显示阅读进度百分比)
	private float progress;
	private DecimalFormat percentFormat;
	private Time time;
	// 一页可以容纳多少行
	private int linesPerPage;
	// 该电子书的名字
	public String bookTitle;
	// 当前页面分行存储
	public Vector lines;
	// 分行线
	private Paint separatorPaint;
	
	/**
	 * Sets up the paints and page geometry once, so linesPerPage and lineWidth stay fixed for this
	 * instance. The static lineSpacing takes textLineSpacing, while rowGap takes the lineSpacing
	 * parameter, which shadows the static field inside the constructor.
	 */
	public PageView(Context context, int width, int height, int lineSpacing,
			int textSize, boolean showUnderline,
			int conversionMode, int textColor, int backgroundColor,
			int textLineSpacing, boolean nightMode, String bookTitle)
	{
		this.context = context;
		this.width = width;
		this.height = height;
		this.textSize = textSize;
		this.showUnderline = showUnderline;
		this.conversionMode = conversionMode;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		PageView.lineSpacing = textLineSpacing;
		this.nightMode = nightMode;
		
		this.bookTitle = String.format(context.getResources().getString(R.string.reader_book_name), bookTitle);
		
		this.marginLeft = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
		this.marginTop = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
		
		// 用于获取时间
		time = new Time(Time.getCurrentTimezone());
		
		// 当前页面分行存储
		lines = new Vector();
		// 背景图片绘制时候的缩放参数
		matrix = new Matrix();
		// 正文画笔，设置了字体大小和字体颜色
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(this.textSize);
		// 内容字体颜色
		textPaint.setColor(this.textColor);
		// 信息字体大小为10dp
		float dpTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		// 信息文字画笔
		infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		infoPaint.setTextAlign(Paint.Align.LEFT);
		infoPaint.setTextSize(dpTextSize);
		// 信息字体颜色
		infoPaint.setColor(this.textColor);
		
		// 显示百分比的宽度
		this.percentWidth = infoPaint.measureText("100.0%");
		
		// 正文区域的宽度和高度
		this.lineWidth = this.width - marginLeft * 2;
		// With marginTop at 15 pixels, a height of 800 leaves 770; a textSize of 30 and a rowGap
		// of 10 then give linesPerPage 770 / 40 = 19, truncated.
		this.contentHeight = this.height - marginTop * 2;
		
		// 行间距
		this.rowGap = lineSpacing;
		// 一页可显示的行数
		this.linesPerPage = (int) (this.contentHeight / (this.rowGap + this.textSize));
		// 阅读进度百分比格式
		this.percentFormat = new DecimalFormat("##.##");
		
		// 初始化分割线画笔
		separatorPaint = new Paint();
		separatorPaint.setTextAlign(Paint.Align.LEFT);
		separatorPaint.setStyle(Paint.Style.STROKE);
		separatorPaint.setStrokeWidth(0.0f);
		separatorPaint.setColor(nightMode ? 0xff404040 : 0xff000000);
		separatorPaint.setPathEffect(new DashPathEffect(new float[]{5, 3}, 1));
	}

	/**
	 * Maps the whole file read-only and returns its length. The length is kept as an int, so all
	 * offsets here are int byte positions. It must run before any paging or drawing, since every
	 * reader reads from buffer.
	 */
	public int mapFile(String filePath) throws IOException
	{
		file = new File(filePath);
		long len = file.length();
		fileLength = (int) len;
		// 将缓冲区映射到文件
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		buffer = raf.getChannel().map(
				FileChannel.MapMode.READ_ONLY, 0, len);
		// The mapping stays valid once the file is closed.
		raf.close();
		return fileLength;
	}

	/**
	 * Moves pageStart back by whole paragraphs until they wrap into at least linesPerPage lines or
	 * the file start is reached. It then drops surplus lines from the top and sets pageEnd to
	 * pageStart, so the following buildLines lays the page out forward from there.
	 */
	protected void loadPreviousPage()
	{	
		if (pageStart < 0)
			pageStart = 0;
		
		Vector<String> vector = new Vector<String>();
		String strParagraph = "";
		// 向前阅读
		while (vector.size() < linesPerPage && pageStart > 0)
		{
			Vector<String> lines = new Vector<String>();
			// Gets the paragraph that ends at pageStart, including its line end, and moves
			// pageStart to its first byte.
			byte[] paraBuf = readLineBefore(pageStart);
			pageStart -= paraBuf.length;
			try
			{
				strParagraph = new String(paraBuf, charset);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			strParagraph = strParagraph.replaceAll("\r\n", "");
			strParagraph = strParagraph.replaceAll("\n", "");

			// A blank paragraph still takes one line, so the gaps between paragraphs survive a
			// backward turn.
			if (strParagraph.length() == 0)
			{
				lines.add(strParagraph);
			}
			
			while (strParagraph.length() > 0)
			{
				int nSize = this.textPaint.breakText(strParagraph, true, this.lineWidth, null);
				lines.add(strParagraph.substring(0, nSize));
				strParagraph = strParagraph.substring(nSize);
				
			}
			// Paragraphs arrive newest first, so each one goes in front of the lines already
			// gathered.
			vector.addAll(0, lines);
		}
		
		// Each dropped top line moves pageStart forward by the length of that line's text in
		// charset bytes.
		while (vector.size() > linesPerPage)
		{
			try
			{
				pageStart += vector.get(0).getBytes(charset).length;
				vector.remove(0);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		pageEnd = pageStart;
	}

	public void setBackground(Bitmap bmp)
	{
		background = bmp;
	}
	
	/**
	 * The height and width arguments only scale the background against a 480 by 800 reference; the
	 * text, title and footer use the sizes given to the constructor. If lines is still empty after
	 * building, only the title and footer are drawn.
	 */
	public void draw(Canvas canvas, int height, int width, int traditional)
	{
		int y = marginTop;
		if (lines.size() == 0)
			lines = buildLines(traditional);
		
		if (lines.size() > 0)
		{
			if (background == null)
			{
				canvas.drawColor(this.backgroundColor);
			}
			else
			{
				// A 720 by 1200 surface, for example, gives a scale of 1.5 in both directions.
				matrix.setScale((float) (width / 480.0), (float) (height / 800.0));
				canvas.drawBitmap(background, matrix, null);
			}
			for (String line : (Vector<String>) lines)
			{
				// drawText places the baseline at y, so y advances first. The first baseline is
				// marginTop + textSize + rowGap.
				y += textSize + rowGap;
				// 绘制文本
				canvas.drawText(line, marginLeft, y, textPaint);
				// 绘制下划线
				if (showUnderline)
					canvas.drawLine(marginLeft, y + 5, this.width - marginLeft, y + 5, separatorPaint);
			}
		}
		
		// 绘制顶部电子书名称
		canvas.drawText(bookTitle, marginLeft, marginTop, infoPaint);
		
		// 获取并绘制时间
		time.setToNow();
		// The clock sits at the bottom left, 5 pixels above the page edge, placed by the
		// constructor's height.
		canvas.drawText(String.format("%02d:%02d", time.hour, time.minute), marginLeft,
				this.height - 5, infoPaint);
		
		// 绘制百分比
		progress = (float) (1.0 * pageStart / this.fileLength);
		// progress measures where the page starts, so offset 5000 of 20000 shows "25%"; the ##.##
		// pattern keeps at most two decimals.
		progressText = new StringBuilder(percentFormat.format(progress * 100))
				.append("%").toString();
		// 百分比居右显示，起始位置需减去文本宽度
		canvas.drawText(progressText, this.width - percentWidth - 5, this.height - 5, 
				infoPaint);
		
	}
	// 读取上一段落
	protected byte[] readLineBefore(int end)
	{
		// Scans backward from end for the newline before the paragraph that ends at end. The
		// newline just before end is skipped, so the result is the whole previous paragraph with
		// its own line end. In a one-byte charset, the bytes "ab\ncd\n" with end 6 skip the
		// newline at 5, stop at 2 and give the 3 bytes "cd\n".
		int begin;
		// The UTF-16 branches move one byte at a time and test each byte pair for a two-byte
		// newline in that byte order.
		if (charset.equals("UTF-16LE"))
		{
			// 从当前位置向前查找换行符(低字节在前)
			for (begin = end - 2; begin > 0; begin--)
			{
				byte low = buffer.get(begin);
				byte high = buffer.get(begin + 1);
				if (low == 0x0a && high == 0 && begin != end - 2)
				{
					begin += 2;
					break;
				}
			}
		}
		else if (charset.equals("UTF-16BE"))
		{
			// 从当前位置向前查找换行符(高字节在前)
			for (begin = end - 2; begin > 0; begin--)
			{
				byte high = buffer.get(begin);
				byte low = buffer.get(begin + 1);
				if (high == 0 && low == 0x0a && begin != end - 2)
				{
					begin += 2;
					break;
				}
			}
		}
		else
		{
			for (begin = end - 1; begin > 0; begin--)
			{
				byte b = buffer.get(begin);
				if (b == 0x0a && begin != end - 1)
				{
					begin += 1;
					break;
				}
			}
		}
		
		// 申请一行字节大小读入
		begin = begin < 0 ? 0 : begin;
		// With no earlier newline, the loop leaves begin at 0 or below, and after the clamp the
		// paragraph runs from the start of the file.
		byte[] paraBuf = new byte[end - begin];
		for (int i = 0; i < end - begin; i++)
			paraBuf[i] = buffer.get(begin + i);
		
		// 已经读完了上一行
		return paraBuf;
	}
	
	// 判断是否是第一页
	public boolean isFirstPage()
	{
		// firstPage is assigned only in prevPage, so it stays false until a backward turn reaches
		// the start.
		return firstPage;
	}
	
	// 读取一个paragraph
	protected byte[] readLineAfter(int begin) 
	{
		// Reads forward from begin up to and including the next newline, or to the end of the
		// file; the returned length is how far pageEnd advances. The UTF-16 loops take two bytes a
		// step and stop when fewer than two bytes remain.
		int end = begin;
		if (charset.equals("UTF-16LE"))
		{
			byte low, high;
			while (end < fileLength - 1)
			{
				low = buffer.get(end++);
				high = buffer.get(end++);
				if (low == 0x0a && high == 0)
					break;
			}
		}
		else if (charset.equals("UTF-16BE"))
		{
			byte high, low;
			while (end < fileLength - 1)
			{
				high = buffer.get(end++);
				low = buffer.get(end++);
				if (high == 0 && low == 0x0a)
					break;
			}
		}
		else
		{
			while (end < fileLength)
			{
				byte b = buffer.get(end++);
				if (b == 0x0a)
					break;
			}
		}
		
		int nParaSize = end - begin;
		byte[] buf = new byte[nParaSize];
		for (int i = 0; i < nParaSize; i++)
		{
			buf[i] = buffer.get(begin + i);
		}
		return buf;
	}
	/**
	 * Fills up to linesPerPage wrapped lines from pageEnd and leaves pageEnd just past the last
	 * text shown. Each paragraph's full length is added first. When the page fills mid-paragraph,
	 * the unshown rest and its line end are subtracted again. A 100-byte paragraph ending in \r\n
	 * with 40 bytes left over moves pageEnd back by 42, so the next page resumes at that text.
	 */
	protected Vector buildLines(int traditional)
	{
		Vector<String> vector = new Vector<String>();
		String strParagraph = "";
		int size = 0;
		while (vector.size() < linesPerPage && pageEnd < fileLength)
		{
			// 读取一行
			byte nParaBuf[] = readLineAfter(pageEnd);
			pageEnd += nParaBuf.length;
			try
			{
				strParagraph = new String(nParaBuf, PageView.charset);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			// The removed line end is remembered so it can be counted back in when part of the
			// paragraph does not fit.
			String strReturn = "";
			int i = strParagraph.indexOf("\r\n");
			if (i != -1)
			{
				strReturn = "\r\n";
				strParagraph = strParagraph.replaceAll("\r\n", "");
			}
			else
			{
				i = strParagraph.indexOf("\n");
				if (i != -1)
				{
					strReturn = "\n";
					strParagraph = strParagraph.replaceAll("\n", "");
				}
			}

			// Blank paragraphs add an empty line so they still take space on the page.
			if (strParagraph.length() == 0)
			{
				vector.add(strParagraph);
			}

			while (strParagraph.length() > 0)
			{
				// breakText gives how many characters, measured forward, fit within lineWidth.
				size = this.textPaint.breakText(strParagraph, true, this.lineWidth, null);
				vector.add(strParagraph.substring(0, size));
				strParagraph = strParagraph.substring(size);
				// Splitting stops once the page is full; the rest stays in strParagraph for the
				// pageEnd rollback below.
				if (vector.size() >= linesPerPage)
					break;
			}
			if (strParagraph.length() != 0)
			{
				try
				{
					pageEnd -= (strParagraph + strReturn)
							.getBytes(PageView.charset).length;
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		}
		// 繁简转换
		int index;
		// Runs after pageEnd is settled, so byte offsets always follow the file's text, not the
		// converted text. Mode 1 gives traditional, 2 simplified, anything else leaves lines
		// unchanged.
		switch (this.conversionMode)
		{
		case 1:
			index = 0;
			for (int count = vector.size(); index < count; index++)
			{
				try
				{
					vector.set(index, TextConverter.getInstance(context).toTraditional(vector.get(index)));
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			break;
		case 2:
			index = 0;
			for (int count = vector.size(); index < count; index++)
			{
				try
				{
					vector.set(index, TextConverter.getInstance(context).toSimplified(vector.get(index)));
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			break;
		}
		
		return vector;
	}
	
	public boolean isLastPage()
	{
		return lastPage;
	}
	// 翻到上一页
	public void prevPage(int traditional) throws IOException
	{
		// 已在文件开头，标记为第一页
		if (pageStart <= 0)
		{
			// At the start of the file the current lines are left in place, and only firstPage is
			// raised.
			pageStart = 0;
			firstPage = true;
		}
		else
		{
			firstPage = false;
			lines.clear();
			loadPreviousPage();
			// buildLines reads from pageEnd, which loadPreviousPage has set to the new pageStart.
			lines = buildLines(traditional);
		}
	}

	// 翻到下一页
	public void nextPage(int traditional) throws IOException
	{
		// At the end of the file the page stays unchanged and only lastPage is raised; lastPage is
		// assigned only in this method.
		if (pageEnd >= fileLength)
		{
			lastPage = true;
		}
		else
		{
			lastPage = false;	
			lines.clear();
			// The next page starts where buildLines last stopped.
			pageStart = pageEnd;
			lines = buildLines(traditional);
		}
	}
}
