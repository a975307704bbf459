/*
 * Groups two lists of DressUpBean items under separate keys; both are plain references that stay
 * null until set, so readers should check for null before iterating.
 */
package com.example.basebean.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The dress-up centre: star cards and event items.
 */
public class DressUpCenterBean implements Serializable {
    private List<DressUpBean> starCard;
    private List<DressUpBean> activity;
    public List<DressUpBean> getStarCard() { return starCard; }
    public void setStarCard(List<DressUpBean> starCard) { this.starCard = starCard; }
    public List<DressUpBean> getActivity() { return activity; }
    public void setActivity(List<DressUpBean> activity) { this.activity = activity; }
}
