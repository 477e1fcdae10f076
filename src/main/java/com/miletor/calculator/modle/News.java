/*
 * Serializable holder for three channel strings (name, id and path), each with a plain getter and
 * setter, no validation and null defaults.
 */
package com.miletor.calculator.modle;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written into an Intent or Bundle as extras.
 */
public class News implements Serializable {
    private String channel_name;
    private String channel_id;
    private String channel_path;

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_path() {
        return channel_path;
    }

    public void setChannel_path(String channel_path) {
        this.channel_path = channel_path;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }
}
