/*
 * Hosts the indoor map. initViews builds the views, panels and listener objects. initData fetches
 * the Project from Parse and starts the building load, whose callback then calls initMapView to
 * register the engine and map listeners and start positioning. The many small listener and
 * runnable classes each hold this activity and call back into its static handlers, so nearly all
 * state lives in this class's package-visible fields. Routing flows through startRegion,
 * targetRegion and navigationState: refreshRoutePath hands them to the PathRoutingManager, and
 * refreshNavigationState shows the panels of each state. Every delayed step runs on the one static
 * uiHandler, which onDestroy empties.
 */
package com.alveno.map.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alveno.location.xunjimap.model.bean.AndroidLSRData;
import com.alveno.location.xunjimap.model.bean.DataHolder;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.ParkingRecord;
import com.alveno.location.xunjimap.model.bean.PhotoData;
import com.alveno.location.xunjimap.model.parse.LocationShare;
import com.alveno.location.xunjimap.model.parse.POI;
import com.alveno.location.xunjimap.model.parse.Project;
import com.alveno.location.xunjimap.utils.IpsUtils;
import com.alveno.location.xunjimap.utils.L;
import com.alveno.location.xunjimap.utils.MixpanelEvent;
import com.alveno.location.xunjimap.utils.SpUtils;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.alveno.map.XJMapSDK;
import com.alveno.map.base.BasePresenterActivity;
import com.alveno.map.search.MapDataPresenter;
import com.alveno.map.search.view.MapDataView;
import com.alveno.map.service.FloorItem;
import com.alveno.map.service.PathCalculator;
import com.alveno.map.ui.widget.CalibrationDialog;
import com.alveno.map.ui.widget.FinishNavDialog;
import com.alveno.map.ui.widget.JoinGroupDialog;
import com.alveno.map.ui.widget.LoadingDialog;
import com.alveno.map.ui.widget.LocationBottomSheet;
import com.alveno.map.ui.widget.NameEditDialog;
import com.alveno.map.ui.widget.NavBottomPopup;
import com.alveno.map.ui.widget.NavPreBottomDialog;
import com.alveno.map.ui.widget.NavTopDialog;
import com.alveno.map.ui.widget.RegionListSheet;
import com.alveno.map.ui.widget.SharePopup;
import com.alveno.map.ui.widget.VoicePlayer;
import com.alveno.map.ui.widget.wheelview.WheelPicker;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.sails.engine.LocationRegion;
import com.sails.engine.PathRoutingManager;
import com.sails.engine.SAILS;
import com.sails.engine.SAILSMapView;
import com.sails.engine.core.model.GeoPoint;
import com.sails.engine.overlay.Marker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

/**
 * The map screen. Started with a MappingProject id and, optionally, a POI link under
 * "request_target_id". Loads the project from Parse, the building into the indoor engine, and
 * drives browsing (uiState 0), route planning (3) and navigation (4 real, 5 simulated).
 * navigationState: 3 route overview, 4 navigating, 5 paused, 6 arrived. navMode: 0 simulation,
 * 1 real, 2 real on WiFi maps.
 */
