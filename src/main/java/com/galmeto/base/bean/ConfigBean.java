/*
 * Holds the user's common configuration flags together with two nested objects. Each nested object
 * is Serializable, so the whole bean can be passed on as one Serializable value. The nested
 * classes are static, so they serialize without an outer instance.
 */
package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's common configuration (ConfigReposity.commonUserConfig).
 */
public class ConfigBean implements Serializable {
    private boolean showDailyDraw;
    private GoldenAutumnCard golden_autumn_card;
    private WxGuide wxGuide;
    private int enterRoomFlag;
    public boolean isShowDailyDraw() { return showDailyDraw; }
    public void setShowDailyDraw(boolean showDailyDraw) { this.showDailyDraw = showDailyDraw; }
    public GoldenAutumnCard getGolden_autumn_card() { return golden_autumn_card; }
    public void setGolden_autumn_card(GoldenAutumnCard golden_autumn_card) { this.golden_autumn_card = golden_autumn_card; }
    public WxGuide getWxGuide() { return wxGuide; }
    public void setWxGuide(WxGuide wxGuide) { this.wxGuide = wxGuide; }
    public int getEnterRoomFlag() { return enterRoomFlag; }
    public void setEnterRoomFlag(int enterRoomFlag) { this.enterRoomFlag = enterRoomFlag; }

    public static class GoldenAutumnCard implements Serializable {
        private String href;
        public String getHref() { return href; }
        public void setHref(String href) { this.href = href; }
    }

    public static class WxGuide implements Serializable {
        /**
         * Entries are untyped Object values, so readers must check or cast each one before use.
         */
        private List<Object> config;
        /**
         * A plain int, so it reads as 0 when never set.
         */
        private int step;
        public List<Object> getConfig() { return config; }
        public void setConfig(List<Object> config) { this.config = config; }
        public int getStep() { return step; }
        public void setStep(int step) { this.step = step; }
    }
}
