// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): 一个标签标题，须是 View
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
