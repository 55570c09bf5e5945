/*
 * Holds the insurance answer that InsuranceDialogAfterApply reads into its texts.
 */
package com.obdatix.common.entity;

/** The insurance offered after an apply, and the texts of its dialog. */
public class InsuranceData {
    /**
     * A Boolean, so it can be null as well as true or false.
     */
    public Boolean doRecommend;
    public RecommendProduct recommendProduct;
    public SceneConfig sceneConfig;

    /**
     * setData reads insuranceConfig's titles and sceneConfig's button texts without null checks,
     * so both must be present.
     */
    public static class RecommendProduct {
        public String aliAppletInsuranceProductSceneIdStr;
        public String insuranceProductSceneIdStr;
        public InsuranceConfig insuranceConfig;
    }

    public static class InsuranceConfig {
        public String appPopupMainTitle;
        public String appPopupSubTitle;
    }

    public static class SceneConfig {
        public String insurancePopupMainBtn;
        public String insurancePopupSubBtn;
    }
}
