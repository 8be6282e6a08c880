/*
 * Shows a one-button alert whose title and message come from the fragment arguments "title" and
 * "content"; tapping the button just closes it.
 */
package com.hikvision.park.common.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.hikvision.park.wafangdian.R;

/**
 * 说明弹窗：参数 title、content
 */
public class DoubtExplainDialog extends BaseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws if the fragment was created without arguments, so callers must
        // set them before showing it.
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("content"))
                .setPositiveButton(R.string.i_know, null)
                .create();
    }
}
