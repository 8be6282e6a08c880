/*
 * One lockable berth inside a ParkingFloorInfo; its berthNo is the value buyBag sends as berthNo.
 */
package com.cloud.api.bean;

import java.io.Serializable;

/**
 * 带锁车位：编号、能否自动落锁
 */
public class Berth implements Serializable {

    private String berthNo;
    private int canAutoLock;

    public String getBerthNo() {
        return berthNo;
    }

    /**
     * Only the value 1 means auto-lock; any other value returns false.
     */
    public boolean canAutoLock() {
        return canAutoLock == 1;
    }
}
