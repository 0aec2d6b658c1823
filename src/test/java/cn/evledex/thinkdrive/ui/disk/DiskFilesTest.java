package cn.evledex.thinkdrive.ui.disk;

import static cn.evledex.thinkdrive.ui.disk.MyDiskTest.later;
import static cn.evledex.thinkdrive.ui.disk.MyDiskTest.waitForList;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * What the file-opening and category tests share: six files of different kinds on the stand-in
 * and the main screen listing them. (One test per class: the app keeps its state in statics.)
 */
public abstract class DiskFilesTest extends UiTestSupport {

	protected MainActivity main;
	protected DiskFileManagerView list;
	protected String photoId;

	@Before
	public void setUp() throws Exception {
		server.putFile(ALICE, "notes.txt", "read me".getBytes("UTF-8"), later(1));
		photoId = server.putFile(ALICE, "photo.jpg", new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2 }, later(2));
		server.putFile(ALICE, "song.mp3", new byte[] { 3, 4, 5 }, later(3));
		server.putFile(ALICE, "manual.pdf", "%PDF-1.4".getBytes("UTF-8"), later(4));
		server.putFile(ALICE, "clip.mp4", new byte[] { 6 }, later(5));
		server.putFile(ALICE, "data.bin", new byte[] { 7 }, later(6));
		main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		list = (DiskFileManagerView) main.findViewById(R.id.disk_file_listview);
		waitForList(list, "data.bin", "clip.mp4", "manual.pdf", "song.mp3", "photo.jpg", "notes.txt");
	}
}
