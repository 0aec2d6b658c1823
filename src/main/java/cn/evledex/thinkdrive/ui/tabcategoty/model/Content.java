/*
 * Carries one category page's category value across a Parcel; writeToParcel writes that single int
 * and CREATOR reads it back.
 */
package cn.evledex.thinkdrive.ui.tabcategoty.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What one category page shows: its TabCategoryType value.
 */
public class Content implements Parcelable {
	/**
	 * Stays 0 until setFileCategoty is called.
	 */
	private int fileCategoty = 0;

	public Content() {
	}

	public void setFileCategoty(int fileCategoty) {
		this.fileCategoty = fileCategoty;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(fileCategoty);
	}

	public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
		@Override
		public Content createFromParcel(Parcel source) {
			Content content = new Content();
			// Reads back the one int writeToParcel wrote; if fields are added, both sides must
			// keep the same order.
			content.fileCategoty = source.readInt();
			return content;
		}

		@Override
		public Content[] newArray(int size) {
			return new Content[size];
		}
	};
}
