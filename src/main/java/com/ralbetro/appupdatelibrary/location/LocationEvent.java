package com.ralbetro.appupdatelibrary.location;

import android.location.Location;

/**
 * One position fix, posted on EventBus by DiffLocationService.
 */
public class LocationEvent {

    private final Location location;

    public LocationEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
