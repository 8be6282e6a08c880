/*
 * Lets the user enter a licence plate, choose its colour type and bind it to the account, with an
 * optional balance auto-deduction checkbox. Plate colours come from the presenter into a ViewPager
 * of plate boards, and a RadioGroup mirrors the pager: checking a radio button moves the pager,
 * and a page change checks the matching button, clears the entered number and reopens the plate
 * keyboard for that colour. Page indices are reduced modulo the number of colours everywhere. The
 * add button sends number, colour id and deduction flag to the presenter, which reports back
 * through the dialog and success callbacks, ending in finishWithResult. The choose_mode and
 * bind_force arguments are read in createPresenter and change how the screen finishes and whether
 * it redirects to login.
 */
package com.hikvision.park.user.vehicle.binding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.cloud.api.ApiDataCache;
import com.hikvision.carservice.ui.common.ViewDocActivity;
import com.hikvision.carservice.ui.my.login.LoginActivity;
import com.cloud.api.bean.AppConfigInfo;
import com.cloud.api.bean.PlateInfo;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AutoScalingTextView;
import com.hikvision.common.widget.PlateNumEditText;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.dialog.TipDialog;
import com.hikvision.park.common.util.PlateUtils;
import com.hikvision.park.common.util.PlateKeyboardHelper;
import com.hikvision.park.common.web.WebUrlBuilder;
import com.hikvision.park.wafangdian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定车牌号界面
 */
