/*
 * Lists every berth of every floor in one single-choice dialog and preselects the berth whose
 * number matches the earlier choice. A tap closes the dialog and reports the picked Berth to the
 * listener.
 */
package com.hikvision.park.common.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingFloorInfo;
import com.hikvision.park.wafangdian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择带锁车位：参数 list（各层的 ParkingFloorInfo）、choose_berth（已选的车位，可无）
 */
public class ChooseBerthDialog extends BaseDialogFragment {

    private BerthSelectListener listener;

    public void setOnBerthSelectListener(BerthSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 各层的车位排成一列，名称为“楼层 车位号”
     */
    public static List<Berth> berths(List<ParkingFloorInfo> floors, List<String> names) {
        List<Berth> berths = new ArrayList<>();
        for (ParkingFloorInfo floor : floors) {
            for (Berth berth : floor.getBerths()) {
                berths.add(berth);
                names.add(floor.getFloorName() + " " + berth.getBerthNo());
            }
        }
        return berths;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        List<String> names = new ArrayList<>();
        List<Berth> berths = berths((List<ParkingFloorInfo>) requireArguments().getSerializable("list"), names);
        Berth chosen = (Berth) requireArguments().getSerializable("choose_berth");
        int checked = -1;
        // Matches by berth number only: if two floors share a number the last match wins, and no
        // match leaves -1, which checks no row.
        for (int i = 0; i < berths.size(); i++) {
            if (chosen != null && berths.get(i).getBerthNo().equals(chosen.getBerthNo())) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.choose_berth)
                .setSingleChoiceItems(names.toArray(new String[0]), checked, (dialog, which) -> {
                    dismiss();
                    // which is the tapped row index, and it is valid for berths because names and
                    // berths were built together.
                    listener.onBerthSelected(berths.get(which));
                })
                .create();
    }

    public interface BerthSelectListener {

        void onBerthSelected(Berth berth);
    }
}
