/*
 * Request description for a multi-file upload to asc/upload/multiUpload. The caller's ArrayList of
 * File objects is kept by reference, not copied, through a chained setter.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;
import java.util.ArrayList;

/**
 * 业务图片上传
 */
public final class CertificatePicPostApi implements IRequestApi {
    @Override
    public String getApi() {
        return "asc/upload/multiUpload";
    }
    private ArrayList<File> files;
    public ArrayList<File> getFiles() {
        return files;
    }

    public CertificatePicPostApi setFiles(ArrayList<File> files) {
        this.files = files;
        return this;
    }
}
