/*
 * Holds a car club's fid, name, picture, member count, car name and city as public strings, each
 * with a getter and setter that pass values through unchanged. CarClubItem extends this class
 * without adding members, so both share exactly these fields.
 */
package com.dratetia.libraries.clcommunity.model.carclub;

/**
 * 车友会
 */
public class CarClub {
    public String fid;
    public String name;
    public String picture;
    /**
     * The member count is kept as text, so sorting or summing clubs by size needs a parse first.
     */
    public String members;
    public String carName;
    public String cityName;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

}
