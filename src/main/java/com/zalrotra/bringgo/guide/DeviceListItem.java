/*
 * Holds a manufacturer, phone name and model name for one device entry. The constructor sets all
 * three together, and each one can then be read or replaced on its own through its getter and
 * setter. The fields start null and are stored as passed, so a null argument stays null.
 */
package com.zalrotra.bringgo.guide;

/**
 * DeviceListItem
 */
public class DeviceListItem {
    private String mManufacturer = null;    // 제조사
    private String mPhoneName = null;       // 폰 이름
    private String mModelName = null;       // 모델명

    /**
     * Arguments are stored in the given order with no checks, so swapping phoneName and modelName
     * is not detected.
     */
    public DeviceListItem(String manufacturer, String phoneName, String modelName) {
        mManufacturer = manufacturer;
        mPhoneName = phoneName;
        mModelName = modelName;
    }

    /**
     * 제조사
     * @return
     */
    public String getManufacturer() {
        return mManufacturer;
    }

    /**
     * 제조사
     * @param manufacturer
     */
    public void setManufacturer(String manufacturer) {
        mManufacturer = manufacturer;
    }

    /**
     * 폰이름
     * @return
     */
    public String getPhoneName() {
        return mPhoneName;
    }

    /**
     * 폰이름
     * @param phoneName
     */
    public void setPhoneName(String phoneName) {
        mPhoneName = phoneName;
    }

    /**
     * 모델명
     * @return
     */
    public String getModelName() {
        return mModelName;
    }

    /**
     * 모델명
     * @param modelName
     */
    public void setModelName(String modelName) {
        mModelName = modelName;
    }
}
