// Stand-in for Play services' com.google.android.gms.location.GeofencingClient (no registry serves the
// Android library, and no location service runs here). It keeps the geofences it was given, one per
// request id, for the whole process (getRegisteredGeofences), and plays the device's location
// service: setDeviceLocation(context, lat, lng) moves the device, and every registered geofence whose
// circle it enters or leaves (for the transitions it asked for, and not expired) is reported through
// its PendingIntent with GeofencingEvent's extras, one intent per PendingIntent and transition. A
// request added while the device is already inside a circle reports ENTER at once when its initial
// trigger asks for it.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {
    private static final List<Registration> REGISTERED = new ArrayList<>();
    private static double[] deviceLocation;
    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        List<Registration> entered = new ArrayList<>();
        synchronized (REGISTERED) {
            for (Geofence geofence : request.getGeofences()) {
                CircularGeofence circle = (CircularGeofence) geofence;
                REGISTERED.removeIf(r -> r.geofence.requestId.equals(circle.requestId));
                Registration registration = new Registration(circle, pendingIntent);
                registration.inside = deviceLocation != null && circle.contains(deviceLocation[0], deviceLocation[1]);
                if (registration.inside && (request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                    entered.add(registration);
                }
                REGISTERED.add(registration);
            }
        }
        send(context, entered, Geofence.GEOFENCE_TRANSITION_ENTER);
        return Tasks.forResult(null);
    }

    public static List<Geofence> getRegisteredGeofences() {
        synchronized (REGISTERED) {
            dropExpired();
            List<Geofence> geofences = new ArrayList<>();
            for (Registration registration : REGISTERED) geofences.add(registration.geofence);
            return geofences;
        }
    }

    public static void setDeviceLocation(Context context, double latitude, double longitude) {
        List<Registration> entered = new ArrayList<>();
        List<Registration> exited = new ArrayList<>();
        synchronized (REGISTERED) {
            deviceLocation = new double[]{latitude, longitude};
            dropExpired();
            for (Registration registration : REGISTERED) {
                boolean inside = registration.geofence.contains(latitude, longitude);
                if (inside != registration.inside) (inside ? entered : exited).add(registration);
                registration.inside = inside;
            }
        }
        send(context, entered, Geofence.GEOFENCE_TRANSITION_ENTER);
        send(context, exited, Geofence.GEOFENCE_TRANSITION_EXIT);
    }

    private static void dropExpired() {
        long now = SystemClock.elapsedRealtime();
        REGISTERED.removeIf(r -> r.geofence.expirationDuration >= 0 && now > r.registeredAt + r.geofence.expirationDuration);
    }

    private static void send(Context context, List<Registration> registrations, int transition) {
        Map<PendingIntent, List<Geofence>> byIntent = new LinkedHashMap<>();
        for (Registration registration : registrations) {
            if ((registration.geofence.transitionTypes & transition) == 0) continue;
            byIntent.computeIfAbsent(registration.pendingIntent, k -> new ArrayList<>()).add(registration.geofence);
        }
        for (Map.Entry<PendingIntent, List<Geofence>> entry : byIntent.entrySet()) {
            try {
                entry.getKey().send(context, 0, GeofencingEvent.toIntent(transition, entry.getValue()));
            } catch (PendingIntent.CanceledException e) {
                synchronized (REGISTERED) {
                    REGISTERED.removeIf(r -> r.pendingIntent == entry.getKey());
                }
            }
        }
    }

    private static final class Registration {
        final CircularGeofence geofence;
        final PendingIntent pendingIntent;
        final long registeredAt = SystemClock.elapsedRealtime();
        boolean inside;

        Registration(CircularGeofence geofence, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
        }
    }
}
