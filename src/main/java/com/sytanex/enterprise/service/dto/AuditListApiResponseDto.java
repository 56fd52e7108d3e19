/*
 * Adds a data object on top of the shared base response, so that the correction records sit under
 * data.content in the reply.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;
import com.sytanex.enterprise.service.entity.CorrectRecordEntity;

import java.util.List;

public class AuditListApiResponseDto extends BaseResponseDto {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an enclosing response. content stays null when absent,
     * so check it before iterating.
     */
    public static class Data {
        private List<CorrectRecordEntity> content;

        public List<CorrectRecordEntity> getContent() {
            return content;
        }

        public void setContent(List<CorrectRecordEntity> content) {
            this.content = content;
        }
    }
}
