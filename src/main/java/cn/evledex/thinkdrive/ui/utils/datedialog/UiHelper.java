package cn.evledex.thinkdrive.ui.utils.datedialog;

import android.content.Context;
import android.view.View;

/**
 * Font helper for the date dialog. The app ships no STHeiti Light font, so the views keep the
 * system font.
 */
public class UiHelper {

	public static void changeSTHeitiLightFonts(Context context, View view) {
	}
}
