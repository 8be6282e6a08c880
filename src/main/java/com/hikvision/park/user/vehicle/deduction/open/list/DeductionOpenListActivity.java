/*
 * Lists the user's plates and their deduction state for one payment channel, chosen by the
 * "open_type" extra (1 WeChat, 2 Alipay, 3 ICBC, going by the title strings). The presenter loads
 * the plates and hands them to showPlateList. Each row's state label is derived from
 * deductionState, isSupportOpen and isSupportClose, and tapping the label opens deduction, closes
 * it, or shows an explanation dialog. The WeChat and Alipay opening flows go through the presenter
 * and return via the launchMiniProgram or openUrl callbacks. ICBC open and unsign start
 * sub-screens with request code 100. Each of these paths sets needRefresh, and initListener then
 * reloads the plates on its next call.
 */
package com.hikvision.park.user.vehicle.deduction.open.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloud.api.bean.PlateDeductionInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.AppUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.compat.adapter.CommonAdapter;
import com.hikvision.park.common.compat.adapter.base.ViewHolder;
import com.hikvision.park.common.compat.adapter.wrapper.EmptyWrapper;
import com.hikvision.park.common.dialog.DoubtExplainDialog;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.user.vehicle.deduction.open.icbc.OpenICBCDeductionActivity;
import com.hikvision.park.user.vehicle.deduction.open.icbc.unsign.ICBCUnsignActivity;
import com.hikvision.park.wafangdian.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class DeductionOpenListActivity extends BaseMvpActivity<DeductionOpenPresenter>
        implements DeductionOpenView {

    @BindView(R.id.plate_list_recycler_view)
    RecyclerView mPlateListRecyclerView;
    @BindView(R.id.add_vehicle_layout)
    RelativeLayout mAddVehicleLayout;

    /**
     * Set in createPresenter, defaulting to -1 when the extra is missing; initData, the title and
     * every branch below read it.
     */
    private int openType;
    /**
     * 标识是否需要刷新签约信息
     */
    private boolean needRefresh;

    /**
     * Created only when openType is 1, and only the WeChat paths use it; openDeduction reaches it
     * only inside the openType 1 branch.
     */
    private IWXAPI wxApi;

    @Override
    public DeductionOpenPresenter createPresenter() {
        Intent intent = getIntent();
        openType = intent.getIntExtra("open_type", -1);
        String openId = intent.getStringExtra("open_id");
        String accessToken = intent.getStringExtra("access_token");
        return new DeductionOpenPresenter(openType, openId, accessToken);
    }

    @Override
    protected void initData() {
        if (openType == 1) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deduction_open_list);
        ButterKnife.bind(this);
        setTitleText(getDeductionTypeName());
        mPlateListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPlateListRecyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, 0, 0));
        mPlateListRecyclerView.setHasFixedSize(true);
        mPlateListRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public boolean initListener() {
        // The first call loads because no adapter exists yet. Later calls reload only after
        // needRefresh was set. The flag is cleared before loading, so each set causes one reload.
        if (mPlateListRecyclerView.getAdapter() == null || needRefresh) {
            needRefresh = false;
            mPresenter.loadPlates();
        }
        return true;
    }

    @Override
    public void launchMiniProgram(String userName, String path) {
        // Set before leaving for the mini program, so that coming back reloads the plates and
        // shows the new signing state.
        needRefresh = true;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxApi.sendReq(req);
    }

    @Override
    public void openUrl(String url) {
        // Same reason as for the mini program: the browser flow may change the signing state.
        needRefresh = true;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void showPlateList(List<PlateDeductionInfo> plateList) {
        // With plates present, the bottom add-vehicle row is shown. With none, it is hidden, since
        // the empty view carries its own add link.
        if (plateList.size() > 0) {
            mAddVehicleLayout.setVisibility(View.VISIBLE);
        } else {
            mAddVehicleLayout.setVisibility(View.GONE);
        }
        // After the first load, the existing adapter is only notified instead of being rebuilt.
        if (mPlateListRecyclerView.getAdapter() != null) {
            mPlateListRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            CommonAdapter<PlateDeductionInfo> adapter = new CommonAdapter<PlateDeductionInfo>(this,
                    R.layout.plate_deduction_info_list_item_layout, plateList) {
                @Override
                protected void convert(ViewHolder holder, 
                                       final PlateDeductionInfo item, final int position) {
                    holder.setText(R.id.plate_num_tv, item.getPlateNo());
                    int openStateId;
                    // Label rule: state 0 with isSupportOpen 1 gives "to open", state 0 otherwise
                    // gives "not open yet", and any non-zero state gives "has opened". For
                    // example, state 1 shows "has opened" whatever the support flags are.
                    if (item.getDeductionState() == 0) {
                        openStateId = item.getIsSupportOpen() == 1 ?
                                R.string.to_open : R.string.not_open_yet;
                    } else {
                        openStateId = R.string.has_opened;
                    }
                    holder.setText(R.id.open_state_tv, DeductionOpenListActivity.this.getString(openStateId));

                    int color;
                    // Only rows that can be opened right now get the accent color; all other rows
                    // use the form title color.
                    if (item.getDeductionState() == 0
                            && item.getIsSupportOpen() == 1) {
                        color = R.color.colorAccent;
                    } else {
                        color = R.color.form_title_text_color;
                    }
                    holder.setTextColor(R.id.open_state_tv,
                            DeductionOpenListActivity.this.getResources().getColor(color));

                    int drawableId = 0;
                    TextView openTypeTv = (TextView) holder.getView(R.id.open_state_tv);
                    // Arrow icon: the action is available (state 0 with open supported, or state 1
                    // with close supported). Doubt icon: the action is unsupported but an
                    // explanation text exists. Otherwise the label is not clickable and drawableId
                    // stays 0, which sets no right-hand icon. Example: state 1, isSupportClose 0
                    // and a non-empty closeExplain give the doubt icon, and a tap leads through
                    // closeDeduction to the close explanation.
                    if ((item.getDeductionState() == 0
                            && item.getIsSupportOpen() == 1)
                            || (item.getDeductionState() == 1
                            && (item.getIsSupportClose() == 1))) {
                        openTypeTv.setClickable(true);
                        drawableId = R.drawable.ic_next;
                    } else if ((item.getDeductionState() == 0
                            && (item.getIsSupportOpen() == 0)
                            && !TextUtils.isEmpty(item.getOpenExplain()))
                            || (item.getDeductionState() == 1
                            && (item.getIsSupportClose() == 0)
                            && (!TextUtils.isEmpty(item.getCloseExplain())))) {
                        openTypeTv.setClickable(true);
                        drawableId = R.drawable.ic_doubt;
                    } else {
                        openTypeTv.setClickable(false);
                    }
                    openTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
                    if (openTypeTv.isClickable()) {
                        openTypeTv.setOnClickListener(v -> {
                            // State 1 routes to closing; other states open where supported, else
                            // show the open explanation.
                            if (item.getDeductionState() == 1) {
                                closeDeduction(item);
                            } else if (item.getIsSupportOpen() == 1) {
                                openDeduction(item);
                            } else {
                                DoubtExplainDialog explainDialog = new DoubtExplainDialog();
                                Bundle args = new Bundle();
                                args.putString("title", getDeductionTypeName());
                                args.putString("content", item.getOpenExplain());
                                explainDialog.setArguments(args);
                                explainDialog.show(getSupportFragmentManager(), null);
                            }
                        });
                    }
                }
            };
            // The wrapper shows emptyView when there are no rows; its add link opens plate
            // binding.
            EmptyWrapper emptyWrapper = new EmptyWrapper<>(adapter);
            View emptyView = LayoutInflater.from(this)
                    .inflate(R.layout.vehicle_deduction_info_list_empty_view, mPlateListRecyclerView, false);
            emptyView.findViewById(R.id.add_vehicle_tv).setOnClickListener(v -> goToPlateBinding());
            emptyWrapper.setEmptyView(emptyView);
            mPlateListRecyclerView.setAdapter(emptyWrapper);
        }
    }

    /**
     * 获取代扣类型名称
     */
    private String getDeductionTypeName() {
        // Maps openType 1, 2 and 3 to the WeChat, Alipay and ICBC deduction names used for the
        // screen title and dialog titles.
        int stringId = 0;
        switch (openType) {
            case 1:
                stringId = R.string.wx_deduction;
                break;
            case 2:
                stringId = R.string.alipay_deduction;
                break;
            case 3:
                stringId = R.string.icbc_deduction;
                break;
            default:
                break;
        }
        return getString(stringId);
    }

    /**
     * 开通代扣
     */
    private void openDeduction(PlateDeductionInfo plateInfo) {
        // WeChat and Alipay first check that their client app is installed, then fall through to
        // the presenter call below. ICBC opens its own screen and returns. Any other type returns
        // without doing anything.
        if (openType == 1) {
            //判断微信APP是否安装
            if (!wxApi.isWXAppInstalled()) {
                String tip = getString(R.string.app_not_installed_format, getString(R.string.wxchat));
                ToastUtils.showShortToast(this, tip, false);
                return;
            }
        } else if (openType == 2) {
            //判断支付宝客户端是否安装
            if (!AppUtils.isAppInstalled(this, "com.eg.android.AlipayGphone")) {
                String tip = getString(R.string.app_not_installed_format, getString(R.string.alipay));
                ToastUtils.showShortToast(this, tip, false);
                return;
            }
        } else if (openType == 3) {
            Intent intent = new Intent(this, OpenICBCDeductionActivity.class);
            intent.putExtra("plate_info", plateInfo);
            // Request code 100 is the value onActivityResult checks to decide on a reload.
            startActivityForResult(intent, 100);
            return;
        } else {
            return;
        }
        // Only the WeChat and Alipay paths reach this call, which sends the plate number and
        // color.
        mPresenter.openDeduction(plateInfo.getPlateNo(),
                plateInfo.getPlateColor());
    }

    /**
     * 关闭代扣
     */
    private void closeDeduction(PlateDeductionInfo plateInfo) {
        // WeChat and Alipay deduction is not closed in the app; only the explanation dialog is
        // shown, as for a plate that does not support closing. ICBC goes to the unsign page.
        if (openType == 1
                || openType == 2 || plateInfo.getIsSupportClose() == 0) {
            showCloseExplain(plateInfo.getCloseExplain());
        } else if (openType == 3) {
            Intent intent = new Intent(this, ICBCUnsignActivity.class);
            intent.putExtra("plate_info", plateInfo);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * 显示解除代扣说明弹窗
     */
    private void showCloseExplain(String closeExplain) {
        DoubtExplainDialog explainDialog = new DoubtExplainDialog();
        Bundle args = new Bundle();
        // The title is the channel name followed by the unbind text.
        String title = getDeductionTypeName() + getString(R.string.unbind);
        args.putString("title", title);
        args.putString("content", closeExplain);
        explainDialog.setArguments(args);
        explainDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * 跳转至车牌号绑定页面
     */
    private void goToPlateBinding() {
        // Started without a result, so returning from plate binding does not set needRefresh.
        startActivity(new Intent(this, PlateBindingActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful ICBC open or unsign marks the list. The reload itself happens in
        // initListener, not here.
        if (requestCode == 100
                && resultCode == RESULT_OK) {
            needRefresh = true;
        }
    }

    @OnClick(R.id.add_vehicle_layout)
    public void onAddVehicleLayoutClicked() {
        goToPlateBinding();
    }
}
