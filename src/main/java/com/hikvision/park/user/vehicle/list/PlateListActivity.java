/*
 * Lets the user pick vehicles for a bag rule from a server list of JSON plate objects. The bag
 * type chooses a field suffix, so the same objects supply either the month or the per-time
 * eligibility and explanation. The plates field keeps the raw objects in row order, and both the
 * row click handler and the confirm button index into it by position. In single mode the first
 * eligible tap returns at once. In multiple mode the list's checked state decides what confirm
 * returns.
 */
package com.hikvision.park.user.vehicle.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cloud.api.ApiClient;
import com.cloud.api.bean.PlateInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.wafangdian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择办理包月的车辆：参数 bundle（bag_rule_id、bag_type 1 包月 / 2 按次、is_support_multiple、choose_plate_nos 已选的车牌）。
 * 不能办理的车辆显示原因、点了提示原因。单选时点一辆即返回 plate_info，多选时勾选后确定返回 plate_infos；is_multiple 说明是哪种
 */
public class PlateListActivity extends BaseActivity {

    private final List<JsonObject> plates = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choice_list);
        setToolbarTitle(getString(R.string.please_choose_vehicle));
        Bundle bundle = getIntent().getBundleExtra("bundle");
        boolean multiple = bundle.getBoolean("is_support_multiple");
        // bag_type 1 reads canBagMonth and explainMonth; any other value reads canBagTime and
        // explainTime.
        String suffix = bundle.getInt("bag_type") == 1 ? "Month" : "Time";
        // May be null, in which case no row starts checked.
        List<String> chosen = (List<String>) bundle.getSerializable("choose_plate_nos");
        ListView listView = findViewById(R.id.choice_lv);
        listView.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        ApiClient.create(this).bagPlates(bundle.getLong("bag_rule_id")).subscribe(list -> {
            // Appended without clearing. The request is made once per initView, so indexes here
            // match the adapter's rows.
            plates.addAll(list);
            List<String> names = new ArrayList<>();
            for (JsonObject plate : list) {
                String explain = plate.get("explain" + suffix).getAsString();
                // Row text is the plate number, followed by the explanation on a second line when
                // it is not empty. An empty explanation gives a one-line row.
                names.add(plate.get("plateNo").getAsString() + (explain.isEmpty() ? "" : "\n" + explain));
            }
            listView.setAdapter(new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                    : android.R.layout.simple_list_item_1, names));
            // Pre-checks rows whose plate number is in the chosen list. In single mode the list's
            // choice mode is none, so these calls change nothing.
            for (int i = 0; i < list.size(); i++) {
                listView.setItemChecked(i, chosen != null && chosen.contains(list.get(i).get("plateNo").getAsString()));
            }
        }, e -> ToastUtils.showShortToast(this, BasePresenter.errorText(this, e), false));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            JsonObject plate = plates.get(position);
            // Only canBag equal to 1 is eligible. Otherwise the check the list just applied is
            // undone and the explanation is shown, so an ineligible plate can never be returned.
            if (plate.get("canBag" + suffix).getAsInt() != 1) {
                listView.setItemChecked(position, false);
                ToastUtils.showShortToast(this, plate.get("explain" + suffix).getAsString(), false);
            } else if (!multiple) {
                // Single mode returns one PlateInfo under plate_info and finishes without waiting
                // for confirm.
                setResult(RESULT_OK, new Intent().putExtra("is_multiple", false).putExtra("plate_info", plateInfo(plate)));
                finish();
            }
        });
        View confirm = findViewById(R.id.confirm_btn);
        // The confirm button is shown only in multiple mode; single mode returns from the row
        // click.
        confirm.setVisibility(multiple ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(v -> {
            ArrayList<PlateInfo> result = new ArrayList<>();
            // Walks plates rather than the adapter, relying on both having the same order.
            for (int i = 0; i < plates.size(); i++) {
                if (listView.isItemChecked(i)) {
                    result.add(plateInfo(plates.get(i)));
                }
            }
            // Returns an empty list if nothing is checked.
            setResult(RESULT_OK, new Intent().putExtra("is_multiple", true).putExtra("plate_infos", result));
            finish();
        });
    }

    private static PlateInfo plateInfo(JsonObject plate) {
        // Gson maps the object's fields onto PlateInfo by name. Fields PlateInfo does not declare
        // are ignored.
        return new Gson().fromJson(plate, PlateInfo.class);
    }
}
