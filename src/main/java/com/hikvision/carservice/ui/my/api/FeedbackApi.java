/*
 * Request description for posting feedback to ugc/feedback/insert. It carries text content, a
 * type, the car plate, the parking lot's name and id, and a list of files. Setters return this so
 * all fields can be set in one chain. The file list is held by reference, so changing it after
 * setFiles changes what this request holds.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;
import java.util.ArrayList;

/**
 * 意见反馈接口
 */
public final class FeedbackApi implements IRequestApi {
    @Override
    public String getApi() {
        return "ugc/feedback/insert";
    }

    private String content;
    public String getContent() {
        return content;
    }

    public FeedbackApi setContent(String content) {
        this.content = content;
        return this;
    }
    private String type;
    public String getType() {
        return type;
    }

    public FeedbackApi setType(String type) {
        this.type = type;
        return this;
    }
    private String carPlate;
    public String getCarPlate() {
        return carPlate;
    }

    public FeedbackApi setCarPlate(String carPlate) {
        this.carPlate = carPlate;
        return this;
    }
    private String parkingName;
    public String getParkingName() {
        return parkingName;
    }

    public FeedbackApi setParkingName(String parkingName) {
        this.parkingName = parkingName;
        return this;
    }
    private String parkingId;
    public String getParkingId() {
        return parkingId;
    }

    public FeedbackApi setParkingId(String parkingId) {
        this.parkingId = parkingId;
        return this;
    }

    /**
     * Same File-list shape as the upload request; stays null when setFiles is never called.
     */
    private ArrayList<File> files;
    public ArrayList<File> getFiles() {
        return files;
    }

    public FeedbackApi setFiles(ArrayList<File> files) {
        this.files = files;
        return this;
    }
}
