package com.sytanex.enterprise.service.dto;

/**
 * Answer of an upload: the stored file's path relative to the server base.
 */
public class UploadFileDto {
    private String fileDownloadUri;

    public String getFileDownloadUri() {
        return fileDownloadUri;
    }

    public void setFileDownloadUri(String fileDownloadUri) {
        this.fileDownloadUri = fileDownloadUri;
    }
}
