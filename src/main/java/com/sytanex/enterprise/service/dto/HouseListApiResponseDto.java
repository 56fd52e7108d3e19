/*
 * Response shape for a house list. The Data payload holds two lists, allList and otherList, plus a
 * findType string. Each list is a ListDto whose content is the list of HouseListDto rows. Callers
 * reach a row by calling getData, then the list getter, then getContent, and any of these levels
 * is null if it was never set.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

import java.util.List;

public class HouseListApiResponseDto extends BaseResponseDto{
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Payload object; findType is a plain string, and no values for it are checked here.
     */
    public static class Data{
        private ListDto allList;
        private ListDto otherList;
        private String findType;

        public ListDto getAllList() {
            return allList;
        }

        public void setAllList(ListDto allList) {
            this.allList = allList;
        }

        public ListDto getOtherList() {
            return otherList;
        }
        public void setOtherList(ListDto otherList) {
            this.otherList = otherList;
        }

        public String getFindType() {
            return findType;
        }

        public void setFindType(String findType) {
            this.findType = findType;
        }
    }

    /**
     * Nesting level that holds the rows under content; allList and otherList both use it.
     */
    public static class ListDto{
        private List<HouseListDto> content;

        public List<HouseListDto> getContent() {
            return content;
        }

        public void setContent(List<HouseListDto> content) {
            this.content = content;
        }
    }
}
