/*
 * Draws a driving route on an AMap map. The constructor stores the map and path and converts the
 * start and end points. addToMap then adds markers and polylines and keeps each one it creates, so
 * that removeFromMap can take exactly those off the map again. zoomToSpan reads the same path to
 * fit the camera to it.
 */
package com.galvenex.happylife.anewproject.activity.daohang;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the map: start and end markers and one line per step of the path,
 * optionally a marker at each step (node icons) and the steps in changing colours (colourful
 * line). Through points are not drawn.
 */
public class DrivingRouteOverlay {
    /**
     * Line colours. With one colour the first entry is used; with colourful lines, step i uses
     * entry i mod 3.
     */
    private static final int[] COLORS = {Color.parseColor("#1296DB"), Color.parseColor("#2BB24C"), Color.parseColor("#F15E0E")};

    private AMap aMap;
    private DrivePath drivePath;
    private LatLng start, end;
    private boolean nodeIconVisible = true;
    private boolean colorfulline = false;
    private List<Marker> markers = new ArrayList<>();
    private List<Polyline> polylines = new ArrayList<>();

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPointList) {
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.start = toLatLng(start);
        this.end = toLatLng(end);
    }

    /**
     * Converts a search-service point into a map point, copying latitude and longitude.
     */
    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void setIsColorfulline(boolean colorful) {
        colorfulline = colorful;
    }

    public void addToMap() {
        // The start and end markers go into the list, so removeFromMap removes them too.
        markers.add(aMap.addMarker(new MarkerOptions().position(start).title("起点")));
        markers.add(aMap.addMarker(new MarkerOptions().position(end).title("终点")));
        List<DriveStep> steps = drivePath.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            List<LatLng> points = new ArrayList<>();
            for (LatLonPoint point : steps.get(i).getPolyline()) {
                points.add(toLatLng(point));
            }
            // A step with no points is skipped, so it gets neither a marker nor a line. The loop
            // index still advances, which shifts the colour of later steps.
            if (points.isEmpty()) {
                continue;
            }
            if (nodeIconVisible) {
                // The step marker sits at the step's first point, titled with its driving
                // instruction.
                markers.add(aMap.addMarker(new MarkerOptions().position(points.get(0))
                        .title(steps.get(i).getInstruction())));
            }
            // For example, the fifth step (i = 4) gets 4 % 3 = 1, the second colour. When
            // colourful is off, every step gets COLORS[0].
            int color = colorfulline ? COLORS[i % COLORS.length] : COLORS[0];
            polylines.add(aMap.addPolyline(new PolylineOptions().addAll(points).width(18).color(color)));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        // The lists are cleared, so a second removeFromMap does nothing and a later addToMap
        // starts over.
        markers.clear();
        polylines.clear();
    }

    /**
     * Moves the camera so that start, end and the whole path are in view.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(start);
        builder.include(end);
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                builder.include(toLatLng(point));
            }
        }
        // The bounds include start, end and every path point. The camera jumps there without
        // animation, leaving 100 of padding at the edges.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }
}
