/*
 * Drives the screen for creating a monthly parking order: arguments with park, rule and plate data
 * go to the presenter in onCreate, and the presenter answers through the BagOrderCreateView
 * callbacks below, which fill in parks, plates, packages, berths and dates. User actions are sent
 * back to the presenter: choosing a plate, package, berth type, berth or start date, or tapping
 * pay. Two child fragments supply the pay method and the fee with its pay button. Plate and berth
 * picks return through onActivityResult under request codes 256 and 512. A finished purchase is
 * handled by PurchaseCallback, which reads this fragment's plate list helper and activity.
 */
package com.hikvision.park.bag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cloud.api.bean.BagPackage;
import com.cloud.api.bean.BasePackage;
import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingFloorInfo;
import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.bean.PlateInfo;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.PlateNoGridView;
import com.hikvision.park.bag.chooseberth.ChooseBerthActivity;
import com.hikvision.park.bag.suitableparkings.SuitableParkingListActivity;
import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ChooseBerthDialog;
import com.hikvision.park.common.dialog.ChoosePackageDialog;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.dialog.PurchaseDialog;
import com.hikvision.park.common.fragment.FeeAndPayBtnFragment;
import com.hikvision.park.common.purchase.model.PurchaseParams;
import com.hikvision.park.common.web.WebUrlBuilder;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.user.vehicle.list.PlateListActivity;
import com.hikvision.park.wafangdian.R;
import com.hikvision.carservice.ui.common.ViewDocActivity;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 新建包月订单页面的Fragment
 */
public class BagOrderCreateFragment extends BaseMvpFragment<BagOrderCreatePresenter> implements BagOrderCreateView {

    /**
     * Stays hidden until setStartEndTime makes it visible, so the form appears only once the
     * presenter has supplied times.
     */
    @BindView(R.id.root_layout)
    LinearLayout mRootView;
    @BindView(R.id.park_name_tv)
    TextView mParkNameTv;
    @BindView(R.id.park_addr_tv)
    TextView mParkAddrTv;
    @BindView(R.id.plate_num_gv)
    PlateNoGridView mPlateNumGv;
    @BindView(R.id.package_01_rb)
    RadioButton mPackage01Rb;
    @BindView(R.id.package_02_rb)
    RadioButton mPackage02Rb;
    @BindView(R.id.more_package_btn)
    ImageButton mMorePackageBtn;
    @BindView(R.id.choose_package_rg)
    RadioGroup mPackageRg;
    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;
    @BindView(R.id.end_time_tv)
    TextView mEndTimeTv;
    @BindView(R.id.start_time_next_img)
    ImageView mStartTimeNextImg;
    @BindView(R.id.add_vehicle_tv)
    TextView mAddVehicleTv;
    @BindView(R.id.bag_package_tv)
    TextView mBagPackageTv;
    @BindView(R.id.choose_berth_type_rg)
    RadioGroup mBerthTypeRg;
    @BindView(R.id.general_berth_rb)
    RadioButton mGeneralBerthRb;
    @BindView(R.id.has_lock_berth_rb)
    RadioButton mHasLockBerthRb;
    @BindView(R.id.berth_tv)
    TextView mBerthTv;
    @BindView(R.id.can_auto_lock_img)
    ImageView mCanAutoLockImg;
    @BindView(R.id.berth_num_layout)
    LinearLayout mBerthNumLayout;
    @BindView(R.id.associated_parking_tv)
    TextView mAssociatedParkingTv;
    /**
     * The pay area, shown together with the root view in setStartEndTime.
     */
    @BindView(R.id.pay_layout)
    FrameLayout mPayLayout;

