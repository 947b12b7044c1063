/*
 * Turns routing engine callbacks into XJMapActivity's navigation behaviour. A successful route
 * posts applyRouteResult, which in state 3 shows the overview and builds the PathCalculator.
 * onTotalDistanceRefresh later feeds that calculator the current position to drive the panel, the
 * zoom and the voice guidance. Voice prompts are limited to one per node by moving node states and
 * writing them back through the calculator. Arrival, found either by distance or by onArrived,
 * moves navigationState to 6. A path that is too long in applyRouteResult sends it to 0.
 */
package com.alveno.map.ui.activity;

import android.os.Handler;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.location.xunjimap.utils.IpsConstants;
import com.alveno.location.xunjimap.utils.IpsUtils;
import com.alveno.location.xunjimap.utils.L;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.alveno.map.service.FloorItem;
import com.alveno.map.service.PathCalculator;
import com.sails.engine.LocationRegion;
import com.sails.engine.PathRoutingManager;
import com.sails.engine.SAILS;
import com.sails.engine.SAILSMapView;

import java.util.List;

/**
 * Routing callbacks for XJMapActivity. Every handler reads and writes the activity's navigation
 * fields directly. The delayed posts use new Handler(), which binds to the calling thread's
 * Looper, so these callbacks must arrive on a thread that has one.
 */
class RoutingUpdateListener implements PathRoutingManager.OnRoutingUpdateListener {
    /**
     * Shared with the static helpers, which reach the activity through the listener passed to
     * them.
     */
    final XJMapActivity activity;

    RoutingUpdateListener(XJMapActivity activity) {
        this.activity = activity;
    }

    /**
     * The switch-floor, path-draw and transfer-distance callbacks are left empty.
     */
    public void onSwitchFloorInfoRefresh(List<PathRoutingManager.SwitchFloorInfo> switchFloorInfos, int index) {
    }

