/*
 * Serializable record of one pen reading: user and pen identifiers, a total time kept as text,
 * five state flags as boxed bytes and three sensor data strings. Setters for the identifier and
 * sensor data strings trim surrounding whitespace and pass null through unchanged; the remaining
 * setters store values as given.
 */
package com.miravan.smartpen.network;

import java.io.Serializable;

public class Data implements Serializable {
    /**
     * A fixed version id keeps previously serialized instances readable as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;

    private String username;

    private String penid;

    /**
     * Held as a String, unlike the numeric durations in the other records, and its setter does not
     * trim it.
     */
    private String totaltime;

    /**
     * Uses boxed Byte rather than byte, so null can stand for a state that was never set.
     */
    private Byte touchstate;

    private Byte motorstate;

    private Byte lsensorstate;

    private Byte gsensorstate;

    private Byte psensorstate;

    private String lsensordata;

    private String gsensordata;

    private String psensordata;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        // For example, " pen01 " is stored as "pen01", and a null argument stays null.
        this.username = username == null ? null : username.trim();
    }

    public String getPenid() {
        return penid;
    }

    public void setPenid(String penid) {
        this.penid = penid == null ? null : penid.trim();
    }

    public String getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public Byte getTouchstate() {
        return touchstate;
    }

    public void setTouchstate(Byte touchstate) {
        this.touchstate = touchstate;
    }

    public Byte getMotorstate() {
        return motorstate;
    }

    public void setMotorstate(Byte motorstate) {
        this.motorstate = motorstate;
    }

    public Byte getLsensorstate() {
        return lsensorstate;
    }

    public void setLsensorstate(Byte lsensorstate) {
        this.lsensorstate = lsensorstate;
    }

    public Byte getGsensorstate() {
        return gsensorstate;
    }

    public void setGsensorstate(Byte gsensorstate) {
        this.gsensorstate = gsensorstate;
    }

    public Byte getPsensorstate() {
        return psensorstate;
    }

    public void setPsensorstate(Byte psensorstate) {
        this.psensorstate = psensorstate;
    }

    public String getLsensordata() {
        return lsensordata;
    }

    public void setLsensordata(String lsensordata) {
        this.lsensordata = lsensordata == null ? null : lsensordata.trim();
    }

    public String getGsensordata() {
        return gsensordata;
    }

    public void setGsensordata(String gsensordata) {
        this.gsensordata = gsensordata == null ? null : gsensordata.trim();
    }

    public String getPsensordata() {
        return psensordata;
    }

    public void setPsensordata(String psensordata) {
        this.psensordata = psensordata == null ? null : psensordata.trim();
    }
}