    private Unbinder unbinder;
    private ChoosePayMethodFragment payMethodFragment;
    private FeeAndPayBtnFragment feeFragment;
    // 是否支持车辆的多选
    private boolean isSupportMultiple;
    /**
     * Read from the "bag_rule_id" argument; sent to the presenter and to the plate list screen.
     */
    private long bagRuleId;
    /**
     * Read from the "rebag_type" argument; a non-zero value switches the park header layout, and 2
     * also hides the lock berth option.
     */
    private int rebagType;
    /**
     * Set in onPackageSelected to 1 for package type 1 and to 2 otherwise; it stays 0 until a
     * package is selected.
     */
    private int bagType;
    /**
     * Packages last given to showPackages; the two radio buttons map to indices 0 and 1.
     */
    private List<BagPackage> bagPackages;
    /**
     * Park list from the arguments; the first entry supplies the park id for the plate list and
     * the pay info.
     */
    private List<ParkingInfo> parkInfos;
    private String plateNo;

    /**
     * Copy of the plates last shown, sent as the preselected plate numbers when the plate list
     * opens again.
     */
    private ArrayList<PlateInfo> plateInfos = new ArrayList<>();
    /**
     * Built in showDatePicker; while it is null, tapping the start time does nothing.
     */
    private TimePickerView timePicker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bag_order_create, container, false);
        unbinder = ButterKnife.bind(this, view);

        // 处理支付部分布局
        payMethodFragment = new ChoosePayMethodFragment();
        Bundle bundle = new Bundle();
        // The pay method fragment reads "order_type" and "is_padding" from these arguments.
        bundle.putInt("order_type", 2);
        bundle.putBoolean("is_padding", true);
        payMethodFragment.setArguments(bundle);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.choose_method_pay_layout, payMethodFragment);

        feeFragment = new FeeAndPayBtnFragment();
        // The pay method is read when the button is tapped, so it reflects the user's latest
        // choice.
        feeFragment.setOnPayClickListener(new FeeAndPayBtnFragment.PayClickListener() {
            @Override
            public void onPayClick() {
                mPresenter.createOrder(payMethodFragment.getPayMethod());
            }
        });
        transaction.add(R.id.pay_layout, feeFragment);
        transaction.commit();
        mPayLayout = view.findViewById(R.id.pay_layout);

        // The hint depends on whether the user already has a vehicle: choose one, or add one.
        mAddVehicleTv.setText(mUserInfo.hasVehicle() ?
                R.string.please_choose_vehicle : R.string.please_add_vehicle);
        mPackageRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Guards the index lookups below when no packages have been loaded yet.
                if (bagPackages == null || bagPackages.isEmpty()) {
                    return;
                }
                if (checkedId == R.id.package_01_rb) {
                    mPresenter.selectPackage(bagPackages.get(0));
                } else if (checkedId == R.id.package_02_rb) {
                    mPresenter.selectPackage(bagPackages.get(1));
                }
            }
        });

        mBerthTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A general berth needs no berth number, so the row is hidden and the selected
                // berth is cleared with null.
                if (checkedId == R.id.general_berth_rb) {
                    mBerthNumLayout.setVisibility(View.GONE);
                    mPresenter.selectBerth(null);
                } else if (checkedId == R.id.has_lock_berth_rb) {
                    // The berth number row is shown only once packages exist; the presenter
                    // decides what happens next for a lock berth.
                    if (bagPackages != null && !bagPackages.isEmpty()) {
                        mBerthNumLayout.setVisibility(View.VISIBLE);
                    }
                    mPresenter.onLockBerthTypeChecked();
                }
            }
        });

        return view;
    }

    private void openPlateList() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("choose_mode", true);
        bundle.putBoolean("is_support_multiple", isSupportMultiple);
        bundle.putInt("busi_type", 1);
        bundle.putLong("park_id", parkInfos.get(0).getParkId());
        bundle.putLong("bag_rule_id", bagRuleId);
        // No package selected yet leaves bagType at 0, which is sent as 1; after a time or day
        // package is selected it is 2.
        int bagTypeTmp = bagType == 0 ? 1 : bagType;
        bundle.putInt("bag_type", bagTypeTmp);
        // Current plates are sent as numbers so the list can mark them as already chosen.
        bundle.putSerializable("choose_plate_nos", getPlateNos(plateInfos));
        Intent intent = new Intent(getActivity(), PlateListActivity.class);
        intent.putExtra("bundle", bundle);
        // The result comes back under request code 256 in onActivityResult.
        startActivityForResult(intent, 256);
        // With no plate in the arguments and no vehicle on the account, the binding screen starts
        // right after the list, so it opens on top of it with the same bundle.
        if (TextUtils.isEmpty(plateNo) && !mUserInfo.hasVehicle()) {
            Intent addPlateIntent = new Intent(getActivity(), PlateBindingActivity.class);
            addPlateIntent.putExtra("bundle", bundle);
            startActivity(addPlateIntent);
        }
    }

    /**
     * 将套餐类型，套餐时长转换成文字描述显示，如1个月、1年2个月等
     */
    private String formatPackageText(BagPackage bagPackage, boolean isBr) {
        // Type 1 counts months, type 2 a number of times, type 3 days; the price is converted with
        // AmountUtils.fen2yuan before formatting.
        int pkgType = bagPackage.getPkgType();
        int duration = bagPackage.getDuration();
        int price = bagPackage.getPrice();
        String durationText = null;
        if (pkgType == 1) {
            // Months are split into years: 5 gives the month format, 24 gives 2 years, and 14
            // gives 1 year 2 months from 14 / 12 and 14 % 12.
            if (duration < 12) {
                durationText = getString(R.string.month_count_format, duration);
            } else {
                int year = duration / 12;
                int month = duration % 12;
                if (month == 0) {
                    durationText = getString(R.string.year_count_format, year);
                } else {
                    durationText = getString(R.string.year_month_count_format, year, month);
                }
            }
        } else if (pkgType == 2) {
            durationText = getString(R.string.time_count_format, duration);
        } else if (pkgType == 3) {
            durationText = getString(R.string.day_count_format, duration);
        }
        // isBr puts the price on its own line for the radio buttons; otherwise three spaces keep
        // it on one line for the single package text.
        return durationText + (isBr ? "\n" : "   ") + getString(R.string.yuan, AmountUtils.fen2yuan(price));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        // Stays -1 when the fragment has no arguments, and is also the default when "plate_color"
        // is missing.
        int plateColor = -1;
        if (bundle != null) {
            isSupportMultiple = bundle.getBoolean("is_support_multiple", false);
            rebagType = bundle.getInt("rebag_type");
            bagRuleId = bundle.getLong("bag_rule_id");
            parkInfos = (List<ParkingInfo>) bundle.getSerializable("park_info_list");
            plateNo = bundle.getString("plate_no", "");
            plateColor = bundle.getInt("plate_color", -1);
        }
        // Runs even without arguments, passing the null or default values to the presenter.
        mPresenter.initData(plateNo, plateColor, bagRuleId, parkInfos);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.bag_confirm));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public BagOrderCreatePresenter createPresenter() {
        return new BagOrderCreatePresenter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the host's items so only the rule menu is shown.
        menu.clear();
        inflater.inflate(R.menu.rule, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.rule) {
            // 点击了规则
            mPresenter.showRule();
            return true;
        }
        return false;
    }

    @OnClick(R.id.plate_info_layout)
    public void onPlateInfoLayoutClicked() {
        openPlateList();
    }

    @Override
    public void showPlateMissingTip() {
        // Toast wording follows the same vehicle check as the add-vehicle hint.
        if (mUserInfo.hasVehicle()) {
            ToastUtils.showShortToast(getActivity(),
                    R.string.please_choose_plate, false);
        } else {
            ToastUtils.showShortToast(getActivity(),
                    R.string.please_add_vehicle, false);
        }
    }

    /**
     * 选择时间包套餐前弹出确认对话框
     */
    @Override
    public void confirmTimePackage(BagPackage bagPackage) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.hideTitle();
        confirmDialog.setMessage(getString(R.string.tip_when_select_time_package));
        confirmDialog.setCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onResult(boolean sure) {
                // Only confirming continues to the presenter; cancelling does nothing here.
                if (sure) {
                    mPresenter.onTimePackageConfirmed(bagPackage);
                }
            }
        });
        confirmDialog.show(getChildFragmentManager(), null);
    }

    /**
     * 套餐未加载时重新请求套餐
     */
    @Override
    public boolean ensurePackagesLoaded() {
        // Reloads only when no packages are held; the method returns true in every case, so
        // callers cannot tell from it whether a reload started.
        if (bagPackages == null || bagPackages.isEmpty()) {
            mPresenter.loadPackages();
        }
        return true;
    }

    @Override
    public void openChooseBerth(List<ParkingFloorInfo> floors, Berth selectBerth) {
        Intent intent = new Intent(getActivity(), ChooseBerthActivity.class);
        Bundle bundle = new Bundle();
        // The cast needs floors to be an ArrayList, or it throws ClassCastException.
        bundle.putSerializable("parking_floors_info", (ArrayList) floors);
        bundle.putSerializable("choose_berth", selectBerth);
        intent.putExtra("bundle", bundle);
        // The chosen berth returns under request code 512.
        startActivityForResult(intent, 512);
    }

    @Override
    public void showDatePicker(String start, String end, String selected) {
        Calendar nowDate = Calendar.getInstance();
        Calendar startDate = (Calendar) nowDate.clone();
        Calendar endDate = (Calendar) nowDate.clone();
        Calendar selectedDate = (Calendar) nowDate.clone();
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // If a date fails to parse, the error is logged and that calendar and any after it keep
        // the current date.
        try {
            startDate.setTime(formatter.parse(start));
            endDate.setTime(formatter.parse(end));
            selectedDate.setTime(formatter.parse(selected));
        } catch (ParseException e) {
            PLog.e(e);
        }

        TimePickerBuilder mPvTimeBuilder = new TimePickerBuilder(
                getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date goes back to the presenter in the same yyyy-MM-dd form used for
                // parsing.
                mPresenter.setStartDate(formatter.format(date));
            }
        });

        mPvTimeBuilder.setDate(selectedDate);
        mPvTimeBuilder.setRangDate(startDate, endDate);
        mPvTimeBuilder.setLayoutRes(R.layout.pickerview_year_month_day_layout,
                new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own buttons: confirm calls returnData,
                        // which triggers onTimeSelect above, then closes; cancel just closes.
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.confirm_btn);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.cancel_btn);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // timePicker is assigned below, before any button in the shown
                                // picker can be tapped.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                });
        // Only year, month and day wheels are shown; hour, minute and second are off.
        mPvTimeBuilder.setType(new boolean[]{true, true, true, false, false, false});
        mPvTimeBuilder.isCyclic(true);
        mPvTimeBuilder.isCenterLabel(false);
        mPvTimeBuilder.setDividerColor(0);
        mPvTimeBuilder.setContentTextSize(24);
        // Taps outside the picker do not close it, so only the two buttons can.
        mPvTimeBuilder.setOutSideCancelable(false);
        // The picker is built here but shown only when the start time is tapped.
        timePicker = mPvTimeBuilder.build();
        timePicker.setDate(selectedDate);
    }

    /**
     * Keeps the order of the input, and gives an empty list for empty input; OpenCheckOrderTask
     * also uses it.
     */
    final ArrayList<String> getPlateNos(List<PlateInfo> plates) {
        ArrayList<String> plateNos = new ArrayList<>();
        for (PlateInfo plate : plates) {
            plateNos.add(plate.getPlateNo());
        }
        return plateNos;
    }

    @OnClick({R.id.choose_package_title_tv, R.id.more_package_btn})
    public void onMorePackageBtnClicked() {
        mPresenter.showMorePackages();
    }

    @OnClick(R.id.start_time_tv)
    public void onStartTimeTvClicked() {
        if (timePicker != null) {
            timePicker.show();
        }
    }

    @OnClick(R.id.berth_num_layout)
    public void onBerthNumLayoutClicked() {
        mPresenter.chooseBerth();
    }

    @Override
    public void showPackages(List<BagPackage> packages) {
        bagPackages = packages;
        mPackage01Rb.setVisibility(View.VISIBLE);
        // Checking the first button fires the package group listener, which selects package 0 in
        // the presenter.
        mPackage01Rb.setChecked(true);
        mPackage01Rb.setText(formatPackageText(packages.get(0), true));
        // With 3 or more packages the first two get buttons and the rest go behind the more
        // button; with 2, the more button is INVISIBLE so it still takes up space; with 1, the
        // method returns before reading index 1.
        if (packages.size() > 2) {
            mPackage02Rb.setVisibility(View.VISIBLE);
            mMorePackageBtn.setVisibility(View.VISIBLE);
        } else if (packages.size() == 2) {
            mPackage02Rb.setVisibility(View.VISIBLE);
            mMorePackageBtn.setVisibility(View.INVISIBLE);
        } else if (packages.size() == 1) {
            mPackage02Rb.setVisibility(View.GONE);
            mMorePackageBtn.setVisibility(View.INVISIBLE);
            return;
        } else {
            return;
        }
        mPackage02Rb.setText(formatPackageText(packages.get(1), true));
    }

    @Override
    public void onPackageFetchFailed(boolean empty) {
        // The same message is shown whether the list came back empty or the request failed.
        String errMsg = getString(R.string.not_get_bag_package_retry_at_later);
        ToastUtils.showShortToast(requireContext(), errMsg, false);
    }

    @Override
    public void onPackageSelected(BagPackage selected) {
        bagType = selected.getPkgType() == 1 ? 1 : 2;
        // The single package text is visible only after a pick from the package dialog, which hid
        // the radio group.
        if (mBagPackageTv.getVisibility() == View.VISIBLE) {
            mBagPackageTv.setText(formatPackageText(selected, false));
        }
        feeFragment.setFee(selected.getPrice());
        // Fee and pay info both take the package price; the park id comes from the first park.
        payMethodFragment.setPayInfo(selected.getPrice(), parkInfos.get(0).getParkId());
    }

    @Override
    public void showBerth(String berthNo, boolean canLock, boolean canAutoLock) {
        if (canLock) {
            mBerthTv.setText(berthNo);
            mBerthNumLayout.setVisibility(View.VISIBLE);
            // Checking a berth type button fires the berth type listener, which calls back into
            // the presenter for that type.
            mHasLockBerthRb.setChecked(true);
        } else {
            mBerthNumLayout.setVisibility(View.GONE);
            mGeneralBerthRb.setChecked(true);
        }
        mCanAutoLockImg.setVisibility(canAutoLock ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNoMoreBerthTip() {
        ToastUtils.showShortToast(getActivity(), R.string.no_more_berth, false);
    }

    @Override
    public void showBerthInfo(String berthNo, boolean canAutoLock) {
        mBerthTv.setText(berthNo);
        mCanAutoLockImg.setVisibility(canAutoLock ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showChooseBerthDialog(List<ParkingFloorInfo> floors, Berth selectBerth) {
        ChooseBerthDialog chooseBerthDialog = new ChooseBerthDialog();
        chooseBerthDialog.setOnBerthSelectListener(new ChooseBerthDialog.BerthSelectListener() {
            @Override
            public void onBerthSelected(Berth berth) {
                mPresenter.selectBerth(berth);
            }
        });
        Bundle bundle = new Bundle();
        // Same ArrayList cast rule as in openChooseBerth.
        bundle.putSerializable("list", (ArrayList) floors);
        bundle.putSerializable("choose_berth", selectBerth);
        chooseBerthDialog.setArguments(bundle);
        chooseBerthDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void showChoosePackageDialog(List<BagPackage> packages, int selectPos) {
        ChoosePackageDialog choosePackageDialog = new ChoosePackageDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("package_list", (ArrayList) packages);
        // busi_type 2 here, while the plate list and suitable parkings screens get 1.
        bundle.putInt("busi_type", 2);
        bundle.putInt("select_pos", selectPos);
        choosePackageDialog.setArguments(bundle);
        choosePackageDialog.setOnPackageSelectListener(new ChoosePackageDialog.PackageSelectListener() {
            @Override
            public void onSelected(BasePackage basePackage, int pos) {
                // After a pick from the dialog the two radio buttons give way to one text line,
                // which onPackageSelected then fills.
                mPackageRg.setVisibility(View.GONE);
                mBagPackageTv.setVisibility(View.VISIBLE);
                mPresenter.selectPackage((BagPackage) basePackage);
            }
        });
        choosePackageDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void setBerthTypeChecked(boolean supportGeneral, boolean supportLock) {
        mGeneralBerthRb.setVisibility(supportGeneral ? View.VISIBLE : View.GONE);
        mHasLockBerthRb.setVisibility(supportLock ? View.VISIBLE : View.GONE);
        // A rebag type of 2 hides the lock option even when the park supports it.
        if (rebagType == 2) {
            mHasLockBerthRb.setVisibility(View.GONE);
        }
        // General is preferred when supported; otherwise the lock button is checked even if it is
        // hidden.
        RadioButton targetRb = supportGeneral ? mGeneralBerthRb : mHasLockBerthRb;
        targetRb.setChecked(true);
    }

    @Override
    public void clearPackage() {
        mBagPackageTv.setText("");
        // A fee of 0 clears the amount shown next to the pay button.
        feeFragment.setFee(0);
    }

    @Override
    public void setStartEndTime(String startTime, String endTime, boolean clickable) {
        mStartTimeTv.setClickable(clickable);
        // INVISIBLE keeps the arrow's space, so the layout does not shift when the date becomes
        // fixed.
        mStartTimeNextImg.setVisibility(clickable ? View.VISIBLE : View.INVISIBLE);
        mStartTimeTv.setText(startTime);
        mEndTimeTv.setText(endTime);
        mRootView.setVisibility(View.VISIBLE);
        mPayLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showParkInfo(String parkName, String parkAddr, boolean hasSuitable) {
        // For a non-zero rebag type with suitable parkings, the name line becomes a tappable link
        // with 10 dp top and bottom padding and an arrow, and the address is hidden.
        if (rebagType != 0) {
            mParkNameTv.setText(hasSuitable ? getString(R.string.see_suitable_parkings)
                    : parkName);
            mParkNameTv.setPadding(0, hasSuitable ?
                    DensityUtils.dp2px(getResources(), 10.0F) : 0, 0,
                    hasSuitable ? DensityUtils.dp2px(getResources(), 10.0F) : 0);
            // setOnClickListener 会把控件设为可点击，所以先设置监听再设置是否可点击
            mParkNameTv.setOnClickListener(v -> openSuitableParkings());
            mParkNameTv.setClickable(hasSuitable);
            mParkNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    hasSuitable ? R.drawable.btn_next_arrow_white : 0, 0);
            mParkAddrTv.setVisibility(hasSuitable ? View.GONE : View.VISIBLE);
            mParkAddrTv.setText(parkAddr);
            mAssociatedParkingTv.setVisibility(View.GONE);
        } else {
            mParkNameTv.setText(parkName);
            mParkAddrTv.setText(parkAddr);
            mAssociatedParkingTv.setVisibility(hasSuitable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showPurchaseDialog(int purchaseMode, long packageId, long orderId,
                                   List<PlateInfo> plateInfos, String berthNo,
                                   int bagType, int signType, int payMode, int busiType,
                                   String startTime, String endTime) {
        PurchaseDialog.PurchaseDialogBuilder builder = new PurchaseDialog.PurchaseDialogBuilder(getActivity());
        PurchaseParams purchaseParams = new PurchaseParams();
        purchaseParams.busiType = busiType;
        purchaseParams.payMode = payMode;
        purchaseParams.signType = signType;
        // The start time is passed only for month packages, since bagType 2 covers time and day
        // packages.
        if (bagType != 2) {
            purchaseParams.startTime = startTime;
        }
        purchaseParams.packageId = packageId;
        purchaseParams.orderId = orderId;
        purchaseParams.plateInfos = plateInfos;
        purchaseParams.bagType = bagType;
        purchaseParams.berthNo = berthNo;
        purchaseParams.extraInfo = "";

        builder.setParams(purchaseParams);
        builder.setPurchaseMode(purchaseMode);
        // The callback keeps the fragment and the order details so it can open the order check
        // screen after success.
        builder.setCallback(new PurchaseCallback(this, plateInfos, berthNo, startTime, endTime,
                purchaseMode, busiType, payMode));
        builder.build().show();
    }

    @Override
    public void openBagNote(long packageId) {
        Intent intent = new Intent(getActivity(), ViewDocActivity.class);
        // The note page URL is built from the package id and shown in the document viewer.
        intent.putExtra("url", WebUrlBuilder.build(2, packageId));
        intent.putExtra("title", getString(R.string.bag_note));
        startActivity(intent);
    }

    @OnClick(R.id.associated_parking_tv)
    public void onAssociatedParkingTvClicked() {
        openSuitableParkings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 256:
                    boolean isMultiple = data.getBooleanExtra("is_multiple", false);
                    // Multiple choice returns a list; a single plate is wrapped in a one-item
                    // list, so the presenter always gets a list.
                    if (isMultiple) {
                        ArrayList<PlateInfo> plates =
                                (ArrayList<PlateInfo>) data.getSerializableExtra("plate_infos");
                        mPresenter.setPlates(plates);
                    } else {
                        PlateInfo plateInfo = (PlateInfo) data.getSerializableExtra("plate_info");
                        List<PlateInfo> newPlateList = new ArrayList<>();
                        newPlateList.add(plateInfo);
                        mPresenter.setPlates(newPlateList);
                    }
                    break;
                case 512:
                    Berth berth = (Berth) data.getSerializableExtra("berth");
                    mPresenter.selectBerth(berth);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showPlates(List<PlateInfo> plateInfos) {
        // The copy is cleared first, so an empty or null input leaves no plates to preselect.
        this.plateInfos.clear();
        if (plateInfos == null || plateInfos.isEmpty()) {
            mAddVehicleTv.setVisibility(View.VISIBLE);
            mPlateNumGv.setVisibility(View.GONE);
        } else {
            this.plateInfos.addAll(plateInfos);
            mAddVehicleTv.setVisibility(View.GONE);
            mPlateNumGv.setVisibility(View.VISIBLE);
            PlateNoListAdapter adapter = new PlateNoListAdapter(getActivity(),
                    getPlateNos(plateInfos), R.layout.plate_no_bg_gray_list_item,
                    1, 2,
                    R.drawable.bg_bag_plate_no_list_item,
                    getResources().getColor(com.hikvision.common.R.color.txt_black_color));
            mPlateNumGv.setAdapter(adapter);
        }
    }

    private void openSuitableParkings() {
        Intent intent = new Intent(getActivity(), SuitableParkingListActivity.class);
        // The park list is cast to Serializable to go into the intent; busi_type 1 matches the
        // plate list screen.
        intent.putExtra("park_info_list", (Serializable) parkInfos);
        intent.putExtra("busi_type", 1);
        startActivity(intent);
    }
}
