/*
 * Lists the parkings a bag rule applies to and opens a parking's detail screen when one is tapped.
 * onCreate reads the list from the fragment arguments, and onCreateView binds the RecyclerView and
 * gives it a layout manager and divider. initData then fills the list if one was passed. Each row
 * hides its title and shows a divider line only when another row follows it.
 */
package com.hikvision.park.bag.suitableparkings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cloud.api.bean.ParkingInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.compat.adapter.CommonAdapter;
import com.hikvision.park.common.compat.adapter.base.ViewHolder;
import com.hikvision.park.detail.ParkingDetailActivity;
import com.hikvision.park.wafangdian.R;

import java.util.List;

/**
 * @description: 适用停车场列表
 */
public class SuitableParkingListFragment extends BaseMvpFragment<SuitableParkingListPresenter> {
    @BindView(R.id.suitable_parking_list_rv)
    RecyclerView mSuitableParkingListRv;
    private Unbinder unbinder;

    /**
     * Read from the arguments in onCreate. It stays null when no list was passed, and in that case
     * initData leaves the RecyclerView without an adapter.
     */
    private List<ParkingInfo> parkingInfos;

    @Override
    public boolean initData() {
        if (parkingInfos != null) {
            showParkingList(parkingInfos);
        }
        return false;
    }

    @Override
    public SuitableParkingListPresenter createPresenter() {
        return new SuitableParkingListPresenter();
    }

    /**
     * Builds a new adapter on every call. Both the row binding and the click handler read the
     * given list by position, so the list must not change while it is shown.
     */
    public void showParkingList(List<ParkingInfo> parkingInfoList) {
        CommonAdapter adapter = new CommonAdapter<ParkingInfo>(getActivity(),
                R.layout.parking_info_simple_list_item_layout, parkingInfoList) {
            @Override
            protected void convert(ViewHolder holder, ParkingInfo parkingInfo, int position) {
                holder.setVisible(R.id.title_tv, false);
                // Divider line only between rows: with 3 items, positions 0 and 1 get one, and
                // position 2 does not (2 + 1 = 3, which is not < 3).
                holder.setVisible(R.id.divider_line, position + 1 < parkingInfoList.size());
                holder.setText(R.id.parking_name_tv, parkingInfo.getParkingName());
                holder.setText(R.id.parking_addr_tv, parkingInfo.getParkingAddr());
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only the park id is passed to the detail screen.
                ParkingInfo parkingInfo = parkingInfoList.get(position);
                final Intent intent = new Intent(getActivity(), ParkingDetailActivity.class);
                intent.putExtra("park_id",
                        parkingInfo.getParkId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mSuitableParkingListRv.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must not be null here, so the fragment has to be created with the
        // argument bundle its activity sets.
        parkingInfos = (List<ParkingInfo>) bundle.getSerializable("park_info_list");
        bundle.getInt("busi_type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_suitable_parking_list, container, false);
        // Binding assigns mSuitableParkingListRv, so it has to come before the layout manager and
        // divider are set. The returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, root);
        mSuitableParkingListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuitableParkingListRv.addItemDecoration(new RecyclerViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, 0, 0));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound RecyclerView reference once the view is gone.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume rather than once at creation.
        setActionBarTitle(getString(R.string.suitable_parkings));
    }
}
