package com.belsatec.iscooter.googlemap;

/**
 * A saved ride, every value kept as text: the track as JSON, timeInterval the start in epoch
 * seconds, distance, time (ride length in seconds), top and average speed.
 */
public class GPSInfo {
    private String location;
    private String timeInterval;
    private String distance;
    private String time;
    private String topSpeed;
    private String avgSpeed;

    public GPSInfo() {
    }

    public GPSInfo(String location, String timeInterval, String distance, String time, String topSpeed, String avgSpeed) {
        this.location = location;
        this.timeInterval = timeInterval;
        this.distance = distance;
        this.time = time;
        this.topSpeed = topSpeed;
        this.avgSpeed = avgSpeed;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTopSpeed() {
        return topSpeed;
    }

    public void setTopSpeed(String topSpeed) {
        this.topSpeed = topSpeed;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }
}
