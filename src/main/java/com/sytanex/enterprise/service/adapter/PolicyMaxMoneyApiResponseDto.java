/*
 * The answer to the max-money query: code and msg come from BaseResponseDto and the payload sits
 * in Data. money and totalNum are kept as strings, so callers parse them before any arithmetic.
 */
package com.sytanex.enterprise.service.adapter;

import com.quanoren.tools.dto.BaseResponseDto;

public class PolicyMaxMoneyApiResponseDto extends BaseResponseDto {
    /**
     * Null when the answer has no data, e.g. on a failure code.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * money: the largest sum (in 万) of the matching policies; totalNum: how many match.
     */
    public static class Data {
        private String money;
        private String totalNum;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }
    }
}
