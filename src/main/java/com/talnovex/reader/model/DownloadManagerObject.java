/*
 * Passes the picked download source and its book from the detail screen to the download screen as
 * a Parcel. writeToParcel flattens the eight fields, and CREATOR rebuilds them in the same order.
 */
package com.talnovex.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picked download source of a book, handed to the download screen in the "dmo" extra.
 */
public class DownloadManagerObject implements Parcelable {
	public String bookName;
	public int bookId;
	public String author;
	public String coverUrl;
	public String url;
	public String size;
	public String format;
	/**
	 * Position of the source in the detail's source list.
	 */
	public int source;

	public static final Parcelable.Creator<DownloadManagerObject> CREATOR = new Parcelable.Creator<DownloadManagerObject>() {
		public DownloadManagerObject createFromParcel(Parcel in) {
			// Reads a string, an int, four strings and a final int, matching writeToParcel field
			// for field. The two ints sit at positions two and eight, so reordering one side alone
			// shifts every later value.
			DownloadManagerObject item = new DownloadManagerObject();
			item.bookName = in.readString();
			item.bookId = in.readInt();
			item.author = in.readString();
			item.coverUrl = in.readString();
			item.url = in.readString();
			item.size = in.readString();
			item.format = in.readString();
			item.source = in.readInt();
			return item;
		}

		public DownloadManagerObject[] newArray(int size) {
			return new DownloadManagerObject[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(bookName);
		out.writeInt(bookId);
		out.writeString(author);
		out.writeString(coverUrl);
		out.writeString(url);
		out.writeString(size);
		out.writeString(format);
		out.writeInt(source);
	}
}
