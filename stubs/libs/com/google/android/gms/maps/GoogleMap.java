// Stand-in for Play services' com.google.android.gms.maps.GoogleMap (no registry serves the Android
// library; the served one needs Google Play services, which no machine here has). It keeps what the
// app gives it (markers, polylines, camera, info window adapter, listeners, UI settings) and draws
// the markers and lines on a plain background in its view. A tap on a marker goes to the marker
// click listener and, unless that returns true, shows the marker's info window and centres the
// camera; the info window is the adapter's view, added to the map view above the marker, and a tap
// on it goes to the info window click listener. Camera changes are instant; the camera idle listener
// and an animation's callback run next on the main looper. getMarkers/getPolylines let a test see
// what the app put on the map.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Play services map, this one loads no tiles and has no gestures or animation; camera
 * changes apply at once to a plain background with the added lines and markers.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    final MapView view;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Marker.Owner markerOwner = new MarkerOwner();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), Projection.MIN_ZOOM);
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraIdleListener onCameraIdleListener;
    private boolean idlePending;
    private boolean myLocationEnabled;
    private int mapType = MAP_TYPE_NORMAL;
    private Marker infoWindowMarker;
    private View infoWindowView;

    GoogleMap(Context context) {
        this.context = context;
        this.view = new MapView(context);
    }

    /**
     * This is not part of the Play services GoogleMap; it returns a copy of the markers added so
     * far, in order, for tests.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markerOwner, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        int width = view.getWidth() > 0 ? view.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
        return new Projection(camera, width, height, context.getResources().getDisplayMetrics().density);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.transform.apply(camera, context.getResources().getDisplayMetrics().density);
        view.requestLayout();
        view.invalidate();
        if (!idlePending) {
            idlePending = true;
            handler.post(() -> {
                idlePending = false;
                if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
            });
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * durationMs is ignored and the move is instant. onFinish is posted to the main looper and
     * onCancel is never called, whereas the real map cancels an animation that another camera
     * change interrupts.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) handler.post(callback::onFinish);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The type is only stored, so the view looks the same for every type.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Like the real map, this needs a location permission to be granted first. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    private void onMarkerTapped(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return;
        marker.showInfoWindow();
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    private Bitmap icon(Marker marker) {
        return marker.getIcon() == null ? null : marker.getIcon().getBitmap(context.getResources());
    }

    private RectF iconBounds(Marker marker, Projection projection) {
        Point point = projection.toScreenLocation(marker.getPosition());
        Bitmap bitmap = icon(marker);
        float density = context.getResources().getDisplayMetrics().density;
        float width = bitmap != null ? bitmap.getWidth() : 20 * density;
        float height = bitmap != null ? bitmap.getHeight() : 20 * density;
        return new RectF(point.x - width / 2, point.y - height, point.x + width / 2, point.y);
    }

    private class MarkerOwner implements Marker.Owner {
        @Override
        public void showInfoWindow(Marker marker) {
            if (infoWindowMarker != null) hideInfoWindow(infoWindowMarker);
            View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
            if (window == null && infoWindowAdapter != null) window = infoWindowAdapter.getInfoContents(marker);
            if (window == null) {
                if (marker.getTitle() == null) return;
                TextView text = new TextView(context);
                text.setBackgroundColor(Color.WHITE);
                text.setTextColor(Color.BLACK);
                text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
                window = text;
            }
            if (window.getParent() instanceof ViewGroup) ((ViewGroup) window.getParent()).removeView(window);
            window.setOnClickListener(v -> {
                if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
            });
            infoWindowMarker = marker;
            infoWindowView = window;
            // The adapter's view is added as a live view, so its own touch handling and later
            // changes still work; the real map draws an info window once, as an image.
            view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker != infoWindowMarker) return;
            view.removeView(infoWindowView);
            infoWindowMarker = null;
            infoWindowView = null;
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == infoWindowMarker;
        }
    }

    /** The map's view: a plain background with the lines and markers, and the info window on top. */
    final class MapView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(Color.rgb(232, 238, 240));
        }

        /** Takes all the room the parent offers, as a plain view (and the real map view) does. */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec), MeasureSpec.EXACTLY));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (infoWindowView != null) {
                RectF icon = iconBounds(infoWindowMarker, getProjection());
                infoWindowView.setTranslationX(icon.centerX() - infoWindowView.getMeasuredWidth() / 2f);
                infoWindowView.setTranslationY(icon.top - infoWindowView.getMeasuredHeight());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Projection projection = getProjection();
            paint.setStyle(Paint.Style.STROKE);
            // Every polyline is drawn 4 dp wide and only its colour is read, while the real map
            // draws each polyline at its own width.
            paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
            for (Polyline line : polylines) {
                Path path = new Path();
                for (LatLng point : line.getPoints()) {
                    Point screen = projection.toScreenLocation(point);
                    if (path.isEmpty()) path.moveTo(screen.x, screen.y); else path.lineTo(screen.x, screen.y);
                }
                paint.setColor(line.getColor());
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            for (Marker marker : markers) {
                RectF bounds = iconBounds(marker, projection);
                Bitmap bitmap = icon(marker);
                // A marker with no icon is drawn as a red 20 dp circle, where the real map shows
                // its default pin.
                if (bitmap != null) canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
                else canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only ACTION_UP is read, so there is no pan, pinch or fling, and a drag that ends
            // over a marker counts as a tap on it.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Projection projection = getProjection();
                for (int i = markers.size() - 1; i >= 0; i--) {
                    if (iconBounds(markers.get(i), projection).contains(event.getX(), event.getY())) {
                        onMarkerTapped(markers.get(i));
                        return true;
                    }
                }
                if (infoWindowMarker != null) markerOwner.hideInfoWindow(infoWindowMarker);
            }
            return true;
        }
    }
}
