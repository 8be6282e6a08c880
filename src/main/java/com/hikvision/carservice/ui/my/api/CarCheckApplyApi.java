/*
 * Request description for vehicle certification at ugc/car/certify. It carries nine string fields
 * covering the car, the owner and three license or car-head references. Setters return this for
 * chaining and store values without any checks.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 车辆认证申请
 */
public final class CarCheckApplyApi implements IRequestApi {
    @Override
    public String getApi() {
        return "ugc/car/certify";
    }

    private String engine;
    /**
     * These accessors keep a lowercase letter after get and set, except getCarHead and setCarHead.
     * Callers must use these exact spellings.
     */
    public String getengine() {
        return engine;
    }

    public CarCheckApplyApi setengine(String engine) {
        this.engine = engine;
        return this;
    }

    private String vin;
    public String getvin() {
        return vin;
    }

    public CarCheckApplyApi setvin(String vin) {
        this.vin = vin;
        return this;
    }

    private String id;
    public String getid() {
        return id;
    }

    public CarCheckApplyApi setid(String id) {
        this.id = id;
        return this;
    }

    private String name;
    public String getname() {
        return name;
    }

    public CarCheckApplyApi setname(String name) {
        this.name = name;
        return this;
    }

    private String plate; // 车牌号
    public String getplate() {
        return plate;
    }

    public CarCheckApplyApi setplate(String plate) {
        this.plate = plate;
        return this;
    }

    private String idCardNumber;
    public String getidCardNumber() {
        return idCardNumber;
    }

    public CarCheckApplyApi setidCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
        return this;
    }

    /**
     * Unlike the upload requests, the license and car-head fields are strings rather than File
     * lists.
     */
    private String licenseFront;
    public String getlicenseFront() {
        return licenseFront;
    }

    public CarCheckApplyApi setlicenseFront(String licenseFront) {
        this.licenseFront = licenseFront;
        return this;
    }

    private String licenseNegative;
    public String getlicenseNegative() {
        return licenseNegative;
    }

    public CarCheckApplyApi setlicenseNegative(String licenseNegative) {
        this.licenseNegative = licenseNegative;
        return this;
    }

    private String carHead;
    public String getCarHead() {
        return carHead;
    }

    public CarCheckApplyApi setCarHead(String carHead) {
        this.carHead = carHead;
        return this;
    }
}
