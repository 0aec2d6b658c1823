/*
 * Shows the upload choices from a string array resource as a list dialog; a tap first closes the
 * dialog and then forwards the tapped row and its position to the listener passed to newInstance.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.evledex.thinkdrive.R;

/**
 * Upload chooser dialog. Rows in this order: image, video, document, camera, recording, new
 * folder; a tap closes the dialog and passes the row to the listener.
 */
public class FileTypeChooseFragment extends DialogFragment {
	/**
	 * Kept only in this instance, not in the arguments bundle, so a fragment the system rebuilds
	 * later has no listener and a tap just closes the dialog.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = null;

	public static FileTypeChooseFragment newInstance(AdapterView.OnItemClickListener listener) {
		FileTypeChooseFragment fragment = new FileTypeChooseFragment();
		fragment.onItemClickListener = listener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before the dialog's content is set, which DialogFragment does after
		// onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.file_type_choose_layout, container, false);
		ListView listView = (ListView) view.findViewById(R.id.lv_file_type);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.file_type_choose_item,
				R.id.tv_file_type, getResources().getStringArray(R.array.file_type_choose)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed before the listener runs, so whatever the listener opens appears with
				// this dialog already closing.
				dismiss();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(parent, view, position, id);
				}
			}
		});
		return view;
	}
}
