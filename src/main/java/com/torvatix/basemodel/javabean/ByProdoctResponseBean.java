/*
 * Models the reply that lists subsidiary products of a contract: the result object holds a list of
 * product entries, each with a name, grant figures, remaining counts, region names and codes, and
 * receive times. Gson fills the fields by their annotated keys, and a missing key leaves object
 * fields null and number fields zero. The result and entry classes implement Serializable, so a
 * parsed list can be passed on through Java serialization.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ByProdoctResponseBean extends BaseResponseBean  {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
     * removing members changes it and stops older serialized data from being read back.
     */
    public static class ResultBean implements Serializable {
        @SerializedName("contractSubsidiaryProductListResponse")
        private List<ContractSubsidiaryProductListResponseBean> contractSubsidiaryProductListResponse;

        public List<ContractSubsidiaryProductListResponseBean> getContractSubsidiaryProductListResponse() {
            return contractSubsidiaryProductListResponse;
        }

        public void setContractSubsidiaryProductListResponse(List<ContractSubsidiaryProductListResponseBean> contractSubsidiaryProductListResponse) {
            this.contractSubsidiaryProductListResponse = contractSubsidiaryProductListResponse;
        }

        /**
         * One product entry; each field stands alone, and no method here derives one value from
         * another.
         */
        public static class ContractSubsidiaryProductListResponseBean implements Serializable {

            /**
             * Read as a long; a JSON id with a fractional part makes Gson throw while parsing,
             * which fails the whole reply.
             */
            @SerializedName("id")
            private long id;
            @SerializedName("productName")
            private String productName;
            @SerializedName("grantCycle")
            private int grantCycle;
            /**
             * Stored as a raw long number while receiveEndTime below stays as text, so the two
             * times need different handling before they are compared or displayed.
             */
            @SerializedName("appointmentReceiveTime")
            private long appointmentReceiveTime;
            /**
             * The grant and count fields are ints: a JSON value such as 2.5, or one above
             * 2147483647, makes Gson reject the whole reply instead of truncating it.
             */
            @SerializedName("grantAmount")
            private int grantAmount;
            @SerializedName("grantNumber")
            private int grantNumber;
            /**
             * Left at 0 when the key is absent or null, which reads the same as a real zero
             * remaining count.
             */
            @SerializedName("productSurplusNumber")
            private int productSurplusNumber;
            @SerializedName("provinceName")
            private String provinceName;
            /**
             * Region codes are longs paired with the name fields beside them; nothing here checks
             * that a name and its code agree.
             */
            @SerializedName("provinceCode")
            private long provinceCode;
            @SerializedName("cityName")
            private String cityName;
            @SerializedName("cityCode")
            private long cityCode;
            @SerializedName("releaseCycle")
            private int releaseCycle;
            @SerializedName("surplusIssueNumber")
            private int surplusIssueNumber;
            @SerializedName("extractMinNumber")
            private int extractMinNumber;
            /**
             * Kept verbatim as sent; no date parsing happens in this class, so its format is
             * whatever the server returns.
             */
            @SerializedName("receiveEndTime")
            private String receiveEndTime;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public int getGrantCycle() {
                return grantCycle;
            }

            public void setGrantCycle(int grantCycle) {
                this.grantCycle = grantCycle;
            }

            public long getAppointmentReceiveTime() {
                return appointmentReceiveTime;
            }

            public void setAppointmentReceiveTime(long appointmentReceiveTime) {
                this.appointmentReceiveTime = appointmentReceiveTime;
            }

            public int getGrantAmount() {
                return grantAmount;
            }

            public void setGrantAmount(int grantAmount) {
                this.grantAmount = grantAmount;
            }

            public int getGrantNumber() {
                return grantNumber;
            }

            public void setGrantNumber(int grantNumber) {
                this.grantNumber = grantNumber;
            }

            public int getProductSurplusNumber() {
                return productSurplusNumber;
            }

            public void setProductSurplusNumber(int productSurplusNumber) {
                this.productSurplusNumber = productSurplusNumber;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public void setProvinceName(String provinceName) {
                this.provinceName = provinceName;
            }

            public long getProvinceCode() {
                return provinceCode;
            }

            public void setProvinceCode(long provinceCode) {
                this.provinceCode = provinceCode;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public long getCityCode() {
                return cityCode;
            }

            public void setCityCode(long cityCode) {
                this.cityCode = cityCode;
            }

            public int getReleaseCycle() {
                return releaseCycle;
            }

            public void setReleaseCycle(int releaseCycle) {
                this.releaseCycle = releaseCycle;
            }

            public int getSurplusIssueNumber() {
                return surplusIssueNumber;
            }

            public void setSurplusIssueNumber(int surplusIssueNumber) {
                this.surplusIssueNumber = surplusIssueNumber;
            }

            public int getExtractMinNumber() {
                return extractMinNumber;
            }

            public void setExtractMinNumber(int extractMinNumber) {
                this.extractMinNumber = extractMinNumber;
            }

            public String getReceiveEndTime() {
                return receiveEndTime;
            }

            public void setReceiveEndTime(String receiveEndTime) {
                this.receiveEndTime = receiveEndTime;
            }
        }
    }
}
