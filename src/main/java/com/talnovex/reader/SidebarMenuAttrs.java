/*
 * Groups SidebarMenu attribute data. Each SidebarMenu_ constant is a distinct index from 0 to 13
 * into the fourteen-entry SidebarMenu array, so each name selects the array entry at its index.
 */
package com.talnovex.reader;

public final class SidebarMenuAttrs {

    public static final int SidebarMenu_behindOffset = 3;
    public static final int SidebarMenu_behindScrollScale = 5;
    public static final int SidebarMenu_behindWidth = 4;
    /**
     * The trailing comma adds no element. Reordering the entries would change which entry each
     * index constant selects.
     */
    public static final int[] SidebarMenu = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, };
    public static final int SidebarMenu_fadeDegree = 11;
    public static final int SidebarMenu_fadeEnabled = 10;
    public static final int SidebarMenu_mode = 0;
    public static final int SidebarMenu_selectorDrawable = 13;
    public static final int SidebarMenu_selectorEnabled = 12;
    public static final int SidebarMenu_shadowDrawable = 8;
    public static final int SidebarMenu_shadowWidth = 9;
    public static final int SidebarMenu_touchModeAbove = 6;
    public static final int SidebarMenu_touchModeBehind = 7;
    public static final int SidebarMenu_viewAbove = 1;
    public static final int SidebarMenu_viewBehind = 2;
}
