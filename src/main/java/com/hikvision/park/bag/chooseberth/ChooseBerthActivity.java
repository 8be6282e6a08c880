/*
 * Lists every berth from the passed floors in a single-choice list and pre-checks the one whose
 * number matches the current choice. The tapped berth is returned at once with RESULT_OK. Leaving
 * without a tap sets no result, so the caller gets the default canceled result.
 */
package com.hikvision.park.bag.chooseberth;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingFloorInfo;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.dialog.ChooseBerthDialog;
import com.hikvision.park.wafangdian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择带锁车位：参数 bundle（parking_floors_info 各层车位、choose_berth 已选的），选中的车位以 berth 返回
 */
public class ChooseBerthActivity extends BaseActivity {

    @SuppressWarnings("unchecked")
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choice_list);
        // The confirm button is hidden because one tap both selects and returns.
        findViewById(R.id.confirm_btn).setVisibility(android.view.View.GONE);
        setToolbarTitle(getString(R.string.choose_berth));
        Bundle bundle = getIntent().getBundleExtra("bundle");
        List<String> names = new ArrayList<>();
        // ChooseBerthDialog.berths fills names while returning berths. List positions index both
        // lists, so they must match one to one.
        List<Berth> berths = ChooseBerthDialog.berths(
                (List<ParkingFloorInfo>) bundle.getSerializable("parking_floors_info"), names);
        Berth chosen = (Berth) bundle.getSerializable("choose_berth");
        ListView listView = findViewById(R.id.choice_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Berths are matched by berth number; with no chosen berth, nothing is checked.
        for (int i = 0; i < berths.size(); i++) {
            listView.setItemChecked(i, chosen != null && berths.get(i).getBerthNo().equals(chosen.getBerthNo()));
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Returns the tapped berth under the berth key and closes at once.
            setResult(RESULT_OK, new Intent().putExtra("berth", berths.get(position)));
            finish();
        });
    }
}
