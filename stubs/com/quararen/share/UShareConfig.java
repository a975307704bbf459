// Stand-in for the share and sign-in SDK (com.quararen.share): its settings.
package com.quararen.share;

public class UShareConfig {
    private String channel = "";

    public UShareConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannel() { return channel; }
}
