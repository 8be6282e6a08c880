/*
 * EasyHttp request that submits a car for verification: getApi supplies the path, and engine, vin,
 * id, name and plate become its parameters.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 车辆认证
 */
public final class CarCheckApi implements IRequestApi {

    @Override
    public String getApi() {
        return "ugc/car/check";
    }

    /**
     * 发动机号
     */
    private String engine;

    /**
     * 车辆识别号
     */
    private String vin;

    /**
     * 车辆id
     */
    private String id;

    /**
     * 车主姓名
     */
    private String name;

    /**
     * 车牌号
     */
    private String plate;

    /**
     * Each setter returns this, so all five values can be set in one chain; any left unset stay
     * null.
     */
    public CarCheckApi setEngine(String engine) {
        this.engine = engine;
        return this;
    }

    public CarCheckApi setVin(String vin) {
        this.vin = vin;
        return this;
    }

    public CarCheckApi setId(String id) {
        this.id = id;
        return this;
    }

    public CarCheckApi setName(String name) {
        this.name = name;
        return this;
    }

    public CarCheckApi setPlate(String plate) {
        this.plate = plate;
        return this;
    }
}
