/*
 * Gson turns these fields into the request body; there are no checks here, so every required value
 * must be set before sending.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Content of the add/update address calls; region values are area codes.
 */
public class DeliveryAddressRequestBean {

    /**
     * Primitive fields are always written, so an unset id or region code goes out as 0, while Gson
     * by default leaves out null fields such as an unset consignee.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("consignee")
    private String consignee;
    @SerializedName("telephone")
    private String telephone;
    /**
     * country, province, city and area are four separate numeric codes, one per level, and nothing
     * here checks that they match each other or the detailed address text.
     */
    @SerializedName("country")
    private long country;
    @SerializedName("province")
    private long province;
    @SerializedName("city")
    private long city;
    @SerializedName("area")
    private long area;
    @SerializedName("detailedAddress")
    private String detailedAddress;
    @SerializedName("defaultStatus")
    private boolean defaultStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
    }

    public long getProvince() {
        return province;
    }

    public void setProvince(long province) {
        this.province = province;
    }

    public long getCity() {
        return city;
    }

    public void setCity(long city) {
        this.city = city;
    }

    public long getArea() {
        return area;
    }

    public void setArea(long area) {
        this.area = area;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    /**
     * Gson serializes the field defaultStatus, so renaming this accessor does not change the JSON
     * key.
     */
    public boolean getDefaultStatus() {
        return defaultStatus;
    }

    public void setDefaultStatus(boolean defaultStatus) {
        this.defaultStatus = defaultStatus;
    }
}
