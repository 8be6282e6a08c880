/*
 * One floor in the bagBerths reply: a floor name plus its free lockable berths.
 */
package com.cloud.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车场的一层：楼层名和这层空着的带锁车位
 */
public class ParkingFloorInfo implements Serializable {

    private String floorName;
    private List<Berth> berths;

    public String getFloorName() {
        return floorName;
    }

    public List<Berth> getBerths() {
        return berths;
    }
}
