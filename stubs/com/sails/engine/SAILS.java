package com.sails.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the SAILS indoor engine, which is not available: reads a building (floors and
 * regions) from a JSON file and takes the device position through {@link #setPosition}.
 */
public class SAILS {
    /** Metres per degree of latitude. */
    static final double METRES_PER_DEGREE = 6371000.0 * Math.PI / 180.0;

    /** Building ids loaded before in this process. */
    private static final Set<String> loadedBuildings = new HashSet<>();

    public interface OnLocationChangeEventListener {
        void OnLocationChange();
    }

    public interface NeedMagneticCalibrationCallback {
        void onCalibrationTiltAngleUpdated(float pitch, float roll, List<Integer> angles, int progress);

        void onFinishCalibration();

        void onNeedCalibration(int type);
    }

    public interface OnLoadStatusCallback {
        void onCacheLoaded();

        void onNetworkLoadingFailed(String message);

        void onNetworkLoadingProgress(boolean finished, int progress);
    }

    public interface OnFloorChangeListener {
        void onFloorChanged(String floorName);
    }

    public interface OnResetFinishCallback {
        void onFinishReset();
    }

    public interface BLEScanFailCallback {
        void onScanFailCallback(int code);
    }

    public enum SignalStatus {
        STRONG_BEACON_SIGNAL, WEAK_BEACON_SIGNAL, NO_BEACON_GPS_IN_MAP, NO_BEACON_GPS_OUT_MAP, STATUS_UNAVAILABLE
    }

    /** One point of a route. */
    public static class GeoNode {
        public double longitude;
        public double latitude;
        public int floornumber;
        public String floorname;

        public GeoNode(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String buildingName;
    private final List<String> floorNames = new ArrayList<>();
    private final Map<String, Integer> floorNumbers = new HashMap<>();
    private final Map<String, String> floorDescriptions = new HashMap<>();
    private final List<LocationRegion> regions = new ArrayList<>();
    private final List<PathRoutingManager> routingManagers = new ArrayList<>();

    private boolean started;
    /** Floor of the current fix, null without fix. */
    private String floor;
    private double longitude;
    private double latitude;
    /** Floor last reported to the floor-change listener. */
    private String reportedFloor;
    private String gpsFloorLayer;
    private List<String> lsrs = new ArrayList<>();

    private OnLocationChangeEventListener locationListener;
    private OnFloorChangeListener floorListener;
    private NeedMagneticCalibrationCallback calibrationCallback;
    private BLEScanFailCallback scanFailCallback;

    /** The context is not needed by the stand-in. */
    public SAILS(Context context) {
    }

    /** Distance in metres between two points (equirectangular approximation). */
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        double x = (lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)) * METRES_PER_DEGREE;
        double y = (lat2 - lat1) * METRES_PER_DEGREE;
        return Math.sqrt(x * x + y * y);
    }

    // ---- building ----

    /**
     * Reads {@code <sails.building.dir>/<buildingId>.json} and reports on the main looper: a cached
     * building first gives onCacheLoaded, then the progress (50, then finished 100), or the failure.
     */
    public void loadCloudBuilding(String buildingId, OnLoadStatusCallback callback) {
        if (loadedBuildings.contains(buildingId)) {
            mainHandler.post(callback::onCacheLoaded);
        }
        File file = new File(System.getProperty("sails.building.dir", "stubs/buildings"), buildingId + ".json");
        try {
            parseBuilding(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            loadedBuildings.add(buildingId);
            mainHandler.post(() -> callback.onNetworkLoadingProgress(false, 50));
            mainHandler.post(() -> callback.onNetworkLoadingProgress(true, 100));
        } catch (Exception e) {
            String message = "cannot load building " + buildingId + ": " + e.getMessage();
            mainHandler.post(() -> callback.onNetworkLoadingFailed(message));
        }
    }

    private void parseBuilding(JSONObject json) throws Exception {
        List<String> names = new ArrayList<>();
        Map<String, Integer> numbers = new HashMap<>();
        Map<String, String> descriptions = new HashMap<>();
        List<LocationRegion> list = new ArrayList<>();
        JSONArray floors = json.getJSONArray("floors");
        for (int i = 0; i < floors.length(); i++) {
            JSONObject f = floors.getJSONObject(i);
            String name = f.getString("name");
            names.add(name);
            numbers.put(name, f.getInt("number"));
            descriptions.put(name, f.optString("description", name));
        }
        JSONArray array = json.getJSONArray("regions");
        for (int i = 0; i < array.length(); i++) {
            JSONObject r = array.getJSONObject(i);
            String floorName = r.optString("floor", "");
            list.add(new LocationRegion(r.getString("label"), floorName,
                    numbers.containsKey(floorName) ? numbers.get(floorName) : 0,
                    descriptions.containsKey(floorName) ? descriptions.get(floorName) : "",
                    r.getDouble("lon"), r.getDouble("lat"), r.optString("type", ""), r.optString("subtype", ""),
                    r.optDouble("radius", 5)));
        }
        buildingName = json.optString("name", "");
        floorNames.clear();
        floorNames.addAll(names);
        floorNumbers.clear();
        floorNumbers.putAll(numbers);
        floorDescriptions.clear();
        floorDescriptions.putAll(descriptions);
        regions.clear();
        regions.addAll(list);
    }

    public String getBuildingName() {
        return buildingName;
    }

    public List<String> getFloorNameList() {
        return new ArrayList<>(floorNames);
    }

    /** The floor's description, "" for an unknown floor. */
    public String getFloorDescription(String floorName) {
        String description = floorDescriptions.get(floorName);
        return description != null ? description : "";
    }

    /** The floor's number, 0 for an unknown floor. */
    public int getFloorNumber(String floorName) {
        Integer number = floorNumbers.get(floorName);
        return number != null ? number : 0;
    }

    public List<LocationRegion> getLocationRegionList(String floorName) {
        List<LocationRegion> list = new ArrayList<>();
        for (LocationRegion region : regions) {
            if (region.floorName.equals(floorName))
                list.add(region);
        }
        return list;
    }

    public List<LocationRegion> getAllLocationRegions() {
        return new ArrayList<>(regions);
    }

    /** minLon, minLat, maxLon, maxLat of the region centres, null without regions. */
    double[] getBounds() {
        if (regions.isEmpty())
            return null;
        double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (LocationRegion r : regions) {
            b[0] = Math.min(b[0], r.longitude);
            b[1] = Math.min(b[1], r.latitude);
            b[2] = Math.max(b[2], r.longitude);
            b[3] = Math.max(b[3], r.latitude);
        }
        return b;
    }

    // ---- position ----

    /**
     * The position the device reports. While the engine runs this calls, on the calling thread,
     * the floor-change listener (when the floor changed), the location listener, then the routing.
     */
    public void setPosition(String floorName, double longitude, double latitude) {
        this.floor = floorName;
        this.longitude = longitude;
        this.latitude = latitude;
        if (started)
            reportPosition();
    }

    /** The device lost its fix. */
    public void clearPosition() {
        floor = null;
        reportedFloor = null;
        if (started && locationListener != null)
            locationListener.OnLocationChange();
    }

    private void reportPosition() {
        if (floor == null)
            return;
        if (!floor.equals(reportedFloor)) {
            reportedFloor = floor;
            if (floorListener != null)
                floorListener.onFloorChanged(floor);
        }
        if (locationListener != null)
            locationListener.OnLocationChange();
        for (PathRoutingManager manager : new ArrayList<>(routingManagers))
            manager.update();
    }

    public boolean isLocationFix() {
        return floor != null;
    }

    public boolean isLocationEngineStarted() {
        return started;
    }

    /** Starts reporting; a position already given is reported next on the main looper. */
    public void startLocatingEngine() {
        if (started)
            return;
        started = true;
        if (floor != null)
            mainHandler.post(() -> {
                if (started)
                    reportPosition();
            });
    }

    public void stopLocatingEngine() {
        started = false;
    }

    /** Floor name of the fix, "" without fix. */
    public String getFloor() {
        return floor != null ? floor : "";
    }

    public int getFloorNumber() {
        return floor != null ? getFloorNumber(floor) : 0;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /** The smallest "building" region (on this floor or floorless) containing the fix, or null. */
    public LocationRegion getCurrentInBuildingName() {
        if (floor == null)
            return null;
        LocationRegion found = null;
        for (LocationRegion r : regions) {
            if ("building".equals(r.type) && (r.floorName.isEmpty() || r.floorName.equals(floor)) && r.contains(longitude, latitude)
                    && (found == null || r.radius < found.radius))
                found = r;
        }
        return found;
    }

    /** The parking region of that floor containing the point, or null. */
    public LocationRegion isInParkingArea(double lon, double lat, String floorName) {
        for (LocationRegion r : regions) {
            if ("parking".equals(r.type) && r.floorName.equals(floorName) && r.contains(lon, lat))
                return r;
        }
        return null;
    }

    public void setGPSFloorLayer(String floorName) {
        gpsFloorLayer = floorName;
    }

    /** True when the fix is on the GPS floor layer. */
    public boolean isUseGPS() {
        return floor != null && floor.equals(gpsFloorLayer);
    }

    public SignalStatus getSignalStatus() {
        if (floor == null)
            return SignalStatus.STATUS_UNAVAILABLE;
        return isUseGPS() ? SignalStatus.NO_BEACON_GPS_IN_MAP : SignalStatus.STRONG_BEACON_SIGNAL;
    }

    /** Clears the fix, then reports the end of the reset on the main looper. */
    public void resetLocating(OnResetFinishCallback callback) {
        floor = null;
        reportedFloor = null;
        mainHandler.post(callback::onFinishReset);
    }

    // ---- listeners and device inputs ----

    public void setOnLocationChangeEventListener(OnLocationChangeEventListener listener) {
        locationListener = listener;
    }

    public void setOnFloorChangeListener(OnFloorChangeListener listener) {
        floorListener = listener;
    }

    public void setNeedMagneticCalibrationCallback(NeedMagneticCalibrationCallback callback) {
        calibrationCallback = callback;
    }

    public void setBLEScanFailCallback(BLEScanFailCallback callback) {
        scanFailCallback = callback;
    }

    /** Device input: the compass needs calibrating. */
    public void requestCalibration(int type) {
        if (calibrationCallback != null)
            calibrationCallback.onNeedCalibration(type);
    }


    /** Device input: calibration done. */
    public void finishCalibration() {
        if (calibrationCallback != null)
            calibrationCallback.onFinishCalibration();
    }

    /** Device input: the BLE scan failed with this code. */
    public void reportScanFailure(int code) {
        if (scanFailCallback != null)
            scanFailCallback.onScanFailCallback(code);
    }

    public void setLSRs(List<String> names) {
        lsrs = names != null ? new ArrayList<>(names) : new ArrayList<>();
    }

    public List<String> getLSRs() {
        return new ArrayList<>(lsrs);
    }

    /** Called by a map view's routing manager so that it follows the position. */
    void addRoutingManager(PathRoutingManager manager) {
        if (!routingManagers.contains(manager))
            routingManagers.add(manager);
    }

    void removeRoutingManager(PathRoutingManager manager) {
        routingManagers.remove(manager);
    }
}