    /**
     * The work done depends on navigationState. State 3 stores the totals. States 4 and 5 run
     * guidance and arrival checks. State 6 only refreshes the floor label. Other states do nothing
     * once the counter passes.
     */
    public void onTotalDistanceRefresh(int distance) {
        // Logged before the counter is checked, so every call logs, including skipped ones.
        L.e("ddd onTotalDistanceRefresh", "" + distance);
        // Only every fifth refresh is handled.
        this.activity.distanceRefreshCount++;
        if(this.activity.distanceRefreshCount < 5) {
            return;
        }

        // The reset makes the skipping cyclic. Calls 1–4 return early, call 5 passes and resets
        // the counter, then calls 6–9 return early again.
        this.activity.distanceRefreshCount = 0;
        // In state 3 only the total and the time estimate are stored. No panel or voice output
        // happens here.
        if(this.activity.navigationState == 3) {
            L.e("ddd onTotalDistanceRefresh2", "" + distance);
            this.activity.totalDistance = distance;
            this.activity.distanceTime = IpsUtils.getDistanceTime(distance);
        } else if(this.activity.navigationState != 4 && this.activity.navigationState != 5) {
            // The floor label is the building label followed by the floor description. Outside a
            // building it is the floor description alone.
            if(this.activity.navigationState == 6) {
                String floorText = "";
                // getCurrentInBuildingName is read twice: once for the null check and once for its
                // label.
                if(this.activity.sailsEngine.getCurrentInBuildingName() != null) {
                    floorText = floorText + this.activity.sailsEngine.getCurrentInBuildingName().label + IpsUtils.getFloorDescription(this.activity.sailsEngine, this.activity.sailsEngine.getFloor());
                } else {
                    floorText = floorText + IpsUtils.getFloorDescription(this.activity.sailsEngine, this.activity.sailsEngine.getFloor());
                }

                this.activity.infoPanel.setMyLocationFloor(floorText);
            }
        } else {
            // totalDistance only grows, so it keeps the largest distance seen. For example, with a
            // total of 120 and distance 80, the total stays 120 and the remaining distance becomes
            // 80.
            if(this.activity.totalDistance <= distance) {
                this.activity.totalDistance = distance;
            }

            // remainingDistance is updated before the range check, so it changes even when the
            // distance is above 10000.
            this.activity.remainingDistance = distance;
            // A distance above 10000 skips the panel, zoom, guidance and arrival checks for this
            // refresh.
            if(distance > 10000) {
                return;
            }

            // The distance text is shown only in state 4. State 5 still updates the floor label
            // and guidance.
            if(this.activity.navigationState == 4) {
                // The hint joins the left text, the distance, the need-time text and the time
                // estimate, with no separators added here.
                String distanceText = this.activity.getString(R.string.ipsmap_left) + distance + this.activity.getString(R.string.ipsmap_need_time) + IpsUtils.getDistanceTime(distance);
                this.activity.infoPanel.setHint(distanceText);
            }

            // This builds the same floor label as state 6 and rebuilds it on every handled
            // refresh.
            String floorText = "";
            if(this.activity.sailsEngine.getCurrentInBuildingName() != null) {
                floorText = floorText + this.activity.sailsEngine.getCurrentInBuildingName().label + IpsUtils.getFloorDescription(this.activity.sailsEngine, this.activity.sailsEngine.getFloor());
            } else {
                floorText = floorText + IpsUtils.getFloorDescription(this.activity.sailsEngine, this.activity.sailsEngine.getFloor());
            }

            this.activity.infoPanel.setMyLocationFloor(floorText);
            // The GeoNode constructor takes only coordinates, so the floor number is set
            // separately.
            SAILS.GeoNode currentNode = new SAILS.GeoNode(this.activity.sailsEngine.getLongitude(), this.activity.sailsEngine.getLatitude());
            currentNode.floornumber = this.activity.sailsEngine.getFloorNumber();
            // Turns the position and the route data into a FloorItem for the current node. A null
            // result skips the panel and voice steps below, but the zoom and arrival checks still
            // run.
            FloorItem navItem = this.activity.pathCalculator.calculate(currentNode, this.activity.sailsEngine, this.activity.routingManager.getCurrentAllPathNodes(), this.activity.routeData, this.activity.routeOptions, this.activity.sailsMapView, this.activity.context, this.activity.navMode);
            // Outdoors the map zooms out one level, indoors it returns to the navigation zoom.
            if(this.activity.sailsEngine.getCurrentInBuildingName() == null && this.activity.sailsMapView.isCenterLock() && this.activity.savedZoom == this.activity.mapInfo.getNavigationZoom() && this.activity.getCurrentZoom() != this.activity.mapInfo.getNavigationZoom() - 1.0) {
                (new Handler()).postDelayed(OutdoorZoomRunnable.create(this), 500L);
            } else if(this.activity.sailsEngine.getCurrentInBuildingName() != null && this.activity.sailsMapView.isCenterLock() && (this.activity.savedZoom == this.activity.mapInfo.getNavigationZoom() - 1.0 || this.activity.savedZoom == this.activity.mapInfo.getNavigationZoom()) && this.activity.getCurrentZoom() != this.activity.mapInfo.getNavigationZoom()) {
                // Indoors, the zoom is applied at once. Outdoors, the zoom-out is delayed 500 ms
                // and its conditions are checked again when it runs.
                this.activity.sailsMapView.clearAnimation();
                // For example, indoors under center lock with navigation zoom 19, saved zoom 18
                // and current zoom 18, the map animates back to 19. A current zoom of 19 already
                // matches, so nothing is done.
                this.activity.sailsMapView.setAnimationToZoom((float) this.activity.mapInfo.getNavigationZoom());
            }

            if(null != navItem) {
                L.d("ddd", navItem.toString());
                // The panel is skipped only when the message starts with the arrival string. A
                // null message still updates it.
                if(null != navItem.getMessage() && !navItem.getMessage().startsWith(this.activity.getString(R.string.ipsmap_arrive)) || navItem.getMessage() == null) {
                    this.activity.navigationPanel.updateRoute(navItem, this.activity.sailsEngine);
                }
                // This runs for every non-null item, whatever the message check decided.
                XJMapActivity.handleNavigationUpdate(this.activity, navItem);
                // Each voice branch fires once per node. The node moves from STATE_WAITING to
                // STATE_SENT and is written back through pathCalculator.update, so later refreshes
                // do not repeat it.
                if(navItem.isActive() && this.activity.voiceEnabled) {
                    // The start node is spoken through announce, unlike the speak calls of the
                    // other branches.
                    if(navItem.getCurrentIndex() == FloorItem.TYPE_START && navItem.getNodes().get(navItem.getCurrentIndex()).getState() == FloorItem.STATE_WAITING) {
                        this.activity.voicePlayer.announce(navItem.getVoiceText(), true);
                        navItem.getNodes().get(navItem.getCurrentIndex()).setState(FloorItem.STATE_SENT);
                        this.activity.pathCalculator.update(navItem);
                    }

                    // The turn prompt depends on the event type rather than on the node index.
                    if(navItem.getEventType() == FloorItem.EVENT_TURN_NOW && navItem.getNodes().get(navItem.getCurrentIndex()).getState() == FloorItem.STATE_WAITING) {
                        this.activity.voicePlayer.speak(navItem.getVoiceText(), true);
                        navItem.getNodes().get(navItem.getCurrentIndex()).setState(FloorItem.STATE_SENT);
                        this.activity.pathCalculator.update(navItem);
                    }

                    // The transfer branch clears the route state before speaking.
                    if(navItem.getCurrentIndex() == FloorItem.TYPE_TRANSFER && navItem.getNodes().get(FloorItem.TYPE_TRANSFER).getState() == FloorItem.STATE_WAITING) {
                        this.activity.clearRouteState();
                        this.activity.voicePlayer.speak(navItem.getVoiceText(), true);
                        // The index equals TYPE_TRANSFER here, so this is the same node the
                        // condition checked.
                        navItem.getNodes().get(navItem.getCurrentIndex()).setState(FloorItem.STATE_SENT);
                        this.activity.pathCalculator.update(navItem);
                    }
                } else if(!navItem.isActive() && this.activity.voiceEnabled && navItem.getCurrentIndex() == FloorItem.TYPE_REROUTE && this.activity.rerouteHintEnabled) {
                    // The flag is cleared before posting, so refreshes during the 5000 ms delay
                    // post no further hints. announceRerouteNode sets it again.
                    this.activity.rerouteHintEnabled = false;
                    (new Handler()).postDelayed(RerouteHintRunnable.create(this, navItem), 5000L);
                } else if(!navItem.isActive() && this.activity.voiceEnabled && navItem.getCurrentIndex() != FloorItem.TYPE_REROUTE && navItem.getNodes().get(navItem.getCurrentIndex()).getState() == FloorItem.STATE_WAITING) {
                    // The speak call reports whether the text was spoken. If it was not, the node
                    // becomes STATE_IDLE instead of STATE_SENT.
                    boolean spoken = this.activity.voicePlayer.speak(navItem.getVoiceText(), false);
                    // An inactive item at TYPE_REROUTE never reaches this branch. It is spoken
                    // only through the delayed hint.
                    int state = FloorItem.STATE_IDLE;
                    if(spoken) {
                        state = FloorItem.STATE_SENT;
                    }

                    navItem.getNodes().get(navItem.getCurrentIndex()).setState(state);
                    this.activity.pathCalculator.update(navItem);
                }
            }

            // Arrival radius is wider while positioning by GPS.
            if(distance < 6.0D && !this.activity.sailsEngine.isUseGPS() || distance < 15.0D && this.activity.sailsEngine.isUseGPS()) {
                // Arrival needs the target's floor. State 6 is set here only when voice is on;
                // onArrived sets it with voice off too. With GPS, a distance of 10 counts as
                // arrival; without GPS, it does not.
                if(this.activity.navMode != 0 && this.activity.sailsEngine.getFloorNumber() == this.activity.targetRegion.getFloorNumber()) {
                    // Getting here needs targetRegion to be set, because its floor number was read
                    // in the check above.
                    if(this.activity.voiceEnabled) {
                        this.activity.voicePlayer.speak(IpsConstants.NAV_REACH_REAL, true);
                        this.activity.navigationState = 6;
                        this.activity.refreshNavigationState();
                    }
                }
            }

            // When navMode is 0, arrival uses a fixed radius of 2 whether or not GPS is used.
            if(distance < 2.0D && this.activity.navMode == 0 && this.activity.sailsEngine.getFloorNumber() == this.activity.targetRegion.getFloorNumber()) {
                if(this.activity.voiceEnabled) {
                    this.activity.voicePlayer.speak(IpsConstants.NAV_REACH_SIMU, true);
                    this.activity.navigationState = 6;
                    this.activity.refreshNavigationState();
                }
            }
        }

    }

