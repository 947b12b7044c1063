package com.sails.engine;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the SAILS indoor engine, which is not available: the route of one map view. A
 * route is a straight line on one floor, or start → nearest transfer region → the same transfer on
 * the target floor → target; while enabled it follows the position reported to the engine.
 */
public class PathRoutingManager {
    public static final int MY_LOCATION = 0;
    public static final int ELEVATOR = 6;
    public static final int ESCALATOR = 7;
    public static final int STAIR = 9;
    /** Metres from the target that count as arrival. */
    static final double ARRIVE_DISTANCE = 2;
    /** Metres from the path beyond which the route is computed again. */
    static final double REROUTE_DISTANCE = 15;

    /** One change of floor on the route. */
    public static class SwitchFloorInfo {
        public String fromFloor;
        public String toFloor;
        /** The transfer region on the floor left. */
        public LocationRegion region;
        /** "elevator", "escalator" or "stair". */
        public String type;
    }

    public interface OnRoutingUpdateListener {
        void onSwitchFloorInfoRefresh(List<SwitchFloorInfo> switchFloorInfos, int index);

        void onTotalDistanceRefresh(int distance);

        void onPathDrawFinish();

        void onPathRearranged();

        void onRouteFail();

        void onRouteSuccess();

        void onReachNearestTransferDistanceRefresh(int distance, int transferIndex);

        void onArrived(LocationRegion region);
    }

    private final SAILSMapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SAILS sails;
    private LocationRegion startRegion;
    private LocationRegion targetRegion;
    private int switchFloorType = ELEVATOR;
    private OnRoutingUpdateListener listener;
    private boolean enabled;
    private boolean arrived;
    private List<SAILS.GeoNode> path;
    private List<SwitchFloorInfo> switchFloorInfos = new ArrayList<>();

    PathRoutingManager(SAILSMapView mapView) {
        this.mapView = mapView;
    }

    void setSAILSEngine(SAILS engine) {
        if (sails != null)
            sails.removeRoutingManager(this);
        sails = engine;
        if (sails != null)
            sails.addRoutingManager(this);
    }

    /** Null means my location. */
    public void setStartRegion(LocationRegion region) {
        startRegion = region;
    }

    public void setTargetRegion(LocationRegion region) {
        targetRegion = region;
    }

    /** {@link #ELEVATOR}, {@link #ESCALATOR} or {@link #STAIR}. */
    public void setSwitchFloorType(int type) {
        switchFloorType = type;
    }

    public void setOnRoutingUpdateListener(OnRoutingUpdateListener listener) {
        this.listener = listener;
    }

