/*
 * Lists parkings that can be booked and opens the booking form for the one tapped. The presenter
 * hands the list to showBookableParkings. A row shows a group title when its source type differs
 * from the row above, and a divider when the row below has the same type, so the list needs equal
 * types next to each other. The search menu item asks the presenter to locate the city, and
 * navigateToSearch opens the search screen with that city code. The RecyclerView must exist from
 * onCreateView before the list arrives.
 */
package com.hikvision.park.book;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.ParkingInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.DistanceConverter;
import com.hikvision.park.book.bookberth.BookOrderCreateActivity;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.compat.adapter.CommonAdapter;
import com.hikvision.park.common.compat.adapter.base.ViewHolder;
import com.hikvision.park.common.compat.adapter.wrapper.EmptyWrapper;
import com.hikvision.carservice.ui.home.HomeSearchActivity;
import com.hikvision.park.wafangdian.R;

import java.util.List;

public class BookParkingListFragment extends BaseMvpFragment<BookParkingListPresenter> implements BookParkingListView {

    /**
     * Assigned in onCreateView. showBookableParkings uses it without a check.
     */
    private RecyclerView mRecyclerView;

    @Override
    public boolean initData() {
        return false;
    }

    @Override
    public BookParkingListPresenter createPresenter() {
        return new BookParkingListPresenter();
    }

    @Override
    public void showBookableParkings(final List<ParkingInfo> parkingInfoList) {
        CommonAdapter adapter = new CommonAdapter<ParkingInfo>(getActivity(),
                R.layout.book_parking_list_item_layout, parkingInfoList) {

            @Override
            protected void convert(ViewHolder holder, ParkingInfo parkingInfo, int position) {
                holder.setText(R.id.parking_name_tv, parkingInfo.getParkingName());
                if (parkingInfo.getLeftBookSpaceNum() != null) {
                    holder.setText(R.id.can_book_berth_number,
                            getString(R.string.can_book_berth_num, parkingInfo.getLeftBookSpaceNum()));
                } else {
                    // 复用的行不留别的车场的车位数
                    holder.setText(R.id.can_book_berth_number, "");
                }

                // A null or empty address is shown as a single space instead of empty text.
                String address = TextUtils.isEmpty(parkingInfo.getParkingAddr()) ?
                        " " : parkingInfo.getParkingAddr();
                holder.setText(R.id.parking_address_tv, address);

                int sourceType = parkingInfo.getSourceType();
                // Only rows of source type 3 show a distance, formatted by DistanceConverter.m2km.
                // Other rows hide the view, so a recycled row does not keep an old distance.
                if (sourceType == 3) {
                    holder.setVisible(R.id.distance_tv, true);
                    String distance = DistanceConverter.m2km(getResources(),
                            parkingInfo.getDistance());
                    holder.setText(R.id.distance_tv, distance);
                } else {
                    holder.setVisible(R.id.distance_tv, false);
                }
                // A title starts each run of equal source types. For the types [1, 1, 3], position
                // 0 gets a title, position 1 does not, and position 2 does.
                if (position == 0 ||
                        parkingInfoList.get(position - 1).getSourceType() != sourceType) {
                    // Type 1 gets the booked-parking title. Any other type, including 3, gets the
                    // nearby title.
                    String text = parkingInfo.getSourceType() ==
                            1 ?
                            getString(R.string.booked_parking) :
                            getString(R.string.nearby_book_parking);
                    holder.setText(R.id.title_tv, text);
                    holder.setVisible(R.id.title_tv, true);
                } else {
                    holder.setVisible(R.id.title_tv, false);
                }
                // Divider only when the next row has the same type. For [1, 1, 3], position 0
                // shows one, position 1 does not (the next type is 3), and position 2 does not (it
                // is last). intValue() compares the Integer values, not the boxed references.
                boolean visible = position < parkingInfoList.size() - 1 &&
                        parkingInfoList.get(position).getSourceType().intValue() == parkingInfoList.get(position + 1).getSourceType().intValue();
                holder.setVisible(R.id.divider_line_view, visible);
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A tracking event with a fixed label is recorded before navigating.
                EventTracker.trackEventWithLabel(getActivity(), "book_book_action",
                        "\u9996\u9875\u8f66\u4f4d\u9884\u8ba2\uff08\u641c\u7d22\uff09\uf99c\u8868\u5165\u53e3");
                navigateToBooking(parkingInfoList.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        EmptyWrapper emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view_for_bookable_parking_list);
        // Only an empty-state wrapper is used here, with no paging. Each call replaces the whole
        // adapter.
        mRecyclerView.setAdapter(emptyWrapper);
    }

    /**
     * The parking's id, name and address travel inside a nested bundle under the "bundle" extra,
     * not as top-level extras.
     */
    private void navigateToBooking(ParkingInfo parkingInfo) {
        final Intent intent = new Intent(getActivity(), BookOrderCreateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("park_id", parkingInfo.getParkId());
        bundle.putString("park_name", parkingInfo.getParkingName());
        bundle.putString("park_addr", parkingInfo.getParkingAddr());
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any existing items so the menu holds only what the search menu resource adds.
        menu.clear();
        inflater.inflate(R.menu.search, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this, Android does not call onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
        View root = inflater.inflate(R.layout.fragment_book_parking, container, false);
        mRecyclerView = root.findViewById(R.id.parking_list_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, 0, getResources().getColor(R.color.navigation_divider_line_color)));
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is consumed here without navigating. Other items return false and are
        // left to other handlers.
        if (item.getItemId() == R.id.search) {
            EventTracker.trackEvent(getActivity(), "home_book_search");
            mPresenter.requestLocateCity();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(getString(R.string.book_berth));
    }

    @Override
    public void navigateToSearch(String cityCode) {
        Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
        intent.putExtra("locate_city", cityCode);
        intent.putExtra("business_type", 2);
        startActivity(intent);
    }
}
