package cn.evledex.thinkdrive.ui.fileshare.model;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What one share page shows (its share type) and the host screen's handler it reports to. Only the
 * share type is parcelled; the handler lives as long as the object does.
 */
public class Content implements Parcelable {
	private int shareType = 0;
	private Handler fileShareHandler = null;

	public Content() {
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public Handler getFileShareHandler() {
		return fileShareHandler;
	}

	public void setFileShareHandler(Handler fileShareHandler) {
		this.fileShareHandler = fileShareHandler;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(shareType);
	}

	public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
		@Override
		public Content createFromParcel(Parcel source) {
			Content content = new Content();
			content.shareType = source.readInt();
			return content;
		}

		@Override
		public Content[] newArray(int size) {
			return new Content[size];
		}
	};
}
