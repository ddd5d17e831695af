/*
 * Builds a full-width, non-cancelable spinner progress dialog with a custom theme and drawable. It
 * is returned unshown, so the caller must call show() and later dismiss().
 */
package com.norrora.Dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.norrora.R;

public class DialogUtils {

    public static ProgressDialog progressDialog(Context context, String msg){

        ProgressDialog dialog=new ProgressDialog(context,R.style.MyTheme);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);

        dialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.custome_progress_dialog));

        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Must come before show(), because a window feature cannot be requested once the dialog's
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        dialog.setCancelable(false);
        return dialog;
    }
}