public class PlateBindingFragment extends BaseMvpFragment<PlateBindingPresenter>
        implements PlateBindingView, PlateNumEditText.PlateNumChangeListener {

    @BindView(R.id.plate_type_name_rg)
    RadioGroup mPlateTypeNameRg;
    @BindView(R.id.plate_board_view_pager)
    ViewPager mPlateBoardViewPager;
    @BindView(R.id.plate_num_et)
    PlateNumEditText mPlateNumEt;
    @BindView(R.id.add_btn)
    Button mAddBtn;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.balance_auto_deduction_layout)
    LinearLayout mBalanceAutoDeductionLl;
    @BindView(R.id.balance_deduction_chk_img)
    ImageView mBalanceDeductionChkIv;
    @BindView(R.id.balance_deduction_notice_img)
    ImageView mBalanceDeductionNoticeIv;

    private Unbinder unbinder;

    /**
     * 车牌类型颜色
     */
    private List<Integer> plateColors = new ArrayList<>();
    /**
     * Tracks the radio button currently drawn at 14sp, so the previous one can be shrunk back to
     * 12sp when another is checked.
     */
    private RadioButton checkedPlateTypeButton;
    private PlateKeyboardHelper keyboardHelper;
    /**
     * When true, finishing returns the bound plate to the caller as an activity result instead of
     * popping the back stack.
     */
    private boolean chooseMode = false;
    /**
     * Forced-binding mode: shows the tip text, hides the toolbar back arrow and makes
     * redirectToLogin log out and open the login screen.
     */
    private boolean bindForce = false;
    /**
     * Colour id of the page last selected; it is kept in step by onPlateBoardViewPageChanged and
     * used to format the plate text and to pick the keyboard layout.
     */
    private int plateType = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plate_binding, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Any touch on empty parts of the root hides the plate keyboard, and returning true
        // consumes the event.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toggleKeyboard(false);
                return true;
            }
        });
        // Keeping two pages on each side alive lets the neighbour boards stay in memory, so
        // scaleNeighborPlateViews can find them by tag.
        mPlateBoardViewPager.setOffscreenPageLimit(2);
        mPlateBoardViewPager.setPageMargin(DensityUtils.dp2px(getResources(), 16));
        mPlateTypeNameRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedButton = rootView.findViewById(checkedId);
                if (checkedButton.isChecked()) {
                    if (checkedPlateTypeButton == null || checkedPlateTypeButton == checkedButton) {
                    } else {
                        checkedPlateTypeButton.setTextSize(12);
                    }
                    checkedButton.setTextSize(14);
                    checkedPlateTypeButton = checkedButton;
                    // Each radio button's String tag holds its page index, parsed here to move the
                    // pager to the matching plate board.
                    mPlateBoardViewPager.setCurrentItem(Integer.parseInt((String) checkedButton.getTag()));
                } else {
                    checkedButton.setTextSize(12);
                }
            }
        });
        // Checking the blue button runs the listener above at once, so blue starts enlarged and
        // recorded as checkedPlateTypeButton.
        mPlateTypeNameRg.check(R.id.blue_plate_rb);
        mPlateNumEt.setPlateNumChangeListener(this);
        AppConfigInfo appConfigInfo = ApiDataCache.getInstance(getActivity()).getAppConfigInfo();
        // The deduction checkbox is shown, and starts checked, only when the cached app config
        // enables both balance and deduction; the tag stores 1 for checked and 2 for unchecked,
        // and is set in both branches because later code reads it as an int.
        if (appConfigInfo != null &&
                appConfigInfo.getBalanceEnable() == 1 &&
                appConfigInfo.getDeductionEnable() == 1) {
            mBalanceDeductionChkIv.setImageResource(R.drawable.chk_on);
            mBalanceDeductionChkIv.setTag(1);
            mBalanceAutoDeductionLl.setVisibility(View.VISIBLE);
        } else {
            mBalanceDeductionChkIv.setTag(2);
            mBalanceAutoDeductionLl.setVisibility(View.GONE);
        }
        // bindForce is filled from the arguments in createPresenter; if that has not run yet it is
        // still false and the tip stays hidden.
        mTvTip.setVisibility(bindForce ? View.VISIBLE : View.GONE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opens the plate keyboard as soon as the view exists; toggleKeyboard creates the helper
        // on first use.
        toggleKeyboard(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean initData() {
        mPresenter.requestPlateColors();
        return false;
    }

    @Override
    public void onResume() {
        setToolbarTitle(getString(R.string.add_vehicle));
        super.onResume();
        // The back arrow is hidden after super.onResume so that the base class's toolbar setup
        // cannot turn it back on.
        if (bindForce) {
            // 不显示返回箭头
            if (mActionBar != null) {
                mActionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public PlateBindingPresenter createPresenter() {
        Bundle args = getArguments();
        if (args != null) {
            chooseMode = args.getBoolean("choose_mode", false);
            bindForce = args.getBoolean("bind_force", false);
        }
        if (bindForce) {
            // 记录一下该页面由强制绑定车牌业务进入
            SPUtils.put(requireContext(), "PLATE_BIND_FORCE", true);
        }

        return new PlateBindingPresenter(bindForce);
    }

    @Override
    public void showPlateColors(List<Integer> plateColors) {
        // Replaces the default empty list; until this runs, code that takes an index modulo
        // plateColors.size() would divide by zero.
        this.plateColors = plateColors;
        mPlateBoardViewPager.setAdapter(new PlateViewPagerAdapter(plateColors));
        // Starts on page 1, which picks the colour at index 1 of the list.
        mPlateBoardViewPager.setCurrentItem(1);
    }

    @OnClick(R.id.add_btn)
    public void onAddButtonClicked() {
        // Maps the pager position to a colour id modulo the colour count; with 3 colours, page 4
        // gives index 1.
        int plateTypeId = plateColors.get(mPlateBoardViewPager.getCurrentItem() % plateColors.size());
        String plateType = PlateUtils.getPlateColorName(getActivity(), plateTypeId);
        // 上报自定义事件
        EventTracker.trackEvent(getActivity(), "plate_color", plateType);
        // The deduction argument is the checkbox tag (1 on, 2 off); the last argument is 0 here
        // and 1 when resent from showPlateBoundDialog after the user confirms.
        mPresenter.bindPlate(mPlateNumEt.getText().toString(),
                plateTypeId,
                (Integer) mBalanceDeductionChkIv.getTag(),
                0);
    }

    @OnClick(R.id.balance_deduction_notice_img)
    public void onBalanceDeductionNoticeImgClicked() {
        Intent intent = new Intent(getActivity(), ViewDocActivity.class);
        String url = WebUrlBuilder.build(4, 0L);
        intent.putExtra("url", url);
        intent.putExtra("title", getString(R.string.balance_deduction_notice));
        startActivity(intent);
    }

    @OnClick(R.id.balance_deduction_chk_img)
    public void onDeductionChkImgClicked() {
        // Flips between the two tag states, 1 (checked, chk_on) and 2 (unchecked, chk_off),
        // keeping the image and the tag in step.
        int deductionStatus = (int) mBalanceDeductionChkIv.getTag();
        if (deductionStatus == 1) {
            mBalanceDeductionChkIv.setImageResource(R.drawable.chk_off);
            mBalanceDeductionChkIv.setTag(2);
        } else {
            mBalanceDeductionChkIv.setImageResource(R.drawable.chk_on);
            mBalanceDeductionChkIv.setTag(1);
        }
    }

    @OnTouch({R.id.plate_num_et, R.id.viewpager_parent_layout})
    public boolean onViewTouched(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.plate_num_et:
                // Only a finger lift opens the keyboard, so a single tap shows it once rather than
                // on every move event.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    toggleKeyboard(true);
                }
                break;
            case R.id.viewpager_parent_layout:
                // Passes touches on the area around the pager into the ViewPager, so swiping there
                // also turns the plate boards.
                mPlateBoardViewPager.dispatchTouchEvent(motionEvent);
                break;
            default:
                break;
        }
        // Returning true consumes every handled touch, so the edit field does not get its own
        // default touch handling.
        return true;
    }

    /**
     * 车牌选择页面联动交互效果
     */
    @OnPageChange(R.id.plate_board_view_pager)
    public void onPlateBoardViewPageChanged(int position) {
        // The radio buttons must be in the same order as plateColors, because the same modulo
        // index picks both the colour id and the child button; checking it runs the radio
        // listener, which moves the pager to the button's tag.
        plateType = plateColors.get(position % plateColors.size());
        mPlateTypeNameRg.check(mPlateTypeNameRg.getChildAt(position % plateColors.size()).getId());
        // Clearing the field resets the number when the colour changes; the keyboard is then
        // reopened with the new plateType.
        mPlateNumEt.setText("");
        scaleNeighborPlateViews();
        if (keyboardHelper != null) {
            keyboardHelper.show(true, plateType);
        }
    }

    /**
     * Called as the plate number changes; checkEnough true means the number is long enough to
     * submit, which enables the add button and hides the keyboard.
     */
    @Override
    public void OnPlateNumChanged(String mCurrentPlateNumber, boolean checkEnough) {
        // 更新当前viewpager车牌文字
        updateCurrentPlateText(mCurrentPlateNumber);
        if (checkEnough) {
            mAddBtn.setEnabled(true);
            // 关闭键盘
            toggleKeyboard(false);
        } else {
            mAddBtn.setEnabled(false);
        }
    }

    /**
     * 更新页面中心车牌显示
     */
    private void updateCurrentPlateText(String plateNumber) {
        // The board is found by an Integer tag equal to its colour index; if that page is not
        // currently created, the lookup gives null and nothing is updated.
        AutoScalingTextView viewPagerEdit = mPlateBoardViewPager.findViewWithTag(
                mPlateBoardViewPager.getCurrentItem() % plateColors.size());
        if (viewPagerEdit != null) {
            String plateText = PlateUtils.formatPlateNumber(getResources(), plateNumber, plateType);
            viewPagerEdit.setScalingText(plateText);
        }
    }

    /**
     * 清空左右两边车牌文字
     */
    private void scaleNeighborPlateViews() {
        // Finds both neighbours with wrap-around: with 3 colours, index 0 gives pre 2 and next 1,
        // and index 2 gives pre 1 and next 0.
        int index = mPlateBoardViewPager.getCurrentItem() % plateColors.size();
        int next, pre;
        if (index == 0) {
            pre = plateColors.size() - 1;
            next = index + 1;
        } else if (index == plateColors.size() - 1) {
            next = 0;
            pre = index - 1;
        } else {
            next = index + 1;
            pre = index - 1;
        }
        // 清空左边车牌显示
        AutoScalingTextView preEdit = mPlateBoardViewPager.findViewWithTag(pre);
        if (preEdit != null) {
            preEdit.setScalingText("");
        }
        AutoScalingTextView rightPlate = mPlateBoardViewPager.findViewWithTag(next);
        if (rightPlate != null) {
            rightPlate.setScalingText("");
        }
    }

    /**
     * 切换键盘显示状态
     *
     * @param show true显示;false隐藏
     */
    private void toggleKeyboard(boolean show) {
        // The keyboard helper is made lazily on first use and then reused; requireActivity throws
        // if the fragment is not attached.
        if (keyboardHelper == null) {
            keyboardHelper = new PlateKeyboardHelper(requireActivity(), mPlateNumEt, 1);
            keyboardHelper.init();
        }
        if (show) {
            // Shows the keyboard with the current plateType; the page change handler calls show
            // with true instead of false.
            keyboardHelper.show(false, plateType);
        } else {
            keyboardHelper.hide();
        }
    }

    @Override
    public void showPlateBoundDialog(final String plateNo, final int plateType, final int deduction) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setContent(getString(R.string.please_sure_binding_plate_of_has_bind_by_other));
        confirmDialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(boolean confirm) {
                // A cancel does nothing; a confirm resends the same plate, colour and deduction
                // with the last argument set to 1.
                if (confirm) {
                    mPresenter.bindPlate(plateNo, plateType, deduction, 1);
                }
            }
        });
        confirmDialog.show(getChildFragmentManager(), null);
    }

    /**
     * 点击车牌界面完成的处理逻辑
     */
    private void finishWithResult(final PlateInfo plateInfo) {
        // In choose mode the plate is returned as RESULT_OK with extra "plate_info" and the
        // activity finishes; otherwise a back-stack pop that succeeds ends the call, and the
        // activity finishes only when there was nothing to pop.
        if (chooseMode) {
            Intent intent = new Intent();
            intent.putExtra("plate_info", plateInfo);
            requireActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            // 擦除该fragment
            if (requireActivity().getSupportFragmentManager().popBackStackImmediate()) {
                return;
            }
        }
        requireActivity().finish();
    }

    @Override
    public void showTipDialog(String tip, final PlateInfo plateInfo) {
        TipDialog tipDialog = new TipDialog();
        // Cancelling is disabled, so pressing the button, which calls finishWithResult, is the
        // only way out of the dialog.
        tipDialog.disableCancel();
        Bundle args = new Bundle();
        args.putString("tip_content", tip);
        args.putString("button_text", getString(R.string.determine));
        tipDialog.setArguments(args);
        tipDialog.setOnButtonClickListener(new TipDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                finishWithResult(plateInfo);
            }
        });
        tipDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onBindSuccess(final PlateInfo plateInfo, boolean autoDeductionOpen) {
        // The toast text depends on whether the presenter reports auto-deduction as opened; the
        // screen then finishes in the same way as after the tip dialog.
        ToastUtils.showShortToast(getActivity(),
                autoDeductionOpen ? R.string.plate_bind_success_with_deduction_opening : R.string.plate_bind_success,
                true);
        finishWithResult(plateInfo);
    }

    @Override
    public boolean redirectToLogin() {
        // Returns true only when it handled the redirect itself, in forced-binding mode, by
        // logging out and opening the login screen as a new task; false leaves the redirect to the
        // caller.
        if (bindForce) {
            UserRoleUtils.logout();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        return false;
    }
}