    public void onPathDrawFinish() {
    }

    public void onPathRearranged() {
        // Rearranging is reported only when navMode is not 0. The routing handler is re-enabled
        // before the message is shown.
        if(this.activity.navMode != 0) {
            this.activity.routingManager.enableHandler();
            String rerangeText = this.activity.getString(R.string.ipsmap_rerange);
            // The same text is shown as a toast and, with voice on, also spoken.
            T.showShort(rerangeText);
            if(this.activity.voiceEnabled) {
                this.activity.voicePlayer.speak(rerangeText, true);
            }
        }
    }

    public void onRouteFail() {
        // Only the flag is cleared. The navigation state and the calculator are left as they are.
        this.activity.routeReady = false;
    }

    /**
     * Sets routeReady before scheduling two follow-ups: the route result at 100 ms and the
     * transfer marker runnable at 500 ms. The flag is therefore already true when both run.
     */
    public void onRouteSuccess() {
        // The two posts are ordered: the 100 ms runnable runs before the 500 ms one on the same
        // thread.
        this.activity.routeReady = true;
        (new Handler()).postDelayed(RouteResultRunnable.create(this), 100L);
        (new Handler()).postDelayed(new TransferMarkerRunnable(this), 500L);
    }

    public void onReachNearestTransferDistanceRefresh(int distance, int transferIndex) {
    }

