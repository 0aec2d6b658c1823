/*
 * Reports screen on and off to a single listener. requestScreenStateUpdate registers one receiver
 * for both broadcasts on the given context and stores the listener that the receiver calls;
 * stopScreenStateUpdate unregisters it and drops the listener. The two calls are meant to be
 * paired on the same ScreenObserver, since only it holds the receiver to unregister.
 */
package cn.evledex.thinkdrive.ui.widgets.lockpattern;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports screen on / off through a receiver registered at run time (these broadcasts cannot be
 * received through the manifest).
 */
public class ScreenObserver {

	private Context mContext;
	private ScreenStateListener mScreenStateListener;
	private BroadcastReceiver mScreenReceiver;

	public ScreenObserver(Context context) {
		mContext = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mScreenStateListener = listener;
		// A second request only swaps the listener, so the receiver is never registered twice.
		if (mScreenReceiver != null) {
			return;
		}
		mScreenReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Checked on each broadcast because the listener can be replaced or cleared while
				// the receiver stays registered.
				if (mScreenStateListener == null) {
					return;
				}
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					mScreenStateListener.onScreenStateChange(true);
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					mScreenStateListener.onScreenStateChange(false);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mContext.registerReceiver(mScreenReceiver, filter);
	}

	public void stopScreenStateUpdate() {
		if (mScreenReceiver != null) {
			mContext.unregisterReceiver(mScreenReceiver);
			// Cleared so that a later request registers a new receiver.
			mScreenReceiver = null;
		}
		mScreenStateListener = null;
	}

	public interface ScreenStateListener {
		void onScreenStateChange(boolean isScreenOn);
	}
}
