// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): 标题下的指示器，须是 View，盖在标题行上
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** 标题 View 按位置排好，坐标与指示器相同 */
    void setTitleViews(List<View> titles);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
