package com.dizner.jiguang.chat.model;

public class Constants {
    /** App key of the JMessage IM application (placeholder). */
    public static final String JIGUANG_IM_AK = "YOUR_JIGUANG_IM_AK";
}
