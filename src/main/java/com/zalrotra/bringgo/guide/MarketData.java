/*
 * Holds one list row's data, an icon drawable resource id and a display name, both fixed at
 * construction and only read through the getters.
 */
package com.zalrotra.bringgo.guide;

/**
 * MarketData
 */
public class MarketData {
    private int mIconId = 0;            // 아이콘 drawable
    private String mName = null;        // 이름

    public MarketData(int iconId, String name) {
        mIconId = iconId;
        mName = name;
    }

    /**
     * Icon
     * @return
     */
    public int getIconId() {
        return mIconId;
    }

    /**
     * Name
     * @return
     */
    public String getName() {
        return mName;
    }
}