    /**
     * Only states 4 or 5 on the target floor move to 6. The two checks exclude each other by
     * navMode.
     */
    public void onArrived(LocationRegion region) {
        // For example, with navMode 1 in state 5 on the target floor, NAV_REACH_REAL is spoken if
        // voice is on, and the state becomes 6. With navMode 0, the second check uses
        // NAV_REACH_SIMU instead.
        if(this.activity.navMode != 0 && this.activity.sailsEngine.getFloorNumber() == this.activity.targetRegion.getFloorNumber() && (this.activity.navigationState == 4 || this.activity.navigationState == 5)) {
            if(this.activity.voiceEnabled) {
                this.activity.voicePlayer.speak(IpsConstants.NAV_REACH_REAL, true);
            }

            this.activity.navigationState = 6;
            this.activity.refreshNavigationState();
        }

        // Once the first check has set state 6, this one fails on both navMode and state, so each
        // call handles at most one arrival.
        if(this.activity.navMode == 0 && this.activity.sailsEngine.getFloorNumber() == this.activity.targetRegion.getFloorNumber() && (this.activity.navigationState == 4 || this.activity.navigationState == 5)) {
            if(this.activity.voiceEnabled) {
                this.activity.voicePlayer.speak(IpsConstants.NAV_REACH_SIMU, true);
            }

            this.activity.navigationState = 6;
            this.activity.refreshNavigationState();
        }

    }

