// Part of the Play services location stand-in (no registry serves the Android library): the
// Geofence that Geofence.Builder builds, a circle that can tell whether it holds a point.
package com.google.android.gms.location;

final class CircularGeofence implements Geofence {
    final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final long expirationDuration;
    final int transitionTypes;

    CircularGeofence(String requestId, double latitude, double longitude, float radius, long expirationDuration, int transitionTypes) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.transitionTypes = transitionTypes;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    boolean contains(double lat, double lng) {
        float[] distance = new float[1];
        android.location.Location.distanceBetween(latitude, longitude, lat, lng, distance);
        return distance[0] <= radius;
    }
}
