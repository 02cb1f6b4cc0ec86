/*
 * Carries one item id and its quantity into a price request; Gson writes it as an object with the
 * keys "id" and "shuLiang".
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of "shangPinList" in the price calls: what and how many.
 */
public class CalcPriceResquentBean {

    @SerializedName("id")
    private long id;
    @SerializedName("shuLiang")
    private int shuLiang;

    /**
     * The only constructor takes both values, so an entry is built complete in one step; the
     * setters change them afterwards.
     */
    public CalcPriceResquentBean(long id, int shuLiang) {
        this.id = id;
        this.shuLiang = shuLiang;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getShuLiang() {
        return shuLiang;
    }

    public void setShuLiang(int shuLiang) {
        this.shuLiang = shuLiang;
    }
}
