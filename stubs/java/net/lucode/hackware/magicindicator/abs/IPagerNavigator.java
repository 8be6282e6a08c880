// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): 指示器里的导航器，接收 ViewPager 的翻页事件
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** 设进 MagicIndicator 时调用，此时建出标题和指示线 */
    void onAttachToMagicIndicator();
}
