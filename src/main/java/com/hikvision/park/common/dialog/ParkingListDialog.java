/*
 * Lists the car parks from the Bundle's "park_info_list" in a RecyclerView and, on the buy button,
 * passes the whole Bundle to BagOrderCreateActivity under the extra "bundle". The constructor
 * builds the view and adapter, and showDialog shows the dialog and stretches its window to full
 * width.
 */
package com.hikvision.park.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.ParkingInfo;
import com.hikvision.park.bag.BagOrderCreateActivity;
import com.hikvision.park.common.compat.adapter.CommonAdapter;
import com.hikvision.park.common.compat.adapter.base.ViewHolder;
import com.hikvision.park.wafangdian.R;

import java.util.List;

/**
 * 包月规则适用的车场（参数 park_info_list），办理时参数（还有 bag_rule_id）交给办理包月页面
 */
public class ParkingListDialog extends Dialog {

    public ParkingListDialog(Activity activity, Bundle bundle) {
        super(activity);
        setContentView(R.layout.dialog_parking_list);
        // Unchecked cast of the serialized list; the adapter and the divider check inside convert
        // both read this same list object.
        final List<ParkingInfo> parkingInfos = (List<ParkingInfo>) bundle.getSerializable("park_info_list");
        RecyclerView recyclerView = findViewById(R.id.parking_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new CommonAdapter<ParkingInfo>(activity,
                R.layout.parking_info_simple_list_item_layout, parkingInfos) {
            @Override
            protected void convert(ViewHolder holder, ParkingInfo parkingInfo, int position) {
                // The per-item title of the shared row layout is always hidden in this dialog.
                holder.setVisible(R.id.title_tv, false);
                // The divider is drawn only between rows: with 3 parks, positions 0 and 1 show it,
                // and position 2 hides it because 2 + 1 = 3 is not less than 3.
                holder.setVisible(R.id.divider_line, position + 1 < parkingInfos.size());
                holder.setText(R.id.parking_name_tv, parkingInfo.getParkingName());
                holder.setText(R.id.parking_addr_tv, parkingInfo.getParkingAddr());
            }
        });
        findViewById(R.id.cancel_btn).setOnClickListener(v -> dismiss());
        // 办理：把同一份参数（车场、规则）交给办理包月页面
        findViewById(R.id.buy_btn).setOnClickListener(v -> {
            // The dialog is closed first, so it does not stay open over the screen that starts
            // next.
            dismiss();
            activity.startActivity(new Intent(activity, BagOrderCreateActivity.class).putExtra("bundle", bundle));
        });
    }

    public void showDialog() {
        show();
        // The width is set after show(); showing the dialog through show() alone keeps the default
        // dialog width.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
