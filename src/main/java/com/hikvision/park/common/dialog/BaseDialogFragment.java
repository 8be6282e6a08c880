package com.hikvision.park.common.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * 对话框基类
 */
public class BaseDialogFragment extends DialogFragment {
}
