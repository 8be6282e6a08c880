/*
 * Connects the plate binding fragment to its layout. The constructor looks up each required view
 * under source and stores it in the fragment's fields. It then wires page, touch and debounced
 * click listeners to the fragment's handler methods. unbind reverses all of this: it nulls those
 * fields, removes each listener it added and drops its own view references. Only one unbind is
 * allowed, and a second call throws. The plate number field and the pager's parent layout both
 * send touches to the same onViewTouched.
 */
package com.hikvision.park.user.vehicle.binding;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.common.widget.PlateNumEditText;
import com.hikvision.park.wafangdian.R;

public class PlateBindingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private PlateBindingFragment target;

  /**
   * The pager and its listener are kept so that unbind can remove exactly this listener instance.
   */
  private View plateBoardViewPagerView;

  private ViewPager.OnPageChangeListener plateBoardViewPagerListener;

  private View plateNumEtView;

  private View addBtnView;

  private View balanceDeductionChkImgView;

  private View balanceDeductionNoticeImgView;

  private View viewpagerParentLayoutView;

  @UiThread
  public PlateBindingFragment_ViewBinding(final PlateBindingFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers fail at once if the id is absent or of the wrong type. The quoted
    // text names the field or method in that error.
    target.mPlateTypeNameRg = Utils.findRequiredViewAsType(source, R.id.plate_type_name_rg, "field 'mPlateTypeNameRg'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.plate_board_view_pager, "field 'mPlateBoardViewPager' and method 'onPlateBoardViewPageChanged'");
    target.mPlateBoardViewPager = Utils.castView(view, R.id.plate_board_view_pager, "field 'mPlateBoardViewPager'", ViewPager.class);
    plateBoardViewPagerView = view;
    // Only page selection is forwarded to the fragment; scroll and scroll-state callbacks are
    // ignored.
    plateBoardViewPagerListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int p0) {
        target.onPlateBoardViewPageChanged(p0);
      }

      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(plateBoardViewPagerListener);
    view = Utils.findRequiredView(source, R.id.plate_num_et, "field 'mPlateNumEt' and method 'onViewTouched'");
    target.mPlateNumEt = Utils.castView(view, R.id.plate_num_et, "field 'mPlateNumEt'", PlateNumEditText.class);
    plateNumEtView = view;
    // The fragment's return value decides whether the touch is consumed. Returning false lets the
    // edit text handle it normally.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onViewTouched(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_btn, "field 'mAddBtn' and method 'onAddButtonClicked'");
    target.mAddBtn = Utils.castView(view, R.id.add_btn, "field 'mAddBtn'", Button.class);
    addBtnView = view;
    // The debouncing listener drops clicks that arrive before the main thread has handled the
    // previous one. A quick double tap therefore calls onAddButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddButtonClicked();
      }
    });
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mBalanceAutoDeductionLl = Utils.findRequiredViewAsType(source, R.id.balance_auto_deduction_layout, "field 'mBalanceAutoDeductionLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.balance_deduction_chk_img, "field 'mBalanceDeductionChkIv' and method 'onDeductionChkImgClicked'");
    target.mBalanceDeductionChkIv = Utils.castView(view, R.id.balance_deduction_chk_img, "field 'mBalanceDeductionChkIv'", ImageView.class);
    balanceDeductionChkImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeductionChkImgClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.balance_deduction_notice_img, "field 'mBalanceDeductionNoticeIv' and method 'onBalanceDeductionNoticeImgClicked'");
    target.mBalanceDeductionNoticeIv = Utils.castView(view, R.id.balance_deduction_notice_img, "field 'mBalanceDeductionNoticeIv'", ImageView.class);
    balanceDeductionNoticeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBalanceDeductionNoticeImgClicked();
      }
    });
    // This view has no field in the fragment; only its touch handler is bound, and the local
    // reference exists just so unbind can clear it.
    view = Utils.findRequiredView(source, R.id.viewpager_parent_layout, "method 'onViewTouched'");
    viewpagerParentLayoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onViewTouched(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlateBindingFragment target = this.target;
    // Fails loudly instead of silently clearing a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared so the fragment holds no views once it lets go of its layout.
    target.mPlateTypeNameRg = null;
    target.mPlateBoardViewPager = null;
    target.mPlateNumEt = null;
    target.mAddBtn = null;
    target.mTvTip = null;
    target.mBalanceAutoDeductionLl = null;
    target.mBalanceDeductionChkIv = null;
    target.mBalanceDeductionNoticeIv = null;

    ((ViewPager) plateBoardViewPagerView).removeOnPageChangeListener(plateBoardViewPagerListener);
    plateBoardViewPagerListener = null;
    plateBoardViewPagerView = null;
    // Clearing each listener drops the anonymous classes, which hold a reference to the fragment.
    plateNumEtView.setOnTouchListener(null);
    plateNumEtView = null;
    addBtnView.setOnClickListener(null);
    addBtnView = null;
    balanceDeductionChkImgView.setOnClickListener(null);
    balanceDeductionChkImgView = null;
    balanceDeductionNoticeImgView.setOnClickListener(null);
    balanceDeductionNoticeImgView = null;
    viewpagerParentLayoutView.setOnTouchListener(null);
    viewpagerParentLayoutView = null;
  }
}
