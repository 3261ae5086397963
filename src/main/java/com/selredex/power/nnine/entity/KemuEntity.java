package com.selredex.power.nnine.entity;

import java.io.Serializable;

/**
 * A grade (nianji 0..5) and a subject (kemu 0..2); the labels follow the current values.
 */
public class KemuEntity implements Serializable {

    private static final String[] NJ_STR = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
    private static final String[] KEMU_STR = {"语文", "数学", "英语"};

    private int nianji;
    private int kemu;

    public KemuEntity(int nianji, int kemu) {
        this.nianji = nianji;
        this.kemu = kemu;
    }

    public int getNianji() {
        return nianji;
    }

    public void setNianji(int nianji) {
        this.nianji = nianji;
    }

    public int getKemu() {
        return kemu;
    }

    public void setKemu(int kemu) {
        this.kemu = kemu;
    }

    // Out of range (e.g. an old stored value) gives an empty label
    public String getNjStr() {
        return nianji >= 0 && nianji < NJ_STR.length ? NJ_STR[nianji] : "";
    }

    public String getKemuStr() {
        return kemu >= 0 && kemu < KEMU_STR.length ? KEMU_STR[kemu] : "";
    }
}
