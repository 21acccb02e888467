/*
 * Carries one book between screens through a Parcel. The constructor sets all five fields,
 * writeToParcel writes them out, and CREATOR reads them back through the same constructor.
 */
package com.talnovex.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The book handed to the detail screen in the "book" extra. The detail loads by id.
 */
public class BookcityDetailItem implements Parcelable {
	public String category;
	public String coverUrl;
	public String name;
	public String author;
	public int id;

	public static final Parcelable.Creator<BookcityDetailItem> CREATOR = new Parcelable.Creator<BookcityDetailItem>() {
		public BookcityDetailItem createFromParcel(Parcel in) {
			// Arguments are read in the order writeToParcel writes them: four strings, then the
			// int id. Changing either side alone scrambles the fields.
			return new BookcityDetailItem(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
		}

		public BookcityDetailItem[] newArray(int size) {
			return new BookcityDetailItem[size];
		}
	};

	public BookcityDetailItem(String category, String coverUrl, String name, String author, int id) {
		this.category = category;
		this.coverUrl = coverUrl;
		this.name = name;
		this.author = author;
		this.id = id;
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(category);
		out.writeString(coverUrl);
		out.writeString(name);
		out.writeString(author);
		out.writeInt(id);
	}
}
