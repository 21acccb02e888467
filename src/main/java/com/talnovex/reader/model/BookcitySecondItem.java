/*
 * Carries a second-level category between screens as a Parcel. It keeps both the parent category
 * id and its own id, so the book list can send cid and scid together.
 */
package com.talnovex.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A second-level category, filled by SecondCategoryTask and handed to its book list in the
 * "item" extra.
 */
public class BookcitySecondItem implements Parcelable {
	/**
	 * The top-level category, sent as cid.
	 */
	public int categoryId;
	/**
	 * Sent as scid.
	 */
	public int secondCategoryId;
	public String name;
	public String primaryDesc;
	public String secondaryDesc;
	public String coverUrl;

	public static final Parcelable.Creator<BookcitySecondItem> CREATOR = new Parcelable.Creator<BookcitySecondItem>() {
		public BookcitySecondItem createFromParcel(Parcel in) {
			BookcitySecondItem item = new BookcitySecondItem();
			// Reads two ints first, then four strings, exactly as writeToParcel writes them. A
			// field added to one method must go into the other at the same place.
			item.categoryId = in.readInt();
			item.secondCategoryId = in.readInt();
			item.name = in.readString();
			item.primaryDesc = in.readString();
			item.secondaryDesc = in.readString();
			item.coverUrl = in.readString();
			return item;
		}

		public BookcitySecondItem[] newArray(int size) {
			return new BookcitySecondItem[size];
		}
	};

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(categoryId);
		out.writeInt(secondCategoryId);
		out.writeString(name);
		out.writeString(primaryDesc);
		out.writeString(secondaryDesc);
		out.writeString(coverUrl);
	}
}
