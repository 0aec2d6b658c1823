/*
 * Reads every audio entry from external media storage and turns each row into a MusicInfo with
 * path, title, album, artist, album key and a random rating. For each song, a second query on the
 * albums table, keyed by album key, looks up cover art. When no cover is found, the item falls
 * back to a bundled asset image. Every album cursor is closed inside the loop, and the media
 * cursor is closed at the end. A null or empty media query returns an empty list.
 */
package cn.evledex.thinkdrive.logic.sharefileservice.muisc;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Media;

import cn.evledex.thinkdrive.logic.db.model.MusicInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 
 * 获取音乐列表
 * 
 *
 */
public class MusicService {

	public static List<MusicInfo> getMultiData(Context context) {
		List<MusicInfo> list = new ArrayList<MusicInfo>();
		ContentResolver musicResolver = context.getContentResolver();
		Cursor musicCursor = musicResolver.query(Media.EXTERNAL_CONTENT_URI, null, null, null, null);

		if (musicCursor != null && musicCursor.getCount() > 0) {
			musicCursor.moveToFirst();
			while (!musicCursor.isAfterLast()) {
				MusicInfo musicItem = new MusicInfo();
				// The rating is pseudo-random: nextInt is passed through Math.abs and taken modulo
				// 10, so 1234567 gives 7.
				Random rand = new Random();
				int x = rand.nextInt();
				x = Math.abs(x);
				x = x % 10;

				musicItem.setMusicRating(x);

				int musicColumnIndex = musicCursor.getColumnIndex(Media.DATA);
				String musicPath = musicCursor.getString(musicColumnIndex);
				musicItem.setMusicPath(musicPath);

				musicColumnIndex = musicCursor.getColumnIndex(Media.TITLE);
				String musicName = musicCursor.getString(musicColumnIndex);
				musicItem.setMusicName(musicName);

				musicColumnIndex = musicCursor.getColumnIndex(Media.ALBUM);
				String musicAlbum = musicCursor.getString(musicColumnIndex);
				musicItem.setMusicAlbum(musicAlbum);

				musicColumnIndex = musicCursor.getColumnIndex(Media.ARTIST);
				String musicArtist = musicCursor.getString(musicColumnIndex);
				musicItem.setMusicArtist(musicArtist);

				musicColumnIndex = musicCursor.getColumnIndex(Media.ALBUM_KEY);
				String musicAlbumKey = musicCursor.getString(musicColumnIndex);
				musicItem.setMusicAlbumKey(musicAlbumKey);

				// The album key binds to the ? placeholder, so it is passed as a query parameter
				// and not spliced into the selection text.
				String[] arg = { musicAlbumKey };

				ContentResolver albumResolver = context.getContentResolver();
				Cursor albumCursor = albumResolver.query(
						Albums.EXTERNAL_CONTENT_URI, null,
						Albums.ALBUM_KEY + " = ?", arg, null);

				if (albumCursor != null && albumCursor.getCount() > 0) {
					albumCursor.moveToFirst();
					int albumArtColumnIndex = albumCursor
							.getColumnIndex(Albums.ALBUM_ART);
					String albumArt = albumCursor
							.getString(albumArtColumnIndex);
					// A missing album row and a null or empty ALBUM_ART value both fall back to
					// the same asset path.
					if (albumArt == null || "".equals(albumArt)) {

						musicItem
								.setMusicAlbumArtPath("file:///android_asset/audio_mp3_play.png");
					} else {
						musicItem.setMusicAlbumArtPath(albumArt);
					}
				} else {
					musicItem
							.setMusicAlbumArtPath("file:///android_asset/audio_mp3_play.png");
				}
				// Closed on every iteration, because each song opens its own album cursor.
				if (albumCursor != null) {
					albumCursor.close();
				}
				list.add(musicItem);
				// Advancing past the last row makes isAfterLast true, which ends the loop.
				musicCursor.moveToNext();
			}
		}
		if (musicCursor != null) {
			musicCursor.close();
		}
		return list;
	}

}
