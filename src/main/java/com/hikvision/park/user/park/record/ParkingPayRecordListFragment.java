/*
 * Shows the user's parking payment records in a RecyclerView and opens a detail screen for a
 * tapped record. The presenter is asked for the first page in initData and calls back into
 * showRecords, notifyDataChanged and showNoMore. showRecords builds a chain of adapters (item
 * adapter inside an empty-view wrapper inside a load-more wrapper); scrolling to the end asks the
 * presenter for more. Because the adapter keeps the records list it was given, later refreshes
 * only redraw that list. showRecords must run before showNoMore, which edits the footer view it
 * creates.
 */
package com.hikvision.park.user.park.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cloud.api.bean.ParkRecordInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.compat.adapter.CommonAdapter;
import com.hikvision.park.common.compat.adapter.base.ViewHolder;
import com.hikvision.park.common.compat.adapter.wrapper.EmptyWrapper;
import com.hikvision.park.common.compat.adapter.wrapper.LoadMoreWrapper;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.wafangdian.R;

import java.util.List;

/**
 * 缴费记录列表界面
 */

public class ParkingPayRecordListFragment extends BaseMvpFragment<ParkingPayRecordListPresenter>
        implements ParkingPayRecordListView {

    /**
     * Assigned by ButterKnife in onCreateView and cleared again by unbinder.unbind() in
     * onDestroyView, so it is only usable while the view exists.
     */
    @BindView(R.id.parking_record_list_rv)
    RecyclerView mParkingRecordListRv;
    Unbinder unbinder;
    private View loadMoreView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parking_pay_record_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        mParkingRecordListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mParkingRecordListRv.addItemDecoration(new RecyclerViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, 0, 0));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean initData() {
        // Asks for the first page, index 0; further pages come through the load-more listener set
        // up in showRecords.
        mPresenter.requestRecords(0);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.payment_record));
    }

    @Override
    public ParkingPayRecordListPresenter createPresenter() {
        return new ParkingPayRecordListPresenter();
    }

    @Override
    public void showRecords(final List<ParkRecordInfo> records) {
        // Builds the item adapter over the caller's list instance, so row count and contents
        // follow any later changes to that same list.
        CommonAdapter adapter = new CommonAdapter<ParkRecordInfo>(getActivity(),
                R.layout.park_record_list_item_layout, records) {
            @Override
            protected void bindItem(ViewHolder holder, ParkRecordInfo info, int position) {
                fillRecordItem(holder, info);
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes the same records list the adapter shows, so the tapped row
                // and the opened record match.
                openRecordDetail(records.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // 空视图
        EmptyWrapper mEmptyWrapper = new EmptyWrapper<>(adapter);
        // Inflated with the RecyclerView as parent but attachToRoot false, so it gets layout
        // params without being added to the list.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view_for_park_record_list,
                mParkingRecordListRv, false);
        TextView descTv = emptyView.findViewById(R.id.empty_tip_tv);
        descTv.setText(R.string.no_payment_record);
        mEmptyWrapper.setEmptyView(emptyView);
        // 加载更多
        LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper<>(mEmptyWrapper);
        // Kept in a field so showNoMore can later change its text; it is null until showRecords
        // has run.
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null, false);
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.requestMoreRecords();
            }
        });
        mParkingRecordListRv.setAdapter(loadMoreWrapper);
    }

    @Override
    public void notifyDataChanged() {
        // Refreshes the outermost wrapper, which redraws from the list passed to showRecords; no
        // new adapter is made, so new rows appear only if that list instance was changed.
        mParkingRecordListRv.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showNoMore() {
        // Only changes the footer text to "no more"; it does not remove the footer or the
        // load-more listener.
        TextView loadMorTv = loadMoreView.findViewById(R.id.load_more_tv);
        loadMorTv.setText(R.string.no_more);
    }

    /**
     * Sends the record keys to ParkRecordDetailActivity in a nested Bundle stored under the extra
     * key "bundle", not as top-level extras.
     */
    public void openRecordDetail(ParkRecordInfo record) {
        Intent intent = new Intent(getActivity(), ParkRecordDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("unique_id", record.getUniqueId());
        bundle.putLong("park_id", record.getParkId());
        bundle.putLong("record_id", record.getRecordId());
        // Only an isFinished value of exactly 1 maps to true; any other value, such as 0, gives
        // false.
        bundle.putBoolean("is_finished", record.getIsFinished() == 1);
        intent.putExtra("bundle", bundle);
        getActivity().startActivity(intent);
    }


    /**
     * Fills one list row; the title line is always hidden, and the state text is always the
     * "finished" string whatever the record holds.
     */
    private void fillRecordItem(ViewHolder holder, ParkRecordInfo info) {
        holder.setVisible(R.id.title_tv, false);
        holder.setText(R.id.park_in_time_tv, info.getParkStartTime());
        holder.setText(R.id.plate_num_tv, info.getPlateNo());
        holder.setText(R.id.park_name_tv, info.getParkingName());
        holder.setText(R.id.park_total_time_tv, getString(R.string.park_time_colon, info.getParkPeriodTime()));
        // 设置收费信息
        Integer balanceDueFen = info.getShouldPayTotal();
        // Three fee cases: null shows an empty fee, 0 shows the "free" text, and any other value
        // shows the currency sign and the amount converted from fen to yuan (1250 fen is 12.5
        // yuan).
        if (balanceDueFen == null) {
            holder.setText(R.id.fee_tv, "");
        } else if (balanceDueFen == 0) {
            holder.setText(R.id.fee_tv, getString(R.string.free));
        } else {
            String feeDesc = getString(R.string.rmb_sign) + AmountUtils.fen2yuan(balanceDueFen);
            holder.setText(R.id.fee_tv, feeDesc);
        }
        holder.setText(R.id.park_state_tv, getString(R.string.finished));
    }
}
