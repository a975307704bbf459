package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * Whether the user has ever recharged (ConfigReposity.isRecharge).
 */
public class IsRechargeModel implements Serializable {
    private boolean recharge;
    public boolean isRecharge() { return recharge; }
    public void setRecharge(boolean recharge) { this.recharge = recharge; }
}