public class XJMapActivity extends BasePresenterActivity<MapDataPresenter> implements MapDataView,
        NavPreBottomDialog.NavActionListener, NavPreBottomDialog.TransportListener, NavPreBottomDialog.PlaceClickListener {
    /**
     * Extra keys written by createIntent: initViews reads the project id, and handleLaunchTarget
     * reads the optional POI link.
     */
    static final String INTENT_PROJECT_ID = "project_id";
    static final String INTENT_TARGET_ID = "request_target_id";
    /**
     * Request codes for the search screen. onActivityResult ignores any other code, and
     * REQUEST_START makes the picked region the start instead of the target.
     */
    static final int REQUEST_START = 11;
    static final int REQUEST_TARGET = 12;
    /**
     * Used only to ask for the recording permission in handleVoiceClick; onActivityResult does not
     * handle it.
     */
    private static final int REQUEST_MAP_VOICE = 13;
    /**
     * Seconds a paused navigation waits before it resumes by itself.
     */
    static final int PAUSE_SECONDS = 10;
    /**
     * Metres the simulated position moves per step.
     */
    static final double SIMULATION_STEP = 2.0;
    /**
     * How often group members are refreshed while in a group.
     */
    static final long MEMBER_REFRESH_MS = 5000L;

    /**
     * Static, so listener and runnable classes can post on it without an activity reference.
     * initViews replaces it on each creation, and onDestroy removes every callback and message
     * still queued on it.
     */
    static TimerHandler uiHandler;

    String projectId;
    Project mapInfo;
    /**
     * The engine, its map view and the view's routing manager are created together in initViews;
     * every route request and route redraw goes through routingManager.
     */
    SAILS sailsEngine;
    SAILSMapView sailsMapView;
    PathRoutingManager routingManager;

    View rootView;
    View bottomContainer;
    View locatingTipView;
    TextView promptView;
    TextView floorLabel;
    ProgressBar loadProgressBar;
    View carButton;
    ImageView carButtonIcon;
    TextView carButtonText;
    View findCarBadge;
    View findCarHint;
    WheelPicker floorSelector;

    LoadingDialog loadingDialog;
    CalibrationDialog calibrationDialog;
    VoicePlayer voicePlayer;
    NavPreBottomDialog routePanel;
    NavTopDialog navigationPanel;
    NavBottomPopup infoPanel;
    SharePopup sharePanel;
    LocationBottomSheet myLocationSheet;
    LocationBottomSheet detailSheet;
    RegionListSheet regionSheet;
    FinishNavDialog finishDialog;

    MapControlHandler mapControls;
    StopHandler stopHandler;
    PanelHandler panelHandler;
    DetailHandler detailHandler;
    MenuHandler menuHandler;

    /**
     * onRegionClick reads it, so region taps open the detail panel only while uiState is 0.
     * refreshNavigationState switches on navigationState, not on this field.
     */
    int uiState = 0;
    int navigationState = 0;
    /**
     * Stays 1 until initData sets it from the project: 2 for WiFi maps, otherwise 1. Only
     * onSimulateClicked sets 0.
     */
    int navMode = 1;
    int locationTickCount = 0;
    int distanceRefreshCount = 0;
    int totalDistance = 0;
    int remainingDistance = 0;
    /**
     * Seconds left in a pause: onToggleClick sets it to PAUSE_SECONDS, and onTimerTick counts it
     * down once per second.
     */
    int pauseCountdown = 0;
    String distanceTime = "";
    /**
     * Set by the locate button, by an empty route start in enterRoutePlanning, by a my-location
     * search result and after a locating reset, so that the next location update acts on my
     * position.
     */
    boolean pendingLocate = false;
    boolean detailPanelShown = false;
    boolean inThisMap = false;
    boolean locationFixTracked = false;
    boolean calibrated = false;
    boolean voiceEnabled = true;
    boolean rerouteHintEnabled = true;
    /**
     * onSimulateClicked and onNavigateClicked refuse to start while this is false, and
     * resetToBrowseState clears it.
     */
    boolean routeReady = false;
    boolean startIsMyLocation = false;
    /**
     * Follows the map's zoom through handleZoomChanged; initData seeds it with the project's
     * navigation zoom.
     */
    double savedZoom;
    /**
     * The browsed floor; updateFloorLabel shows it before a fix, and updateMyLocationFloorView
     * compares it with the engine's floor.
     */
    String currentFloorName;
    String placeName;
    String selectAction;
    String locateFailedHint;
    /**
     * Floor names in engine order, each with its description.
     */
    LinkedHashMap<String, String> floorMap = new LinkedHashMap<>();

    LocationRegion startRegion;
    LocationRegion targetRegion;
    /**
     * The region whose detail panel is open. onNavigateClick copies it into targetRegion, and
     * onDetailClick builds the share link from it.
     */
    LocationRegion detailRegion;
    PathCalculator pathCalculator;
    /**
     * The navigation photos; PathCalculator picks the floor-change picture from them.
     */
    List<PhotoData> routeData = new ArrayList<>();
    /**
     * The chosen floor transfer: PathRoutingManager.ELEVATOR, ESCALATOR or STAIR.
     */
    int routeOptions = PathRoutingManager.ELEVATOR;
    /**
     * presenter.loadLsrs fills this list, and showLsrs then passes only the names to the engine.
     */
    ArrayList<AndroidLSRData> lsrDatas = new ArrayList<>();
    /**
     * Loaded from preferences under parkingKey in initViews; every change is written back as JSON
     * immediately.
     */
    ParkingRecord parkingRecord;

    /**
     * Each marker field holds the one marker drawn for its role. placeMarker removes the marker
     * passed in before adding the new one, which keeps at most one marker per field on the map.
     */
    Marker locationMarker;
    Marker startMarker;
    Marker targetMarker;
    Marker carMarker;
    Marker detailMarker;
    /**
     * The four lists are filled in step by TransferMarkerRunnable, one entry per floor change at
     * matching indexes, and are emptied together by clearRouteState.
     */
    List<Marker> transferStartMarkers = new ArrayList<>();
    List<Marker> transferEndMarkers = new ArrayList<>();
    List<FloorItem> transferStartItems = new ArrayList<>();
    List<FloorItem> transferEndItems = new ArrayList<>();
    /**
     * The regions the region sheet lists: search results or group members.
     */
    ArrayList<LocationRegionData> sheetRegions = new ArrayList<>();
    /**
     * The other group members' markers. showActiveMembers rebuilds them on each refresh, and
     * stopMemberRefresh removes them.
     */
    List<Marker> memberMarkers = new ArrayList<>();

    /**
     * Set once my share has been saved in the group (onGroupSaveResult), and cleared after a quit
     * is saved. refreshTask and showActiveMembers compare against it.
     */
    String groupId;
    /**
     * The name shown to group members. It is kept in preferences under share_name; while it is
     * null, fillMyShare uses the my-location text.
     */
    String myName;
    LocationShare myShare;
    /**
     * Guards startMemberRefresh against starting a second refresh chain; refreshTask stops
     * reposting once this is false.
     */
    boolean groupRefreshing = false;
    /**
     * The group id chosen for a new group, until loadOwnedGroups confirms it is free.
     */
    boolean creatingGroup = false;

    /**
     * Starts the map of one project; targetLink, when not null, is the link of a POI to go to.
     */
    public static Intent createIntent(Context context, String projectId, String targetLink) {
        Intent intent = new Intent(context, XJMapActivity.class);
        intent.putExtra(INTENT_PROJECT_ID, projectId);
        if (targetLink != null) {
            intent.putExtra(INTENT_TARGET_ID, targetLink);
        }
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ipsmap_activity_map;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        uiHandler = new TimerHandler();
        projectId = getIntent().getStringExtra(INTENT_PROJECT_ID);
        locateFailedHint = getString(R.string.ipsmap_locate_failed);
        // Null until a name has been saved once, and fillMyShare allows for that.
        myName = SpUtils.getString(this, "share_name");

        rootView = findViewById(R.id.rl_root);
        bottomContainer = findViewById(R.id.ll_bottom);
        locatingTipView = findViewById(R.id.tv_locating);
        promptView = findViewById(R.id.tv_prompt);
        floorLabel = findViewById(R.id.tv_floor);
        loadProgressBar = findViewById(R.id.pb_load);
        carButton = findViewById(R.id.ll_car);
        carButtonIcon = findViewById(R.id.iv_car);
        carButtonText = findViewById(R.id.tv_car);
        findCarBadge = findViewById(R.id.v_badge);
        findCarHint = findViewById(R.id.tv_find_hint);
        floorSelector = findViewById(R.id.wp_floor);

        // The map view gets the engine before it is added to the layout, and routingManager is
        // taken from that view, so routes belong to this map view.
        sailsEngine = new SAILS(this);
        sailsMapView = new SAILSMapView(this);
        sailsMapView.setSAILSEngine(sailsEngine);
        ((FrameLayout) findViewById(R.id.fl_map)).addView(sailsMapView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        routingManager = sailsMapView.getRoutingManager();

        loadingDialog = new LoadingDialog(this);
        calibrationDialog = new CalibrationDialog(this);
        voicePlayer = new VoicePlayer(this);
        // This activity serves as the route panel's action, transport and place listener, so the
        // panel calls the onXxxClicked and onXxxSelected methods below.
        routePanel = new NavPreBottomDialog(this, this, this, this);
        navigationPanel = new NavTopDialog(this);
        infoPanel = new NavBottomPopup(this, VolumeChangeListener.create(this), CancelClickListener.create(this), ToggleClickListener.create(this));
        parkingRecord = ParkingRecord.fromJson(SpUtils.getString(this, parkingKey()));
        if (parkingRecord.getFinish()) {
            // The car was found on an earlier visit: a new visit starts without a stop.
            parkingRecord.clear();
            SpUtils.putString(this, parkingKey(), parkingRecord.toJson());
        }

        // Built after the views and panels they act on. showHint depends on stopHandler's
        // hideRunnable, and the zoom, route and car buttons below depend on mapControls.
        mapControls = new MapControlHandler(this);
        stopHandler = new StopHandler(this);
        panelHandler = new PanelHandler(this);
        detailHandler = new DetailHandler(this);
        menuHandler = new MenuHandler(this);

        findViewById(R.id.iv_back).setOnClickListener(XJMapToolbarClickListener.create(this));
        findViewById(R.id.tv_search_bar).setOnClickListener(SearchClickListener.create(this));
        findViewById(R.id.iv_voice).setOnClickListener(VoiceClickListener.create(this));
        findViewById(R.id.iv_group).setOnClickListener(GroupClickListener.create(this));
        findViewById(R.id.iv_compass).setOnClickListener(CompassClickListener.create(this));
        findViewById(R.id.iv_locate).setOnClickListener(LocateClickListener.create(this));
        findViewById(R.id.iv_zoom_in).setOnClickListener(ZoomClickListener.create(mapControls));
        findViewById(R.id.iv_zoom_out).setOnClickListener(ZoomClickListener.create(mapControls));
        findViewById(R.id.iv_route).setOnClickListener(RouteClickListener.create(mapControls));
        carButton.setOnClickListener(CarClickListener.create(mapControls));
        floorLabel.setOnClickListener(FloorLabelClickListener.create(this));
        floorSelector.setOnWheelSelectListener(WheelSelectionListener.create(this));
    }

    @Override
    protected void initData() {
        // The loading dialog stays up across the project fetch, and only the error path below
        // hides it here.
        loadingDialog.showLoading();
        ParseQuery.getQuery(Project.class).getInBackground(projectId, (project, e) -> {
            if (e != null) {
                loadingDialog.hideLoading();
                // On a fetch error nothing else is loaded, so the map stays empty.
                presenter.handleError(e);
                return;
            }
            mapInfo = project;
            savedZoom = mapInfo.getNavigationZoom();
            navMode = mapInfo.isWiFi() ? 2 : 1;
            // The building id starts three loads at once: the building into the engine, whose
            // callback calls initMapView, plus the photos and LSRs through the presenter.
            sailsEngine.loadCloudBuilding(mapInfo.getBuildingId(), new BuildingLoadCallback(this));
            presenter.loadPhotos(mapInfo.getBuildingId());
            presenter.loadLsrs(lsrDatas, mapInfo.getBuildingId(), mapInfo.getBuildingId());
        });
    }

    @Override
    protected void onDestroy() {
        // uiHandler is only null if initViews never ran. Otherwise every pending runnable and
        // message is dropped, so none touches this screen after it is gone.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        // Positioning and routing are stopped before the panels close.
        sailsEngine.stopLocatingEngine();
        routingManager.disableHandler();
        voicePlayer.release();
        loadingDialog.hideLoading();
        routePanel.dismiss();
        navigationPanel.dismiss();
        infoPanel.dismiss();
        super.onDestroy();
    }

    String parkingKey() {
        // Each project keeps its own parking record; for example, project "abc" is stored under
        // "parking_abc".
        return "parking_" + projectId;
    }

    /**
     * Called by BuildingLoadCallback once the building is loaded: fills the floor wheel and
     * DataHolder's regions, registers every engine and map listener and starts positioning.
     */
    void initMapView() {
        // Cleared first, so a second call keeps no floors from an earlier load.
        floorMap.clear();
        List<String> floorDescriptions = new ArrayList<>();
        // floorMap and the wheel's list are filled in the same engine order, so wheel position i
        // is the i-th key; getFloorIndex, onWheelSelect and the first-floor load below depend on
        // that.
        for (String floorName : sailsEngine.getFloorNameList()) {
            floorMap.put(floorName, sailsEngine.getFloorDescription(floorName));
            floorDescriptions.add(sailsEngine.getFloorDescription(floorName));
        }
        floorSelector.setData(floorDescriptions);

        ArrayList<LocationRegionData> regions = new ArrayList<>();
        for (LocationRegion region : sailsEngine.getAllLocationRegions()) {
            // Unnamed regions and regions of type "building" are left out of the shared list.
            if (region.getName() == null || "building".equals(region.getType())) {
                continue;
            }
            LocationRegionData data = new LocationRegionData(region.getName(), region.getFloorName(), region.getLongitude(), region.getLatitude());
            data.setType(region.getType());
            data.setSubtype(region.getSubtype());
            regions.add(data);
        }
        // Published through the DataHolder singleton rather than handed to any one screen.
        DataHolder.getInstance().setLocationRegions(regions);

        // Listeners are registered before startLocatingEngine below, so the first location event
        // already reaches LocationChangeListener.
        sailsEngine.setOnLocationChangeEventListener(new LocationChangeListener(this));
        sailsEngine.setNeedMagneticCalibrationCallback(new CalibrationCallback(this));
        sailsEngine.setOnFloorChangeListener(FloorChangeListener.create(this));
        sailsEngine.setBLEScanFailCallback(ScanFailListener.create(this));
        sailsMapView.setOnMapClickListener(new MapClickListener(this));
        sailsMapView.setOnFloorChangedListener(new MapFloorChangeListener(this));
        sailsMapView.setOnClickNothingListener(EmptyClickListener.create(this));
        sailsMapView.setOnRegionClickListener(RegionClickListener.create(this));
        sailsMapView.setOnModeChangedListener(ModeChangeListener.create(this));
        sailsMapView.setOnMoveListener(MoveListener.create(this));
        sailsMapView.setOnZoomChangedListener(ZoomChangeListener.create(this));
        sailsMapView.setViewChangedCallback(RotationListener.create(this));
        routingManager.setOnRoutingUpdateListener(new RoutingUpdateListener(this));

        locationMarker = new Marker(new GeoPoint(0, 0), "", getResources().getDrawable(R.drawable.ipsmap_my_location));
        sailsMapView.setLocationMarker(locationMarker);
        // With no floors, nothing is loaded and the wheel gets no selection. Otherwise the first
        // floor in engine order is shown at wheel position 0.
        if (!floorMap.isEmpty()) {
            String firstFloor = floorMap.keySet().iterator().next();
            floorSelector.setSelectedItemPosition(0);
            sailsMapView.loadFloorMap(firstFloor);
        }
        sailsMapView.getMapViewPosition().setZoomLevel((float) mapInfo.getNavigationZoom());
        sailsMapView.setRotationAngle((float) mapInfo.getAngle());
        sailsEngine.startLocatingEngine();
        // refreshRunnable calls refreshCarMarker, so a recorded stop shows its car marker once the
        // map exists.
        uiHandler.post(refreshRunnable);
    }

    /**
     * With a POI link in the intent, loads that POI; showPoi then makes it the target.
     */
    void handleLaunchTarget() {
        String link = getIntent().getStringExtra(INTENT_TARGET_ID);
        // Without a link, the map opens in browsing mode.
        if (link != null) {
            presenter.loadPoiByLink(projectId, link, loadingDialog);
        }
    }

    boolean isLocationReady() {
        // Requires both a started engine and a fix. Group joining, the floor label and the member
        // refresh check this before reading the engine's position.
        return sailsEngine.isLocationEngineStarted() && sailsEngine.isLocationFix();
    }

    double getCurrentZoom() {
        return sailsMapView.getMapViewPosition().getZoomLevel();
    }

    int getFloorIndex(String floorName) {
        // Gives the position in floorMap order. An unknown or null name gives -1, which is raised
        // to 0, so the wheel falls back to the first floor.
        int index = new ArrayList<>(floorMap.keySet()).indexOf(floorName);
        return Math.max(index, 0);
    }

    /**
     * The floor label shows the building and floor of my location, or the browsed floor before a
     * fix.
     */
    void updateFloorLabel() {
        // Before a fix and with no browsed floor, neither branch runs and the label keeps its
        // current text.
        if (isLocationReady()) {
            LocationRegion building = sailsEngine.getCurrentInBuildingName();
            // placeName is also read by showMyLocationPanel. A building without a label adds no
            // prefix, so the label shows only the floor description.
            placeName = building == null ? null : building.label;
            floorLabel.setText((placeName == null ? "" : placeName) + IpsUtils.getFloorDescription(sailsEngine, sailsEngine.getFloor()));
        } else if (currentFloorName != null) {
            floorLabel.setText(IpsUtils.getFloorDescription(sailsEngine, currentFloorName));
        }
    }

    /**
     * Marks on the floor wheel whether my location is on the browsed floor.
     */
    void updateMyLocationFloorView() {
        updateFloorLabel();
        // True only with a fix on a floor other than the one shown. With no fix or no browsed
        // floor, the locate button is cleared.
        boolean elsewhere = isLocationReady() && currentFloorName != null && !currentFloorName.equals(sailsEngine.getFloor());
        findViewById(R.id.iv_locate).setSelected(elsewhere);
    }

    void toggleCenterLock() {
        // Switches between free browsing and following my position and heading; onModeChange then
        // marks the locate button from the new mode.
        if (sailsMapView.isCenterLock()) {
            sailsMapView.setMode(SAILSMapView.GENERAL);
        } else {
            sailsMapView.setMode(SAILSMapView.LOCATION_CENTER_LOCK | SAILSMapView.FOLLOW_PHONE_HEADING);
        }
    }

    void showHint(String hint) {
        promptView.setText(hint);
        promptView.setVisibility(View.VISIBLE);
        // The pending hide is removed first, which restarts the 3 s timer. A second hint shown 2 s
        // after the first therefore stays a full 3 s, instead of vanishing after 1 s.
        uiHandler.removeCallbacks(stopHandler.hideRunnable);
        uiHandler.postDelayed(stopHandler.hideRunnable, 3000L);
    }

    /**
     * Moves the map controls back down and the map to its browsing mode.
     */
    void restoreMapView() {
        bottomContainer.setTranslationY(0);
    }

    /**
     * Moves the map controls above a bottom panel of the given height.
     */
    void liftControls(int height) {
        // A negative translation lifts the controls by the panel height in pixels; for example,
        // 400 becomes -400. restoreMapView sets it back to 0.
        bottomContainer.setTranslationY(-height);
    }

    void showMyLocationPanel(boolean show) {
        // The sheet is not built in this class; while it is null, both showing and hiding do
        // nothing.
        if (myLocationSheet == null) {
            return;
        }
        if (show) {
            // The text is the you-are-here prefix, the building label if there is one, and the
            // description of the engine's current floor.
            myLocationSheet.setLocationText(getString(R.string.ipsmap_you_location) + (placeName == null ? "" : placeName)
                    + IpsUtils.getFloorDescription(sailsEngine, sailsEngine.getFloor()));
            myLocationSheet.show();
            liftControls(myLocationSheet.getCurrentHeight());
        } else {
            myLocationSheet.hide();
            restoreMapView();
        }
    }

    String getLocationName(LocationRegion region) {
        if (region == null) {
            return "";
        }
        String building = sailsEngine.getBuildingName();
        // Joins the building name, a space and the region's floor description. A missing building
        // name still leaves the leading space.
        return (building == null ? "" : building) + " " + region.getFloorDescription();
    }

    /**
     * MY_LOCATION makes my position the route's start, and routes from it when a target is chosen.
     */
    void changePointSelection(int type) {
        // Point types other than MY_LOCATION are ignored.
        if (type == PathRoutingManager.MY_LOCATION) {
            startIsMyLocation = true;
            startRegion = new LocationRegion(getString(R.string.ipsmap_my_location), sailsEngine.getFloor(),
                    sailsEngine.getFloorNumber(), sailsEngine.getFloorDescription(sailsEngine.getFloor()),
                    sailsEngine.getLongitude(), sailsEngine.getLatitude(), null, null, 1);
            refreshRoutePath();
        }
    }

    /**
     * Applies navMode to the map: real navigation follows my location, simulation browses freely.
     */
    void applyLocationMode() {
        // Real navigation without a fix also falls back to free browsing, as simulation always
        // does.
        if (navMode != 0 && isLocationReady()) {
            sailsMapView.loadCurrentLocationFloorMap();
            sailsMapView.setMode(SAILSMapView.LOCATION_CENTER_LOCK | SAILSMapView.FOLLOW_PHONE_HEADING);
        } else {
            sailsMapView.setMode(SAILSMapView.GENERAL);
        }
    }

    Marker placeMarker(Marker old, LocationRegion region, int drawable) {
        // A null region only removes the old marker and returns null, which lets callers clear a
        // marker field. The drawable is then not used, so hideDetailPanel can pass 0.
        if (old != null) {
            sailsMapView.removeMarker(old);
        }
        if (region == null) {
            return null;
        }
        Marker marker = new Marker(new GeoPoint(region.getLatitude(), region.getLongitude()), region.getFloorName(), getResources().getDrawable(drawable));
        sailsMapView.addMarker(marker);
        return marker;
    }

    /**
     * Draws the start and target markers.
     */
    void refreshRouteOverlay() {
        // No start marker is drawn when my location is the start, because startRegion then only
        // describes my position at selection time.
        startMarker = placeMarker(startMarker, startIsMyLocation ? null : startRegion, R.drawable.ipsmap_marker_start);
        targetMarker = placeMarker(targetMarker, targetRegion, R.drawable.ipsmap_marker_target);
    }

    /**
     * Routes from start to target once both are chosen; after arrival, not until the finish dialog
     * has closed.
     */
    void refreshRoutePath() {
        // State 6 blocks routing until the finish dialog or a saved rating sets navigationState
        // back to 0. With either end missing, nothing is requested.
        if (startRegion == null || targetRegion == null || navigationState == 6) {
            return;
        }
        // A route refresh during navigation or a pause keeps that state; any other state becomes
        // overview 3.
        if (navigationState != 4 && navigationState != 5) {
            navigationState = 3;
        }
        // With my location as start, the manager gets null instead of the stored region.
        routingManager.setStartRegion(startIsMyLocation ? null : startRegion);
        routingManager.setTargetRegion(targetRegion);
        routingManager.setSwitchFloorType(routeOptions);
        // The result arrives through RoutingUpdateListener, which registered in initMapView.
        routingManager.enableHandler();
    }

    /**
     * Removes the transfer markers and their items.
     */
    void clearRouteState() {
        // Markers are removed from the map before the lists are cleared, since no other reference
        // to them remains.
        for (Marker marker : transferStartMarkers) {
            sailsMapView.removeMarker(marker);
        }
        for (Marker marker : transferEndMarkers) {
            sailsMapView.removeMarker(marker);
        }
        transferStartMarkers.clear();
        transferEndMarkers.clear();
        transferStartItems.clear();
        transferEndItems.clear();
    }

    /**
     * Route planning with the given target; the start stays as chosen, or becomes my location.
     */
    void enterRoutePlanning() {
        // The detail panel and my-location sheet close first, so the route panel posted 300 ms
        // later does not overlap them.
        hideDetailPanel();
        if (myLocationSheet != null) {
            myLocationSheet.hide();
        }
        uiState = 3;
        // The route panel follows once the sheets have gone.
        uiHandler.postDelayed(panelHandler.panelRunnable, 300L);
        routePanel.setTargetRegion(targetRegion);
        if (startRegion == null) {
            // An empty start is taken as my location by the next location update (LocationChangeListener).
            routePanel.setStartName("");
            pendingLocate = true;
        } else if (startRegion != null && !startIsMyLocation) {
            routePanel.setStartRegion(startRegion);
            routePanel.setStartFloor(startRegion.getFloorDescription());
            routePanel.setStartBuilding(getLocationName(startRegion));
            routePanel.setNavigateEnabled(false);
        }
        // Markers are redrawn on the next loop turn through redrawRunnable, after the start and
        // target fields above are settled.
        uiHandler.post(redrawRunnable);
        refreshRoutePath();
    }

    /**
     * Each runnable is made once per activity, so the same instance can be removed from uiHandler
     * and posted again.
     */
    final Runnable redrawRunnable = RedrawRunnable.create(this);
    final Runnable reloadRunnable = ReloadRunnable.create(this);
    final Runnable refreshRunnable = RefreshRunnable.create(this);
    final Runnable clearRunnable = ClearRunnable.create(this);
    final Runnable floorLabelRunnable = FloorLabelRunnable.create(this);

    void navigateFromMyLocation() {
        // changePointSelection sets my location as start and asks for a route before the panel is
        // filled in.
        changePointSelection(PathRoutingManager.MY_LOCATION);
        uiState = 3;
        routePanel.showAt(rootView);
        routePanel.setNavigateEnabled(true);
        routePanel.setStartName(getString(R.string.ipsmap_my_location));
        routePanel.setStartFloor(IpsUtils.getFloorDescription(sailsEngine, sailsEngine.getFloor()));
        routePanel.setStartBuilding(getLocationName(startRegion));
        // The controls are lifted by the panel's calculated height, so they stay visible above it.
        liftControls(routePanel.calculateHeight());
        refreshRouteOverlay();
    }

    /**
     * State 3: the route panel with the multi-floor row when the route changes floors, and the
     * route's markers.
     */
    void showRouteOverview() {
        uiState = 3;
        routePanel.showAt(rootView);
        // The row compares floor numbers, so two regions on the same floor never show it; a
        // missing start or target hides it too.
        routePanel.setMultiFloorVisible(startRegion != null && targetRegion != null
                && startRegion.getFloorNumber() != targetRegion.getFloorNumber());
        refreshRouteOverlay();
    }

    /**
     * Keeps the route panel in its compact size and the controls above it.
     */
    void collapseRoutePanel() {
        liftControls(routePanel.calculateHeight());
    }

    /**
     * Reroute hints need my location on the node's floor in real navigation only.
     */
    boolean shouldMatchFloor() {
        // Simulation (navMode 0) skips the floor check, since its position is moved along the path
        // rather than measured.
        return navMode != 0;
    }

    /**
     * Shows the panels of navigationState: 0 browse, 3 overview, 4 navigating, 5 paused,
     * 6 arrived.
     */
    void refreshNavigationState() {
        switch (navigationState) {
            case 0:
                resetToBrowseState();
                break;
            case 3:
                showRouteOverview();
                break;
            case 4:
                // uiState becomes 5 for simulation and 4 for real navigation, following navMode.
                uiState = navMode == 0 ? 5 : 4;
                routePanel.dismiss();
                // The navigation panels follow once the route panel has gone.
                uiHandler.postDelayed(panelHandler.overlayRunnable, 300L);
                restoreMapView();
                if (navMode == 0) {
                    // Removing first keeps a single simulation chain when state 4 is entered
                    // again, for example on resuming from a pause.
                    uiHandler.removeCallbacks(simulationStep);
                    uiHandler.postDelayed(simulationStep, 1000L);
                } else {
                    // Real navigation follows my location and heading (if there is a fix) at the
                    // project's navigation zoom.
                    applyLocationMode();
                    sailsMapView.getMapViewPosition().setZoomLevel((float) mapInfo.getNavigationZoom());
                }
                break;
            case 5:
                // Only the starting value is shown here; onTimerTick updates the panel each
                // second.
                infoPanel.showCountdown(pauseCountdown + "");
                break;
            case 6:
                // Arrival stops both the simulation chain and routing. The transfer markers are
                // cleared 500 ms later through clearRunnable.
                uiHandler.removeCallbacks(simulationStep);
                routingManager.disableHandler();
                uiHandler.postDelayed(clearRunnable, 500L);
                navigationPanel.dismiss();
                infoPanel.dismiss();
                MixpanelEvent.navigation(navMode == 0 ? "simulation" : "real");
                // Arriving at a target whose name equals the my-car string counts as finding the
                // car. The saved finish flag makes initViews clear the stop on the next visit, and
                // refreshCarMarker removes the car marker now.
                if (targetRegion != null && getString(R.string.ipsmap_my_car).equals(targetRegion.getName())) {
                    parkingRecord.setFinish(true);
                    SpUtils.putString(this, parkingKey(), parkingRecord.toJson());
                    carButton.setVisibility(View.GONE);
                    refreshCarMarker();
                }
                // The dialog is built once and reused. Its close button returns to browsing
                // through state 0, and its upload goes to onSubmitClick.
                if (finishDialog == null) {
                    finishDialog = new FinishNavDialog(this, view -> {
                        finishDialog.dismiss();
                        navigationState = 0;
                        refreshNavigationState();
                    }, SubmitClickListener.create(this));
                }
                finishDialog.show();
                break;
            default:
                break;
        }
    }

    final Runnable simulationStep = SimulationStepRunnable.create(this);

    /**
     * Back to browsing: routing stopped, panels closed, route and markers cleared.
     */
    void resetToBrowseState() {
        uiState = 0;
        navigationState = 0;
        routeReady = false;
        // The simulation chain and routing stop before the panels and markers are cleared.
        uiHandler.removeCallbacks(simulationStep);
        routingManager.disableHandler();
        routePanel.reset();
        routePanel.dismiss();
        navigationPanel.dismiss();
        infoPanel.dismiss();
        clearRouteState();
        startRegion = null;
        targetRegion = null;
        startIsMyLocation = false;
        // With both regions now null, placeMarker removes the start and target markers and draws
        // none.
        refreshRouteOverlay();
        if (pathCalculator != null) {
            pathCalculator.reset();
        }
        restoreMapView();
        if (navMode == 0) {
            // The simulated position is dropped; the device's next fix counts again.
            navMode = mapInfo != null && mapInfo.isWiFi() ? 2 : 1;
            // resetLocating later calls onResetFinished, which sets pendingLocate, so the next
            // real fix is acted on.
            sailsEngine.resetLocating(ResetFinishCallback.create(this));
        }
    }

    void hideDetailPanel() {
        detailPanelShown = false;
        // A null region only removes the detail marker and sets the field to null.
        detailMarker = placeMarker(detailMarker, null, 0);
        if (detailSheet != null) {
            detailSheet.hide();
        }
        restoreMapView();
    }

    /**
     * The car marker sits on the recorded stop while the car is parked.
     */
    void refreshCarMarker() {
        if (carMarker != null) {
            sailsMapView.removeMarker(carMarker);
            carMarker = null;
        }
        // A marker is drawn only while a stop is recorded and the car is not yet found. The old
        // one is always removed first, so repeated calls leave at most one.
        if (parkingRecord.isHasStop() && !parkingRecord.getFinish()) {
            carMarker = new Marker(new GeoPoint(parkingRecord.getLatitude(), parkingRecord.getLongitude()),
                    parkingRecord.getFloorName(), getResources().getDrawable(R.drawable.ipsmap_iv_findcar));
            sailsMapView.addMarker(carMarker);
        }
    }

    /**
     * Finds the engine's region for a search result, or makes one at its position.
     */
    LocationRegion toRegion(LocationRegionData data) {
        // A region with exactly the same name on the result's floor is reused, so routing uses the
        // engine's own region.
        for (LocationRegion region : sailsEngine.getLocationRegionList(data.getFloorName())) {
            if (region.getName() != null && region.getName().equals(data.getName())) {
                return region;
            }
        }
        // Otherwise a new region is made at the result's coordinates, with floor number and
        // description taken from the engine for that floor name.
        return new LocationRegion(data.getName(), data.getFloorName(), sailsEngine.getFloorNumber(data.getFloorName()),
                sailsEngine.getFloorDescription(data.getFloorName()), data.getLon(), data.getLat(), data.getType(), data.getSubtype(), 5);
    }

    /**
     * Browses the region's floor, centred on it.
     */
    void showRegionOnMap(LocationRegion region) {
        // The wheel, the browsing mode and the loaded floor are set together, so the shown floor
        // matches the wheel.
        floorSelector.setSelectedItemPosition(getFloorIndex(region.getFloorName()));
        sailsMapView.setMode(SAILSMapView.GENERAL);
        sailsMapView.loadFloorMap(region.getFloorName());
        SAILS.GeoNode node = new SAILS.GeoNode(region.getLongitude(), region.getLatitude());
        List<SAILS.GeoNode> nodes = new ArrayList<>();
        nodes.add(node);
        // With a single node, the view is fitted around that one point.
        sailsMapView.autoSetMapZoomAndView(nodes, sailsMapView.getWidth());
        detailMarker = placeMarker(detailMarker, region, R.drawable.ipsmap_marker_target);
    }

    /**
     * Takes a region as start or target, by the request that picked it.
     */
    void takeRegion(LocationRegion region, boolean asStart) {
        if (asStart) {
            startIsMyLocation = false;
            startRegion = region;
        } else {
            targetRegion = region;
        }
        // Both branches lead into route planning, which routes only once the other end is set as
        // well.
        enterRoutePlanning();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, missing data and request codes other than REQUEST_START and
        // REQUEST_TARGET are ignored.
        if (resultCode != Activity.RESULT_OK || data == null || (requestCode != REQUEST_START && requestCode != REQUEST_TARGET)) {
            return;
        }
        boolean asStart = requestCode == REQUEST_START;
        // Three kinds of result are told apart by their extras, checked in this order: my
        // location, one region, or a list of search results.
        if ("result_select_my_location".equals(data.getStringExtra("type"))) {
            selectAction = "result_select_my_location";
            // For the start, clearing startRegion makes enterRoutePlanning treat it as empty and
            // wait for my location. A target choice leaves the current start unchanged.
            if (asStart) {
                startRegion = null;
                startIsMyLocation = false;
            }
            pendingLocate = true;
            enterRoutePlanning();
        } else if (data.hasExtra("result_select_region")) {
            selectAction = "result_select_region";
            // A single picked region goes straight into route planning through takeRegion.
            takeRegion(toRegion((LocationRegionData) data.getSerializableExtra("result_select_region")), asStart);
        } else if (data.hasExtra("result_search_result")) {
            selectAction = "result_search_result";
            // A list goes to the region sheet instead; the sheet remembers whether its confirm
            // sets the start or the target.
            showRegionSheet((ArrayList<LocationRegionData>) data.getSerializableExtra("result_search_result"), asStart);
        }
    }

    /**
     * Read by handleTagSelected to decide whether the confirmed region becomes the start or the
     * target.
     */
    boolean sheetPicksStart = false;

    /**
     * Lists regions in the region sheet: a tap shows one on the map, confirm takes it.
     */
    void showRegionSheet(ArrayList<LocationRegionData> regions, boolean asStart) {
        sheetPicksStart = asStart;
        sheetRegions = regions;
        // Without a fix, the sheet is given no current building name.
        LocationRegion here = isLocationReady() ? sailsEngine.getCurrentInBuildingName() : null;
        regionSheet = new RegionListSheet(this, sailsEngine, findViewById(R.id.ll_region_list), sheetRegions,
                here == null ? null : here.getName(), XJMapTagClickListener.create(this), XJMapTagSelectedListener.create(this));
        regionSheet.setStateListener(RegionSheetStateListener.create(this));
        regionSheet.show();
        liftControls(regionSheet.getCurrentHeight());
        // The first result is shown on the map straight away; an empty list only shows the sheet.
        if (!sheetRegions.isEmpty()) {
            showRegionOnMap(toRegion(sheetRegions.get(0)));
        }
    }

    // ---- MapDataView ----

    @Override
    public void showPhotos(List<PhotoData> photos) {
        routeData = photos;
    }

    @Override
    public void showLsrs(ArrayList<AndroidLSRData> lsrs) {
        List<String> names = new ArrayList<>();
        // Only the LSR names reach the engine; the rest of each AndroidLSRData is not passed on.
        for (AndroidLSRData lsr : lsrs) {
            names.add(lsr.getName());
        }
        sailsEngine.setLSRs(names);
    }

    @Override
    public void showSearchResults(String keyword, ArrayList<LocationRegionData> list) {
        // The search is logged even when nothing was found.
        MixpanelEvent.search(keyword, list.size(), "Map Voice");
        if (list.isEmpty()) {
            T.showShort(getString(R.string.ipsmap_no_search_result, keyword));
            return;
        }
        showRegionSheet(list, false);
    }

    @Override
    public void showPoi(POI poi) {
        LocationRegionData data = new LocationRegionData(poi.getName(), poi.getFloorName(), poi.getLongitude(), poi.getLatitude());
        // The POI becomes the target through toRegion, is shown on its floor, and then route
        // planning starts with it.
        targetRegion = toRegion(data);
        showRegionOnMap(targetRegion);
        enterRoutePlanning();
    }

    @Override
    public void showOwnedGroups(List<String> groups) {
        // Only a pending create uses the owned-group list; a list arriving at any other time is
        // ignored, and the flag is cleared before joining.
        if (!creatingGroup) {
            return;
        }
        creatingGroup = false;
        String id = chooseGroupId(groups, new Random());
        joinGroup(id, true);
    }

    /**
     * A 4-digit id that no active owned group has.
     */
    static String chooseGroupId(List<String> taken, Random random) {
        String id;
        do {
            // nextInt(9000) gives 0 to 8999, so ids run from 1000 to 9999 and always have four
            // digits. An id already in taken is drawn again.
            id = String.valueOf(1000 + random.nextInt(9000));
        } while (taken.contains(id));
        return id;
    }

    @Override
    public void showGroupMembers(String groupId, List<LocationShare> members) {
        // A join goes down the same path as a create, but not as owner; the member list passed in
        // is not used here.
        joinGroup(groupId, false);
    }

    @Override
    public void showActiveMembers(String groupId, List<LocationShare> members) {
        // Results for any group other than the current one, such as a group just left, are
        // dropped.
        if (!groupId.equals(this.groupId)) {
            return;
        }
        for (Marker marker : memberMarkers) {
            sailsMapView.removeMarker(marker);
        }
        memberMarkers.clear();
        // sheetRegions is replaced on every refresh, so the member list opened from the group menu
        // shows the latest refresh.
        sheetRegions = new ArrayList<>();
        for (LocationShare share : members) {
            // My own share, matched by object id, gets no marker and no list entry.
            if (myShare != null && share.getObjectId() != null && share.getObjectId().equals(myShare.getObjectId())) {
                continue;
            }
            Marker marker = new Marker(new GeoPoint(share.getLatitude(), share.getLongitude()), share.getFloorName(),
                    getResources().getDrawable(R.drawable.ipsmap_member));
            memberMarkers.add(marker);
            sailsMapView.addMarker(marker);
            sheetRegions.add(new LocationRegionData(share.getName(), share.getFloorName(), share.getLongitude(), share.getLatitude()));
        }
    }

    /**
     * Saves my own share in the group: found again by my device id, or made anew.
     */
    void joinGroup(String id, boolean owner) {
        // Joining needs a fix, because my share is filled from the engine's position.
        if (!isLocationReady()) {
            T.showShort(R.string.ipsmap_not_in_this_building);
            return;
        }
        // The owner flag travels inside the key as an "owner:" prefix; for example, a new group
        // 4821 becomes "owner:4821", and onFindResult splits it off again.
        ParseQuery.getQuery(LocationShare.class)
                .whereEqualTo("project", ParseObject.createWithoutData("MappingProject", projectId))
                .whereEqualTo("groupId", id)
                .whereEqualTo("deviceId", deviceId())
                .findInBackground(MyShareFindCallback.create(this, owner ? "owner:" + id : id));
    }

    String deviceId() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "device" : id;
    }

    void fillMyShare(LocationShare share) {
        share.setLongitude(sailsEngine.getLongitude());
        share.setLatitude(sailsEngine.getLatitude());
        share.setFloorName(sailsEngine.getFloor());
        share.setName(myName == null ? getString(R.string.ipsmap_my_location) : myName);
    }

    void startMemberRefresh() {
        if (!groupRefreshing) {
            groupRefreshing = true;
            // The first refresh runs on the next loop turn; refreshTask then posts itself every
            // MEMBER_REFRESH_MS.
            uiHandler.post(memberRefresh);
        }
    }

    void stopMemberRefresh() {
        groupRefreshing = false;
        // The refresh chain is removed before the member markers go, so no queued refresh draws
        // them again.
        uiHandler.removeCallbacks(memberRefresh);
        for (Marker marker : memberMarkers) {
            sailsMapView.removeMarker(marker);
        }
        memberMarkers.clear();
    }

    final Runnable memberRefresh = RefreshTaskRunnable.create(this);

    void shareGroup(String id) {
        String url = "https://map.example/group?map_id=" + projectId + "&group_id=" + id;
        // Closing the share popup brings the controls back down.
        sharePanel = new SharePopup(this, getString(R.string.ipsmap_group_share_title, id), mapInfo.getName(), url, null, "locShare", view -> restoreMapView());
        sharePanel.showAt(rootView);
        liftControls(sharePanel.getPopupHeight());
    }

    // ---- NavPreBottomDialog listeners ----

    @Override
    public void onSimulateClicked() {
        // Simulation needs only a computed route, not a fix or my location as start.
        if (!routeReady) {
            T.showShort(R.string.ipsmap_route_not_ready);
            return;
        }
        navMode = 0;
        navigationState = 4;
        refreshNavigationState();
    }

    @Override
    public void onNavigateClicked() {
        // Real navigation needs a route and my location as its start.
        if (!routeReady || !startIsMyLocation) {
            T.showShort(R.string.ipsmap_route_not_ready);
            return;
        }
        // The mode is set again from the project here, since an earlier simulation left navMode at
        // 0.
        navMode = mapInfo.isWiFi() ? 2 : 1;
        navigationState = 4;
        refreshNavigationState();
    }

    void chooseTransfer(int type) {
        routeOptions = type;
        // The route is recomputed on the next loop turn with the new floor transfer type.
        uiHandler.post(reloadRunnable);
    }

    @Override
    public void onEscalatorSelected() {
        chooseTransfer(PathRoutingManager.ESCALATOR);
    }

    @Override
    public void onElevatorSelected() {
        chooseTransfer(PathRoutingManager.ELEVATOR);
    }

    @Override
    public void onStairSelected() {
        chooseTransfer(PathRoutingManager.STAIR);
    }

    @Override
    public void onStartClicked() {
        // The search screen reports back through onActivityResult under this request code.
        startActivityForResult(XJSearchActivity.createIntent(this, projectId, "start"), REQUEST_START);
    }

    @Override
    public void onTargetClicked() {
        startActivityForResult(XJSearchActivity.createIntent(this, projectId, "target"), REQUEST_TARGET);
    }

    // ---- targets of the listener classes ----

    static void handleToolbarClick(XJMapActivity activity, View view) {
        activity.finish();
    }

    static void onSearchClick(XJMapActivity activity, View view) {
        activity.onTargetClicked();
    }

    /**
     * The microphone: speech, once the permissions are held.
     */
    static void handleVoiceClick(XJMapActivity activity, View view) {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        if (activity.hasPermissions(permissions)) {
            activity.startSpeechRecognition(SpeechResultCallback.create(activity));
        } else {
            activity.askPermissions(REQUEST_MAP_VOICE, permissions);
        }
    }

    static void handleSpeechResult(XJMapActivity activity, String text) {
        activity.presenter.loadSynonyms(activity.projectId, text);
    }

    /**
     * The locate button: the next location update centres on me and opens my location's sheet
     * (LocationChangeListener), or tells after 10 s that no fix came.
     */
    static void onLocateClick(XJMapActivity activity, View view) {
        activity.pendingLocate = true;
    }

    /**
     * The compass: back to the map's own angle.
     */
    static void handleCompassClick(XJMapActivity activity, View view) {
        activity.sailsMapView.setRotationAngle((float) activity.mapInfo.getAngle());
    }

    /**
     * The floor label shows or hides the floor wheel.
     */
    static void onFloorLabelClick(XJMapActivity activity, View view) {
        activity.floorSelector.setVisibility(activity.floorSelector.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    static void onWheelSelect(XJMapActivity activity, WheelPicker picker, Object text, int position) {
        // Wheel position i maps to the i-th floor in floorMap order; positions outside that list
        // are ignored.
        List<String> floors = new ArrayList<>(activity.floorMap.keySet());
        if (position >= 0 && position < floors.size()) {
            activity.sailsMapView.setMode(SAILSMapView.GENERAL);
            activity.sailsMapView.loadFloorMap(floors.get(position));
        }
    }

    static void onRegionClick(XJMapActivity activity, List list) {
        // Region taps act only while browsing, and an empty hit list does nothing. Of several hit
        // regions, only the first is used.
        if (list == null || list.isEmpty() || activity.uiState != 0) {
            return;
        }
        activity.detailRegion = (LocationRegion) list.get(0);
        activity.detailPanelShown = true;
        if (activity.myLocationSheet != null) {
            activity.myLocationSheet.hide();
        }
        activity.detailMarker = activity.placeMarker(activity.detailMarker, activity.detailRegion, R.drawable.ipsmap_marker_target);
        // The detail panel follows 200 ms later, after the my-location sheet has started closing.
        uiHandler.postDelayed(activity.detailHandler.detailRunnable, 200L);
    }

    static void onEmptyClick(XJMapActivity activity) {
        if (activity.detailPanelShown) {
            activity.hideDetailPanel();
        }
    }

    /**
     * The detail panel's "go there".
     */
    static void onNavigateClick(XJMapActivity activity, View view) {
        activity.targetRegion = activity.detailRegion;
        activity.enterRoutePlanning();
    }

    /**
     * The detail panel's share.
     */
    static void onDetailClick(XJMapActivity activity, View view) {
        LocationRegion region = activity.detailRegion;
        // The region name and floor name are URL-encoded, while the coordinates are appended as
        // plain numbers.
        String url = "https://map.example/share?map_id=" + activity.projectId + "&loc_name=" + Uri.encode(region.getName())
                + "&loc_floor=" + Uri.encode(region.getFloorName()) + "&lat=" + region.getLatitude() + "&lng=" + region.getLongitude()
                + "&scheme=" + (XJMapSDK.getConfig() == null ? "" : Uri.encode(XJMapSDK.app.getScheme()));
        activity.hideDetailPanel();
        activity.sharePanel = new SharePopup(activity, region.getName(), activity.mapInfo.getName() + "(" + region.getFloorDescription() + ")",
                url, null, "locRegion", closeView -> activity.restoreMapView());
        activity.sharePanel.showAt(activity.rootView);
        activity.liftControls(activity.sharePanel.getPopupHeight());
    }

    static void handleTagClick(XJMapActivity activity, int position) {
        // position indexes sheetRegions, the list the sheet was built from.
        activity.showRegionOnMap(activity.toRegion(activity.sheetRegions.get(position)));
    }

    static void handleTagSelected(XJMapActivity activity, int position) {
        activity.restoreMapView();
        // restoreMapView runs first because takeRegion then opens route planning with its own
        // panel.
        activity.takeRegion(activity.toRegion(activity.sheetRegions.get(position)), activity.sheetPicksStart);
    }

    static void handleSheetStateChanged(XJMapActivity activity, int state) {
        activity.liftControls(activity.regionSheet.getCurrentHeight());
    }

    /**
     * A group member tapped in the member list: shows where that member is.
     */
    static void onMemberClick(XJMapActivity activity, int index) {
        activity.showRegionOnMap(activity.toRegion(activity.sheetRegions.get(index)));
    }

    static void onFloorChange(XJMapActivity activity, String floorKey) {
        L.i("sails", "floor changed to " + floorKey);
        // The map loads the new floor first (LocationChangeListener), then the label follows.
        uiHandler.postDelayed(activity.floorLabelRunnable, 500L);
    }

    static void onModeChange(XJMapActivity activity, int mode) {
        // The locate button shows as activated while the mode has the LOCATION_CENTER_LOCK bit,
        // whatever other bits are set.
        activity.findViewById(R.id.iv_locate).setActivated((mode & SAILSMapView.LOCATION_CENTER_LOCK) != 0);
    }

    static void onMove(XJMapActivity activity, int x, int y) {
        if (activity.detailPanelShown) {
            activity.hideDetailPanel();
        }
    }

    static void handleZoomChanged(XJMapActivity activity, float zoom) {
        activity.savedZoom = zoom;
    }

    static void onRotationChanged(XJMapActivity activity) {
        // The icon turns against the map; for example, a map rotated 30 degrees turns the icon by
        // -30.
        activity.findViewById(R.id.iv_compass).setRotation(-activity.sailsMapView.getRotationAngle());
    }

    static void onResetFinished(XJMapActivity activity) {
        activity.pendingLocate = true;
    }

    static void onScanFail(XJMapActivity activity, int code) {
        T.showShort(activity.getString(R.string.ipsmap_scan_fail, code));
    }

    static void onDismissClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static void onNavVolumeChanged(XJMapActivity activity, boolean isVolumeOn) {
        activity.voiceEnabled = isVolumeOn;
        if (!isVolumeOn) {
            activity.voicePlayer.stop();
        }
    }

    /**
     * The navigation bar's info row: pause with a countdown, or resume.
     */
    static void onToggleClick(XJMapActivity activity, View view) {
        // Pausing stops the simulation and starts a PAUSE_SECONDS countdown with its first tick
        // after 1 s. Resuming cancels the countdown and re-enters state 4, which restarts the
        // simulation or real following. In any other state the click does nothing.
        if (activity.navigationState == 4) {
            activity.navigationState = 5;
            activity.pauseCountdown = PAUSE_SECONDS;
            uiHandler.removeCallbacks(activity.simulationStep);
            activity.refreshNavigationState();
            uiHandler.postDelayed(activity.timerTick, 1000L);
        } else if (activity.navigationState == 5) {
            uiHandler.removeCallbacks(activity.timerTick);
            activity.navigationState = 4;
            activity.refreshNavigationState();
        }
    }

    final Runnable timerTick = TimerTickRunnable.create(this);

    /**
     * The navigation bar's close: asks whether to end navigation.
     */
    static void onCancelClick(XJMapActivity activity, View view) {
        // The positive button ends navigation outright. The neutral button ends it through the
        // arrival state, so the rating dialog appears. The negative button keeps navigating.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ipsmap_end_nav_content)
                .setPositiveButton(R.string.ipsmap_end_nav, DialogPositiveListener.create(activity))
                .setNegativeButton(R.string.ipsmap_continue_nav, DialogNegativeListener.create(activity))
                .setNeutralButton(R.string.ipsmap_end_nav_rate, DialogNeutralListener.create(activity))
                .show();
    }

    static void onPositiveClick(XJMapActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.navigationState = 0;
        activity.refreshNavigationState();
    }

    static void onNegativeClick(XJMapActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static void onNeutralClick(XJMapActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.navigationState = 6;
        activity.refreshNavigationState();
    }

    /**
     * One simulation step along the route; stops once navigation is no longer running.
     */
    static void onSimulationStep(XJMapActivity activity) {
        // The chain stops by itself once navigation ends, pauses or runs in real mode, so a late
        // step does nothing.
        if (activity.navMode != 0 || activity.navigationState != 4) {
            return;
        }
        List<SAILS.GeoNode> nodes = activity.routingManager.getCurrentAllPathNodes();
        // Each step moves the engine's position SIMULATION_STEP metres along the current path from
        // where it is now.
        SAILS.GeoNode next = PathCalculator.stepAlong(nodes, activity.sailsEngine.getFloor(),
                activity.sailsEngine.getLongitude(), activity.sailsEngine.getLatitude(), SIMULATION_STEP, activity.sailsEngine.isLocationFix());
        // A null next node ends the chain without posting another step.
        if (next == null) {
            return;
        }
        activity.sailsEngine.setPosition(next.floorname, next.longitude, next.latitude);
        // Checked again after the move; only state 4 posts the next step, 1 s later.
        if (activity.navigationState == 4) {
            uiHandler.postDelayed(activity.simulationStep, 1000L);
        }
    }

    static void handleNavigationUpdate(XJMapActivity activity, FloorItem navItem) {
        activity.navigationPanel.setSignalStatus(activity.sailsEngine.getSignalStatus());
        // Only a transfer item loads its picture; any other item turns picture mode off.
        if (navItem.getCurrentIndex() == FloorItem.TYPE_TRANSFER) {
            activity.navigationPanel.loadPicture(navItem.getPictureUrl());
        } else {
            activity.navigationPanel.setHasPicMode(false);
        }
    }

    /**
     * FinishNavDialog's upload: saves the rating.
     */
    static void onSubmitClick(XJMapActivity activity, View view) {
        ParseObject rating = new ParseObject("NavigationRating");
        rating.put("project", ParseObject.createWithoutData("MappingProject", activity.projectId));
        rating.put("score", activity.finishDialog.getScore());
        // The selected comments are copied into a new list before they are stored.
        rating.put("comments", new ArrayList<Object>(activity.finishDialog.getSelectedComments()));
        rating.put("content", activity.finishDialog.getContent());
        rating.put("navMode", activity.navMode);
        MixpanelEvent.rate(activity.finishDialog.getScore());
        rating.saveInBackground(RatingSaveCallback.create(activity));
    }

    static void handleRatingSave(XJMapActivity activity, ParseException e) {
        // On failure the finish dialog stays open, so the rating can be submitted again.
        if (e != null) {
            T.showShort(R.string.ipsmap_upload_fail);
            return;
        }
        T.showShort(R.string.ipsmap_upload_success);
        activity.finishDialog.dismiss();
        // A saved rating returns to browsing, the same way the dialog's close button does.
        activity.navigationState = 0;
        activity.refreshNavigationState();
    }

    /**
     * Result of a save no screen waits for: my position in the group.
     */
    static void handleShareSave(ParseException e) {
        if (e != null) {
            L.e("parse", "save failed: " + e.getMessage());
        }
    }

    // ---- groups ----

    /**
     * The group button: the group menu.
     */
    static void onGroupClick(XJMapActivity activity, View view) {
        uiHandler.post(activity.menuHandler.menuRunnable);
    }

    /**
     * The group menu's choice: 0 create, 1 join, 2 name, 3 members, 4 quit.
     */
    static void handleGroupMenuClick(XJMapActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                // Creating first loads the owned groups; showOwnedGroups then picks a free id and
                // joins as owner.
                activity.creatingGroup = true;
                activity.presenter.loadOwnedGroups(activity.projectId);
                break;
            case 1:
                new JoinGroupDialog(activity, JoinGroupListener.create(activity), XJMapDialogDismissListener.create(activity)).show();
                break;
            case 2:
                new NameEditDialog(activity, activity.myName, new NameEditDialog.NameEditListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSubmit(String name) {
                        activity.myName = name;
                        SpUtils.putString(activity, "share_name", name);
                        if (activity.myShare != null) {
                            activity.myShare.setName(name);
                            activity.myShare.saveInBackground(ShareSaveCallback.getInstance());
                        }
                    }
                }).show();
                break;
            case 3:
                // The member list needs a group and at least one other member from the last
                // refresh.
                if (activity.groupId == null || activity.sheetRegions.isEmpty()) {
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.ipsmap_no_members)
                            .setPositiveButton(R.string.ipsmap_yes, DismissClickListener.getInstance())
                            .show();
                    return;
                }
                activity.regionSheet = new RegionListSheet(activity, activity.sailsEngine, activity.findViewById(R.id.ll_region_list),
                        activity.sheetRegions, null, MemberClickListener.create(activity), XJMapTagSelectedListener.create(activity));
                activity.regionSheet.setStateListener(RegionSheetStateListener.create(activity));
                activity.regionSheet.show();
                break;
            case 4:
                if (activity.groupId == null) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.ipsmap_quit_group_content)
                        .setPositiveButton(R.string.ipsmap_yes, QuitGroupClickListener.create(activity, activity.groupId))
                        .setNegativeButton(R.string.ipsmap_no, QuitCancelListener.getInstance())
                        .show();
                break;
            default:
                break;
        }
    }

    static void handleQuitCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static void onMenuCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static void handleJoinGroup(XJMapActivity activity, String value) {
        // The entered group id goes to the presenter; showGroupMembers then joins that group.
        activity.presenter.loadGroupMembers(activity.projectId, value);
    }

    /**
     * The join dialog closed: the map controls go back down.
     */
    static void handleDialogDismiss(XJMapActivity activity, DialogInterface dialog) {
        activity.restoreMapView();
    }

    /**
     * My own share in the group, if I had one: reused, else a new one is made; key is the
     * group id, prefixed with "owner:" when I create the group.
     */
    static void onFindResult(XJMapActivity activity, String key, List<LocationShare> list, ParseException e) {
        if (e != null) {
            activity.presenter.handleError(e);
            return;
        }
        // For example, "owner:4821" gives owner true and id "4821", while plain "4821" joins as a
        // member.
        boolean owner = key.startsWith("owner:");
        String id = owner ? key.substring(6) : key;
        // A share this device already has in the group is reused, so rejoining updates it rather
        // than adding a row.
        LocationShare share = list.isEmpty() ? new LocationShare() : list.get(0);
        share.setProject(ParseObject.createWithoutData("MappingProject", activity.projectId));
        share.setGroupId(id);
        share.setDeviceId(activity.deviceId());
        share.setOwner(owner);
        // Clearing the quit flag makes a share that was left earlier active again.
        share.setQuit(false);
        activity.fillMyShare(share);
        // myShare is set before the save finishes, while groupId is set only once the save
        // succeeds.
        activity.myShare = share;
        share.saveInBackground(GroupSaveCallback.create(activity, key));
    }

    static void onGroupSaveResult(XJMapActivity activity, String key, ParseException e) {
        if (e != null) {
            activity.presenter.handleError(e);
            return;
        }
        boolean owner = key.startsWith("owner:");
        activity.groupId = owner ? key.substring(6) : key;
        activity.startMemberRefresh();
        if (owner) {
            activity.shareGroup(activity.groupId);
        } else {
            T.showShort(R.string.ipsmap_join_success);
        }
    }

    /**
     * The quit confirm; groupId is the group quitted.
     */
    static void onQuitGroupClick(XJMapActivity activity, String groupId, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.myShare != null && groupId.equals(activity.groupId)) {
            activity.myShare.setQuit(true);
            activity.myShare.saveInBackground(SaveFlagCallback.create(activity, true, activity.getString(R.string.ipsmap_quit_success)));
        }
    }

    /**
     * flag true: the quit was saved, so the refresh stops and the group is left.
     */
    static void onSaveFlagResult(XJMapActivity activity, boolean flag, String message, ParseException e) {
        if (e != null) {
            activity.presenter.handleError(e);
            return;
        }
        // A false flag only shows the message.
        if (flag) {
            activity.stopMemberRefresh();
            activity.groupId = null;
            activity.myShare = null;
        }
        T.showShort(message);
    }

    /**
     * One member refresh: my position saved, the members loaded, the next refresh posted.
     */
    static void refreshTask(XJMapActivity activity) {
        // A queued refresh that runs after a quit, or with no group, ends the chain here.
        if (!activity.groupRefreshing || activity.groupId == null) {
            return;
        }
        // Without a fix, my last saved position stays as it is.
        if (activity.myShare != null && activity.isLocationReady()) {
            activity.fillMyShare(activity.myShare);
            activity.myShare.saveInBackground(ShareSaveCallback.getInstance());
        }
        activity.presenter.loadActiveMembers(activity.projectId, activity.groupId, false);
        // Posted again on every run, so the chain ends only through the check above or
        // stopMemberRefresh.
        uiHandler.postDelayed(activity.memberRefresh, MEMBER_REFRESH_MS);
    }

    // ---- delayed redraws ----

    static void clear(XJMapActivity activity) {
        activity.clearRouteState();
    }

    static void onRedraw(XJMapActivity activity) {
        activity.refreshRouteOverlay();
    }

    static void refresh(XJMapActivity activity) {
        activity.refreshCarMarker();
    }

    static void reload(XJMapActivity activity) {
        activity.refreshRoutePath();
    }

    static void handleFloorLabelUpdate(XJMapActivity activity) {
        activity.updateFloorLabel();
    }

    /**
     * The screen's main-thread handler; it also drives the pause countdown.
     */
    static class TimerHandler extends Handler {
        TimerHandler() {
            // Bound to the main looper, so every runnable posted on it runs on the UI thread.
            super(Looper.getMainLooper());
        }

        /**
         * One second of a paused navigation: counts down, and resumes at 0.
         */
        static void onTimerTick(XJMapActivity activity) {
            // A tick that arrives after a resume or after navigation has ended does nothing.
            if (activity.navigationState != 5) {
                return;
            }
            // Starting from 10, the ticks show 9, 8, down to 1, and the tenth tick, 10 s after
            // pausing, reaches 0 and resumes navigation.
            activity.pauseCountdown--;
            if (activity.pauseCountdown > 0) {
                activity.infoPanel.showCountdown(activity.pauseCountdown + "");
                uiHandler.postDelayed(activity.timerTick, 1000L);
            } else {
                activity.navigationState = 4;
                activity.refreshNavigationState();
            }
        }
    }
}
