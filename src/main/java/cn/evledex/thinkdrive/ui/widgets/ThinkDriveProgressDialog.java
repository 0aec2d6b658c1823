package cn.evledex.thinkdrive.ui.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Modal spinner dialog with a message, shown while a request runs.
 */
public class ThinkDriveProgressDialog extends ProgressDialog
{
    public ThinkDriveProgressDialog(Context context)
    {
        super(context);
        setIndeterminate(true);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCanceledOnTouchOutside(false);
    }
}
