package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * An account kept on the device.
 */
public class InLocalAccountBean implements Serializable {
    private String account;
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
}
