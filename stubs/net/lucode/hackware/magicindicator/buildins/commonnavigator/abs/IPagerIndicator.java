// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): IPagerIndicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/** The mark under the selected title of a CommonNavigator (implemented by a View). */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The title positions, one per page, after each layout. */
    void onPositionDataProvide(List<PositionData> dataList);
}
