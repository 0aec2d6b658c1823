package cn.evledex.thinkdrive.ui.widgets.lockpattern;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Stores gesture patterns under a key ("user_key", "temp_user_key"). Only a SHA-1 hash of the
 * cell sequence is kept. Also keeps the stealth flag, the error-lock flag and the account the
 * pattern belongs to.
 */
public class LockPatternUtils {

	private static final String PREFS_NAME = "lock_pattern";
	private static final String KEY_USER = "user_key";
	private static final String KEY_TEMP_USER = "temp_user_key";
	private static final String KEY_ACCOUNT = "lock_pattern_account";
	private static final String KEY_STEALTH = "lock_pattern_stealth";
	private static final String KEY_ERROR_LOCKED = "lock_pattern_error_locked";

	private static LockPatternUtils instance;

	private SharedPreferences preferences;

	private LockPatternUtils(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized LockPatternUtils getInstance(Context context) {
		if (instance == null) {
			instance = new LockPatternUtils(context);
		}
		return instance;
	}

	/**
	 * @return 1 when the pattern matches the one stored under key, 0 when it does not, -1 when no
	 *         pattern is stored there
	 */
	public int checkPattern(List<LockPatternView.Cell> pattern, String key) {
		String stored = getLockPaternString(key);
		if (stored.equals("")) {
			return -1;
		}
		return stored.equals(patternToHash(pattern)) ? 1 : 0;
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern, String key) {
		preferences.edit().putString(key, patternToHash(pattern)).commit();
	}

	public void saveLockPatternCurrentAccount(String userName) {
		preferences.edit().putString(KEY_ACCOUNT, userName).commit();
	}

	/**
	 * Removes the user's pattern, the temporary one, the owning account and the error lock.
	 */
	public void clearLock() {
		preferences.edit().remove(KEY_USER).remove(KEY_TEMP_USER).remove(KEY_ACCOUNT)
				.putBoolean(KEY_ERROR_LOCKED, false).commit();
	}

	public void clearLock(String key) {
		preferences.edit().remove(key).commit();
	}

	/**
	 * @return the stored hash, or "" when there is none
	 */
	public String getLockPaternString(String key) {
		return preferences.getString(key, "");
	}

	public boolean isStealth() {
		return preferences.getBoolean(KEY_STEALTH, false);
	}

	public void setStealthMode(boolean stealth) {
		preferences.edit().putBoolean(KEY_STEALTH, stealth).commit();
	}

	public boolean isErrorLocked() {
		return preferences.getBoolean(KEY_ERROR_LOCKED, false);
	}

	public void setErrorLocked(boolean locked) {
		preferences.edit().putBoolean(KEY_ERROR_LOCKED, locked).commit();
	}

	private static String patternToHash(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		byte[] cells = new byte[pattern.size()];
		for (int i = 0; i < pattern.size(); i++) {
			LockPatternView.Cell cell = pattern.get(i);
			cells[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(cells);
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
