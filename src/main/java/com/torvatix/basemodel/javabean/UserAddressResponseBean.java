/*
 * Gson model for an address list response: the "result" object becomes a ResultBean, and its
 * "deliveryAddress" array becomes a List of DeliveryAddressBean with one entry per JSON element,
 * in the same order. Besides the server fields, each item carries a choosed flag. Because the
 * items are mutable, a call to setChoosed on an item changes what every holder of the same list
 * sees.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the address list call.
 */
public class UserAddressResponseBean extends BaseResponseBean {

    /**
     * Null when the response lacks "result"; check it before calling getDeliveryAddress().
     */
    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested so Gson can instantiate it on its own.
     */
    public static class ResultBean {

        /**
         * Gson fills this with an ArrayList. A missing key leaves it null, while an empty JSON
         * array gives an empty list, so callers need both checks before showing an empty state.
         */
        @SerializedName("deliveryAddress")
        private List<DeliveryAddressBean> deliveryAddress;

        public List<DeliveryAddressBean> getDeliveryAddress() {
            return deliveryAddress;
        }

        public void setDeliveryAddress(List<DeliveryAddressBean> deliveryAddress) {
            this.deliveryAddress = deliveryAddress;
        }

        /**
         * choosed is set on the client for the address picked in a list.
         */
        public static class DeliveryAddressBean {

            /**
             * Same JSON keys as the default-address bean plus choosed; each list entry is a
             * separate instance, so changing one does not touch the others.
             */
            @SerializedName("id")
            private long id;
            @SerializedName("consignee")
            private String consignee;
            @SerializedName("telephone")
            private String telephone;
            @SerializedName("countryCode")
            private long countryCode;
            /**
             * Present here and in the default-address bean but not in the detail bean, so code
             * shared across the three cannot rely on it.
             */
            @SerializedName("countryName")
            private String countryName;
            @SerializedName("provinceCode")
            private long provinceCode;
            @SerializedName("provinceName")
            private String provinceName;
            @SerializedName("cityCode")
            private long cityCode;
            @SerializedName("cityName")
            private String cityName;
            @SerializedName("areaCode")
            private long areaCode;
            @SerializedName("areaName")
            private String areaName;
            @SerializedName("detailedAddress")
            private String detailedAddress;
            /**
             * Primitive boolean: an item without the key reads as false.
             */
            @SerializedName("defaultStatus")
            private boolean defaultStatus;
            @SerializedName("choosed")
            private boolean choosed;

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

            public long getCountryCode() {
                return countryCode;
            }

            public void setCountryCode(long countryCode) {
                this.countryCode = countryCode;
            }

            public String getCountryName() {
                return countryName;
            }

            public void setCountryName(String countryName) {
                this.countryName = countryName;
            }

            public long getProvinceCode() {
                return provinceCode;
            }

            public void setProvinceCode(long provinceCode) {
                this.provinceCode = provinceCode;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public void setProvinceName(String provinceName) {
                this.provinceName = provinceName;
            }

            public long getCityCode() {
                return cityCode;
            }

            public void setCityCode(long cityCode) {
                this.cityCode = cityCode;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public long getAreaCode() {
                return areaCode;
            }

            public void setAreaCode(long areaCode) {
                this.areaCode = areaCode;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            public String getDetailedAddress() {
                return detailedAddress;
            }

            public void setDetailedAddress(String detailedAddress) {
                this.detailedAddress = detailedAddress;
            }

            public boolean isDefaultStatus() {
                return defaultStatus;
            }

            public void setDefaultStatus(boolean defaultStatus) {
                this.defaultStatus = defaultStatus;
            }

            public boolean isChoosed() {
                return choosed;
            }

            /**
             * Sets only this item; clearing the flag on the other items of the list is up to the
             * caller.
             */
            public void setChoosed(boolean choosed) {
                this.choosed = choosed;
            }
        }
    }
}