    /** Computes the route now and reports success or failure on the main looper. */
    public void enableHandler() {
        enabled = true;
        boolean ok = computeRoute(startRegion);
        mapView.refresh();
        if (ok) {
            List<SwitchFloorInfo> infos = new ArrayList<>(switchFloorInfos);
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onSwitchFloorInfoRefresh(infos, 0);
                    listener.onRouteSuccess();
                    listener.onPathDrawFinish();
                }
            });
        } else {
            postRouteFail();
        }
    }

    /** Stops following the position and drops the route. */
    public void disableHandler() {
        enabled = false;
        path = null;
        switchFloorInfos = new ArrayList<>();
        mapView.refresh();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The route's nodes on all floors, null without a route. */
    public List<SAILS.GeoNode> getCurrentAllPathNodes() {
        return path;
    }

    /** The route's nodes on the floor the map view shows, null without a route. */
    public List<SAILS.GeoNode> getCurrentFloorRoutingPathNodes() {
        if (path == null)
            return null;
        List<SAILS.GeoNode> nodes = new ArrayList<>();
        String floor = mapView.getCurrentBrowseFloorName();
        for (SAILS.GeoNode node : path) {
            if (node.floorname.equals(floor))
                nodes.add(node);
        }
        return nodes;
    }

    public List<SwitchFloorInfo> getSwitchFloorInfos() {
        return new ArrayList<>(switchFloorInfos);
    }


    private void postRouteFail() {
        mainHandler.post(() -> {
            if (listener != null)
                listener.onRouteFail();
        });
    }

    private String transferType() {
        if (switchFloorType == ESCALATOR)
            return "escalator";
        if (switchFloorType == STAIR)
            return "stair";
        return "elevator";
    }

    private SAILS.GeoNode node(String floorName, double lon, double lat) {
        SAILS.GeoNode node = new SAILS.GeoNode(lon, lat);
        node.floorname = floorName;
        node.floornumber = sails.getFloorNumber(floorName);
        return node;
    }

    /** Builds the route from the start region, or from the position when it is null. */
    private boolean computeRoute(LocationRegion start) {
        path = null;
        switchFloorInfos = new ArrayList<>();
        arrived = false;
        if (sails == null || targetRegion == null)
            return false;
        SAILS.GeoNode from;
        if (start != null)
            from = node(start.floorName, start.longitude, start.latitude);
        else if (sails.isLocationFix())
            from = node(sails.getFloor(), sails.getLongitude(), sails.getLatitude());
        else
            return false;
        SAILS.GeoNode to = node(targetRegion.floorName, targetRegion.longitude, targetRegion.latitude);
        List<SAILS.GeoNode> nodes = new ArrayList<>();
        nodes.add(from);
        if (!from.floorname.equals(to.floorname)) {
            String type = transferType();
            LocationRegion leave = null;
            LocationRegion enter = null;
            double best = Double.MAX_VALUE;
            for (LocationRegion r : sails.getLocationRegionList(from.floorname)) {
                if (!type.equals(r.type))
                    continue;
                LocationRegion other = null;
                for (LocationRegion t : sails.getLocationRegionList(to.floorname)) {
                    if (type.equals(t.type) && t.label.equals(r.label))
                        other = t;
                }
                double d = SAILS.distance(from.longitude, from.latitude, r.longitude, r.latitude);
                if (other != null && d < best) {
                    best = d;
                    leave = r;
                    enter = other;
                }
            }
            if (leave == null)
                return false;
            nodes.add(node(leave.floorName, leave.longitude, leave.latitude));
            nodes.add(node(enter.floorName, enter.longitude, enter.latitude));
            SwitchFloorInfo info = new SwitchFloorInfo();
            info.fromFloor = from.floorname;
            info.toFloor = to.floorname;
            info.region = leave;
            info.type = type;
            switchFloorInfos.add(info);
        }
        nodes.add(to);
        path = nodes;
        return true;
    }

    private double length(int segment) {
        SAILS.GeoNode a = path.get(segment);
        SAILS.GeoNode b = path.get(segment + 1);
        return SAILS.distance(a.longitude, a.latitude, b.longitude, b.latitude);
    }

    /**
     * Called by the engine for each position while it runs: reports the remaining distance from
     * the nearest path point, arrival, or a new route when the position left the path.
     */
    void update() {
        mapView.refresh();
        LocationRegion target = targetRegion;
        if (!enabled || path == null || target == null || !sails.isLocationFix())
            return;
        String floor = sails.getFloor();
        double lon = sails.getLongitude();
        double lat = sails.getLatitude();
        double cos = Math.cos(Math.toRadians(lat));
        double best = Double.MAX_VALUE;
        double bestT = 0;
        int segment = -1;
        for (int i = 0; i + 1 < path.size(); i++) {
            SAILS.GeoNode a = path.get(i);
            SAILS.GeoNode b = path.get(i + 1);
            if (!floor.equals(a.floorname) || !floor.equals(b.floorname))
                continue;
            // local metres with a as origin
            double bx = (b.longitude - a.longitude) * cos * SAILS.METRES_PER_DEGREE;
            double by = (b.latitude - a.latitude) * SAILS.METRES_PER_DEGREE;
            double px = (lon - a.longitude) * cos * SAILS.METRES_PER_DEGREE;
            double py = (lat - a.latitude) * SAILS.METRES_PER_DEGREE;
            double len2 = bx * bx + by * by;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len2));
            double d = Math.hypot(px - t * bx, py - t * by);
            if (d < best) {
                best = d;
                bestT = t;
                segment = i;
            }
        }
        if (segment < 0 || best > REROUTE_DISTANCE) {
            // Only a route from my location follows the position.
            if (startRegion != null)
                return;
            if (!computeRoute(null)) {
                postRouteFail();
            } else if (listener != null) {
                listener.onPathRearranged();
            }
            return;
        }
        double remaining = length(segment) * (1 - bestT);
        for (int j = segment + 1; j + 1 < path.size(); j++)
            remaining += length(j);
        OnRoutingUpdateListener l = listener;
        if (l == null)
            return;
        if (!switchFloorInfos.isEmpty() && floor.equals(switchFloorInfos.get(0).fromFloor)) {
            LocationRegion transfer = switchFloorInfos.get(0).region;
            l.onReachNearestTransferDistanceRefresh((int) Math.round(SAILS.distance(lon, lat, transfer.longitude, transfer.latitude)), 0);
        }
        l.onTotalDistanceRefresh((int) Math.round(remaining));
        if (!arrived && floor.equals(target.floorName) && SAILS.distance(lon, lat, target.longitude, target.latitude) <= ARRIVE_DISTANCE) {
            arrived = true;
            l.onArrived(target);
        }
    }
}
