package com.selredex.power.nnine.entity;

import java.util.Map;

/**
 * Reply of api/queryConfigByKey: code 200 on success, obj holds the config values by name.
 */
public class AdConfigModel {

    private int code;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
