/*
 * Opens the order check screen after a successful purchase, with the plates, berth and times that
 * PurchaseCallback captured, then finishes the current activity. PurchaseCallback posts it 200 ms
 * after success.
 */
package com.hikvision.park.bag;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.park.bag.checkorder.BagOrderCheckActivity;

class OpenCheckOrderTask implements Runnable {
    final PurchaseCallback callback;
    final String orderNo;

    OpenCheckOrderTask(PurchaseCallback callback, String orderNo) {
        this.callback = callback;
        this.orderNo = orderNo;
    }

    @Override
    public void run() {
        Intent intent = new Intent(callback.fragment.getActivity(),
                BagOrderCheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("plate_num_list", callback.fragment.getPlateNos(callback.plates));
        bundle.putString("berth_no", callback.berthNo);
        bundle.putString("start_time", callback.startTime);
        bundle.putString("end_name", callback.endTime);
        bundle.putString("order_no", orderNo);
        bundle.putBoolean("is_renew", false);
        intent.putExtra("bundle", bundle);
        callback.fragment.startActivity(intent);
        // Finishing the host activity removes the create screen from the back stack.
        callback.fragment.getActivity().finish();
    }
}