    /**
     * Runs from the delayed post. It acts only if the item is still at TYPE_REROUTE. If the floor
     * must match and does not, it returns without re-enabling the hint flag.
     */
    static void announceRerouteNode(RoutingUpdateListener listener, FloorItem navItem) {
        // If the index has changed by the time this runs, nothing happens and rerouteHintEnabled
        // stays false.
        if (navItem.getCurrentIndex() == FloorItem.TYPE_REROUTE) {
            // The item's geo node supplies the floor number compared below.
            SAILS.GeoNode node = navItem.getGeoNode();
            // The floor is compared only when shouldMatchFloor returns true. Otherwise the hint
            // proceeds on any floor.
            if (listener.activity.shouldMatchFloor() && listener.activity.sailsEngine.getFloorNumber() != node.floornumber) {
                return;
            }
            listener.activity.rerouteHintEnabled = true;
            // The panel is updated even when the node was already announced. Only the voice step
            // checks STATE_WAITING.
            listener.activity.navigationPanel.updateRoute(navItem, listener.activity.sailsEngine);
            if (navItem.getNodes().get(navItem.getCurrentIndex()).getState() == FloorItem.STATE_WAITING) {
                // Here announce is called with false, while the start-node prompt passes true.
                listener.activity.voicePlayer.announce(navItem.getVoiceText(), false);
                navItem.getNodes().get(navItem.getCurrentIndex()).setState(FloorItem.STATE_SENT);
                listener.activity.pathCalculator.update(navItem);
            }
        }
    }

    /**
     * Checks the outdoor zoom conditions again when the delayed post fires. For example, a
     * navigation zoom of 19 animates to 18.0.
     */
    static void adjustOutdoorZoom(RoutingUpdateListener listener) {
        if (listener.activity.sailsEngine.getCurrentInBuildingName() == null && listener.activity.sailsMapView.isCenterLock()
                && listener.activity.savedZoom == listener.activity.mapInfo.getNavigationZoom()
                && listener.activity.getCurrentZoom() != listener.activity.mapInfo.getNavigationZoom() - 1.0) {
            // The running animation is cleared before the new zoom is set, the same as in the
            // indoor branch.
            listener.activity.sailsMapView.clearAnimation();
            listener.activity.sailsMapView.setAnimationToZoom((float) (listener.activity.mapInfo.getNavigationZoom() - 1.0));
        }
    }

    /**
     * States 4 and 5 are set back to 4 and refreshed. State 3 builds the route overview. Other
     * states are left untouched.
     */
    static void applyRouteResult(RoutingUpdateListener listener) {
        // Runs 100 ms after onRouteSuccess, on the thread that posted it.
        if (listener.activity.navigationState != 4 && listener.activity.navigationState != 5) {
            if (listener.activity.navigationState == 3) {
                listener.activity.sailsMapView.setMode(SAILSMapView.GENERAL);
                // For example, if 240 dp is 720 px on a 1080 px screen, the path is fitted into
                // 360 px.
                int viewWidth = DensityUtils.getScreenWidth(listener.activity.context) - DensityUtils.dp2px(listener.activity.context, 240.0F);
                // Only the current floor's path nodes are fitted, while the calculator below gets
                // the whole path.
                listener.activity.sailsMapView.autoSetMapZoomAndView(listener.activity.routingManager.getCurrentFloorRoutingPathNodes(), viewWidth);
                listener.activity.showRouteOverview();
                if (listener.activity.routePanel.isShowing()) {
                    listener.activity.collapseRoutePanel();
                }
                // The old calculator is reset before it is replaced. It is null before the first
                // route.
                if (listener.activity.pathCalculator != null) {
                    listener.activity.pathCalculator.reset();
                }
                List currentAllPathNodes = listener.activity.routingManager.getCurrentAllPathNodes();
                // With no path nodes, the overview stays shown and the reset old calculator is
                // kept.
                if (currentAllPathNodes == null) {
                    return;
                }
                // Too many path nodes means the position fix is unusable.
                if (currentAllPathNodes.size() >= 10000) {
                    // The state returns to 0, so navigation stops instead of starting with this
                    // path.
                    T.showShort(listener.activity.getString(R.string.ipsmap_location_error));
                    listener.activity.navigationState = 0;
                    listener.activity.refreshNavigationState();
                    return;
                }
                // onTotalDistanceRefresh uses this calculator for guidance in states 4 and 5.
                listener.activity.pathCalculator = new PathCalculator(listener.activity.sailsEngine, currentAllPathNodes);
            }
        } else {
            // A route that succeeds during navigation puts state 5 back to 4, so the distance hint
            // is shown again on later refreshes.
            listener.activity.navigationState = 4;
            listener.activity.refreshNavigationState();
        }
    }
}
