/*
 * Gson builds result.areaResponseDTOs as a list of id and name pairs. An absent key leaves the
 * list null, and an empty array gives an empty list.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the area call: the children of one area code.
 */
public class AreaResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Both nested classes are static so Gson can instantiate them directly.
     */
    public static class ResultBean {

        @SerializedName("areaResponseDTOs")
        private List<AreaResponseDTOsBean> areaResponseDTOs;

        public List<AreaResponseDTOsBean> getAreaResponseDTOs() {
            return areaResponseDTOs;
        }

        public void setAreaResponseDTOs(List<AreaResponseDTOsBean> areaResponseDTOs) {
            this.areaResponseDTOs = areaResponseDTOs;
        }

        public static class AreaResponseDTOsBean {

            /**
             * id is a long, so a missing key gives 0, and a JSON id with a fraction fails to
             * parse.
             */
            @SerializedName("id")
            private long id;
            @SerializedName("name")
            private String name;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
