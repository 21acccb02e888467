/*
 * Passes a ranking list's id and name between screens as a Parcel. writeToParcel and CREATOR must
 * handle the two fields in the same order.
 */
package com.talnovex.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A ranking list, filled by TopListTask and handed to the list's screen in the "site" extra.
 */
public class BookcityRankItem implements Parcelable {
	/**
	 * Sent as topid when the list's books load.
	 */
	public int id;
	public String name;

	public static final Parcelable.Creator<BookcityRankItem> CREATOR = new Parcelable.Creator<BookcityRankItem>() {
		public BookcityRankItem createFromParcel(Parcel in) {
			BookcityRankItem item = new BookcityRankItem();
			// Reads id and then name, the order writeToParcel writes them. A mismatch would read
			// the string's data as the int.
			item.id = in.readInt();
			item.name = in.readString();
			return item;
		}

		public BookcityRankItem[] newArray(int size) {
			return new BookcityRankItem[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(name);
	}
}
