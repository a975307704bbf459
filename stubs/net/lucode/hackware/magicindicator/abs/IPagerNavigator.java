// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): IPagerNavigator.
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows; it follows the bound pager. */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
