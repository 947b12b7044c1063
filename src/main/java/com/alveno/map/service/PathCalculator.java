/*
 * Turns a route's path nodes into spoken navigation prompts. setPath computes cumulative metres
 * along the path, detects turns and floor changes, and builds the prompt nodes with their spoken
 * states. calculate projects each position fix onto the route and picks one prompt: off-route,
 * arrival, start, floor change, a due turn or an advance notice. It returns a FloorItem holding a
 * copy of the node states. update writes the item's states back, so a prompt marked spoken is not
 * repeated; reset makes every prompt due again. The geometry helpers use a local flat-earth
 * approximation in metres.
 */
package com.alveno.map.service;

import android.content.Context;

import com.alveno.location.xunjimap.model.bean.PhotoData;
import com.alveno.location.xunjimap.utils.IpsConstants;
import com.alveno.map.R;
import com.sails.engine.PathRoutingManager;
import com.sails.engine.SAILS;
import com.sails.engine.SAILSMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a route's path nodes into navigation prompts. The route's events are its turns and floor
 * changes; each has an advance prompt ("直行20米后右转") and a prompt when it is due ("右转").
 * calculate gives the prompt for a position; update writes back which prompts were spoken.
 */
public class PathCalculator {
    /**
     * Metres from the route that count as having left it.
     */
    static final double OFF_ROUTE = 10;
    /**
     * Metres before a turn at which it is due.
     */
    static final double TURN_NOW = 8;
    /**
     * Metres before a floor change at which it is due.
     */
    static final double TRANSFER_NOW = 10;
    /**
     * START_RADIUS is the progress in metres within which the start prompt is still given;
     * ARRIVE_RADIUS is the remaining distance that counts as arrival on the final floor.
     */
    static final double START_RADIUS = 10;
    static final double ARRIVE_RADIUS = 15;
    /**
     * Smallest change of heading, in degrees, that is a turn.
     */
    static final double MIN_TURN = 30;
    /**
     * Equatorial Earth radius in metres, as in WGS 84.
     */
    static final double EARTH_RADIUS = 6378137;

    /**
     * The route's nodes as the routing manager gave them; a new list means a new route.
     */
    private List source;
    /**
     * along[i] is the cumulative metres from the first node to node i, so along[0] is 0.
     */
    private final List<SAILS.GeoNode> path = new ArrayList<>();
    private double[] along;
    private final List<FloorItem.NavigationNode> nodes = new ArrayList<>();
    /**
     * Path index of each event; its turn in degrees, or NaN for a floor change.
     */
    private final List<Integer> eventIndexes = new ArrayList<>();
    private final List<Double> eventTurns = new ArrayList<>();
    /**
     * Index of the last node, the arrival node.
     */
    private int arriveIndex;

    public PathCalculator(SAILS sails, List pathNodes) {
        // Builds events and prompt nodes at once; every element of pathNodes must be a
        // SAILS.GeoNode, because each is cast.
        setPath(pathNodes);
    }

    /**
     * Finds the route's events and makes every prompt due.
     */
    private void setPath(List pathNodes) {
        // Stored by reference so calculate can recognise a new route by identity.
        source = pathNodes;
        path.clear();
        eventIndexes.clear();
        eventTurns.clear();
        nodes.clear();
        for (Object node : pathNodes) {
            path.add((SAILS.GeoNode) node);
        }
        along = new double[path.size()];
        // Example: segments of 5 m and 12 m give along = {0, 5, 17}.
        for (int i = 1; i < path.size(); i++) {
            along[i] = along[i - 1] + distance(path.get(i - 1), path.get(i));
        }
        // The first and last nodes are skipped, since a turn needs a previous and a next node. A
        // floor change is recorded at the last node before the floor differs. A node whose
        // previous node is on another floor is neither a floor change nor a turn.
        for (int i = 1; i < path.size() - 1; i++) {
            SAILS.GeoNode previous = path.get(i - 1), node = path.get(i), next = path.get(i + 1);
            if (node.floornumber != next.floornumber) {
                eventIndexes.add(i);
                eventTurns.add(Double.NaN);
            } else if (previous.floornumber == node.floornumber) {
                double turn = turnAngle(previous, node, next);
                // Example: heading north and then east gives a turn of +90, which is recorded; a
                // 20 degree bend is ignored.
                if (Math.abs(turn) >= MIN_TURN) {
                    eventIndexes.add(i);
                    eventTurns.add(turn);
                }
            }
        }
        // The three fixed nodes, at TYPE_START, TYPE_TRANSFER and TYPE_REROUTE, sit at distance 0.
        nodes.add(new FloorItem.NavigationNode(FloorItem.STATE_WAITING, 0));
        nodes.add(new FloorItem.NavigationNode(FloorItem.STATE_WAITING, 0));
        nodes.add(new FloorItem.NavigationNode(FloorItem.STATE_WAITING, 0));
        // Two nodes per event, both at the event's distance. Example: two events give 3 + 4 + 1 =
        // 8 nodes, so arriveIndex is 7.
        for (int index : eventIndexes) {
            nodes.add(new FloorItem.NavigationNode(FloorItem.STATE_WAITING, along[index]));
            nodes.add(new FloorItem.NavigationNode(FloorItem.STATE_WAITING, along[index]));
        }
        // Arrival is announced by the screen itself, so its node has nothing to speak.
        nodes.add(new FloorItem.NavigationNode(FloorItem.STATE_IDLE, total()));
        arriveIndex = nodes.size() - 1;
    }

    double total() {
        // An empty path has length 0.
        return along.length == 0 ? 0 : along[along.length - 1];
    }

    /**
     * The prompt for the current position. navMode and the map view are not needed by this
     * calculation; the photos give the floor-change picture.
     */
    public FloorItem calculate(SAILS.GeoNode current, SAILS sails, List allNodes, List<PhotoData> photos, int transferType,
                               SAILSMapView mapView, Context context, int navMode) {
        // Passing the same list again keeps the spoken states; a different list rebuilds
        // everything as WAITING; null keeps the current route.
        if (allNodes != null && allNodes != source) {
            setPath(allNodes);
        }
        FloorItem item = new FloorItem();
        // Matches floors by number; the result is null when the route never touches the current
        // floor.
        double[] hit = project(path, along, current.longitude, current.latitude, current.floornumber, null);
        if (hit == null || hit[1] > OFF_ROUTE) {
            // Off-route covers both a floor the route misses and a distance of more than 10 m from
            // every segment; the prompt points back to the nearest path node.
            SAILS.GeoNode back = nearestNode(current);
            item.setCurrentIndex(FloorItem.TYPE_REROUTE);
            item.setGeoNode(back);
            say(item, context.getString(R.string.ipsmap_off_route), null);
            return withNodes(item);
        }
        // Back on the route: a later detour is announced again.
        if (nodes.get(FloorItem.TYPE_REROUTE).getState() != FloorItem.STATE_WAITING) {
            nodes.get(FloorItem.TYPE_REROUTE).setState(FloorItem.STATE_WAITING);
        }
        double progress = hit[0];
        double remaining = total() - progress;
        // Arrival needs both a short remaining distance and the last node's floor. Example: total
        // 120 m and progress 107 m leave 13 m, which counts as arrival on that floor.
        if (remaining <= ARRIVE_RADIUS && current.floornumber == path.get(path.size() - 1).floornumber) {
            item.setCurrentIndex(arriveIndex);
            item.setGeoNode(path.get(path.size() - 1));
            say(item, context.getString(R.string.ipsmap_arrive) + context.getString(R.string.ipsmap_near_target), null);
            return withNodes(item);
        }
        int event = -1;
        // Events are stored in path order, so their along values rise and the first event beyond
        // progress is the next one. An event at exactly progress counts as passed.
        for (int e = 0; e < eventIndexes.size(); e++) {
            if (along[eventIndexes.get(e)] > progress) {
                event = e;
                break;
            }
        }
        String transport = transportType(transferType);
        // The start prompt repeats on every fix within START_RADIUS until its node's state,
        // written back through update, leaves WAITING.
        if (progress <= START_RADIUS && nodes.get(FloorItem.TYPE_START).getState() == FloorItem.STATE_WAITING) {
            item.setCurrentIndex(FloorItem.TYPE_START);
            item.setActive(true);
            String next = event < 0 ? IpsConstants.NAV_GO_ALONG
                    : advance(context, event, along[eventIndexes.get(event)] - progress, transport);
            // The spoken form prefixes the start phrase to the first instruction.
            say(item, next, context.getString(R.string.ipsmap_nav_start) + next);
            return withNodes(item);
        }
        if (event < 0) {
            item.setCurrentIndex(arriveIndex);
            // No event lies ahead, so the prompt belongs to the arrival node; the remaining metres
            // are truncated, e.g. 37.9 becomes 37.
            say(item, IpsConstants.NAV_GO_ALONG + (int) remaining + "米", null);
            return withNodes(item);
        }
        int pathIndex = eventIndexes.get(event);
        double ahead = along[pathIndex] - progress;
        item.setGeoNode(path.get(pathIndex));
        // A NaN turn marks a floor change.
        boolean transfer = Double.isNaN(eventTurns.get(event));
        if (transfer) {
            item.setTransportType(transport);
            item.setStartFloor(path.get(pathIndex).floorname);
            // pathIndex + 1 always exists, because events are recorded only at indexes below size
            // - 1.
            item.setEndFloor(path.get(pathIndex + 1).floorname);
            item.setPictureUrl(picture(photos, transport));
        }
        // Example: a floor change 9 m ahead gives the active transfer prompt; at 11 m the advance
        // prompt at 3 + 2e is given instead.
        if (transfer && ahead <= TRANSFER_NOW) {
            item.setCurrentIndex(FloorItem.TYPE_TRANSFER);
            item.setActive(true);
            String text = floorChange(context, event);
            say(item, text, text + context.getString(R.string.ipsmap_take) + transportName(context, transport));
        } else if (!transfer && ahead <= TURN_NOW) {
            // Example: event 1 gives index 6 for its due prompt, while its advance prompt is 5.
            item.setCurrentIndex(4 + 2 * event);
            item.setActive(true);
            item.setEventType(FloorItem.EVENT_TURN_NOW);
            say(item, turnWord(eventTurns.get(event)), null);
        } else {
            // Also covers floor changes more than TRANSFER_NOW ahead.
            item.setCurrentIndex(3 + 2 * event);
            say(item, advance(context, event, ahead, transport), null);
        }
        return withNodes(item);
    }

    /**
     * Writes the item's node states back, so a prompt is spoken once.
     */
    public void update(FloorItem item) {
        // States are matched by index, up to the shorter of the two lists.
        for (int i = 0; i < nodes.size() && i < item.getNodes().size(); i++) {
            nodes.get(i).setState(item.getNodes().get(i).getState());
        }
    }

    /**
     * Every prompt is due again.
     */
    public void reset() {
        for (int i = 0; i < nodes.size(); i++) {
            // The arrival node goes back to IDLE, as setPath built it.
            nodes.get(i).setState(i == arriveIndex ? FloorItem.STATE_IDLE : FloorItem.STATE_WAITING);
        }
    }

    /**
     * A copy, so the caller can change states in the item without affecting this calculator until
     * update.
     */
    private FloorItem withNodes(FloorItem item) {
        List<FloorItem.NavigationNode> copies = new ArrayList<>();
        for (FloorItem.NavigationNode node : nodes) {
            copies.add(new FloorItem.NavigationNode(node.getState(), node.getDistance()));
        }
        item.setNodes(copies);
        return item;
    }

    private static void say(FloorItem item, String instruction, String voice) {
        item.setInstruction(instruction);
        item.setMessage(instruction);
        // Without a separate spoken form, the instruction is spoken.
        item.setVoiceText(voice == null ? instruction : voice);
    }

    private String advance(Context context, int event, double ahead, String transport) {
        double turn = eventTurns.get(event);
        String action = Double.isNaN(turn) ? floorChange(context, event) : turnWord(turn);
        // ahead is rounded, e.g. 19.6 m becomes 20.
        return IpsConstants.NAV_GO_STRAIGHT + (int) Math.round(ahead) + "米后" + action;
    }

    /**
     * "请上2楼" / "请下B1楼": the up or down word, the arrival floor's number, the floor word.
     */
    private String floorChange(Context context, int event) {
        SAILS.GeoNode from = path.get(eventIndexes.get(event));
        SAILS.GeoNode to = path.get(eventIndexes.get(event) + 1);
        // The up word is chosen only when the target floor number is higher.
        String word = context.getString(to.floornumber > from.floornumber ? R.string.ipsmap_please_up : R.string.ipsmap_please_down);
        // Example: floor -1 is written B1, and floor 2 stays 2.
        String label = to.floornumber < 0 ? "B" + (-to.floornumber) : String.valueOf(to.floornumber);
        return word + label + context.getString(R.string.ipsmap_floor);
    }

    /**
     * The turn word for a change of heading; positive turns are to the right.
     */
    static String turnWord(double turn) {
        double size = Math.abs(turn);
        if (size < MIN_TURN) {
            return IpsConstants.NAV_GO_STRAIGHT;
        }
        if (turn > 0) {
            // Bounds are exclusive: 45 gives a slight right, 90 a right, and 150 a turn to the
            // rear right. Left turns mirror this, so -100 gives a left.
            return size < 60 ? IpsConstants.NAV_TURN_STRAIGHT_RIGHT : size < 135 ? IpsConstants.NAV_TURN_RIGHT : IpsConstants.NAV_TURN_BEHIND_RIGHT;
        }
        return size < 60 ? IpsConstants.NAV_TURN_STRAIGHT_LEFT : size < 135 ? IpsConstants.NAV_TURN_LEFT : IpsConstants.NAV_TURN_BEHIND_LEFT;
    }

    static String transportType(int transferType) {
        if (transferType == PathRoutingManager.ESCALATOR) {
            return "escalator";
        } else if (transferType == PathRoutingManager.STAIR) {
            return "stair";
        }
        // Any other value, including unknown ones, is treated as an elevator.
        return "elevator";
    }

    private static String transportName(Context context, String type) {
        // These keys must match what transportType returns.
        if ("escalator".equals(type)) {
            return context.getString(R.string.ipsmap_escalator);
        } else if ("stair".equals(type)) {
            return context.getString(R.string.ipsmap_stair);
        }
        return context.getString(R.string.ipsmap_elevator);
    }

    /**
     * The first navigation photo taken of this kind of floor change.
     */
    private static String picture(List<PhotoData> photos, String transport) {
        if (photos != null) {
            for (PhotoData photo : photos) {
                // Matches a photo's comment against the transport key; null photos or no match
                // give null.
                if (transport.equals(photo.getComment())) {
                    return photo.getUrl();
                }
            }
        }
        return null;
    }

    private SAILS.GeoNode nearestNode(SAILS.GeoNode current) {
        SAILS.GeoNode best = null;
        double bestDistance = Double.MAX_VALUE;
        for (SAILS.GeoNode node : path) {
            // A node on another floor costs an extra 1000 m, so a node on the same floor wins
            // unless it is more than 1000 m further away.
            double d = distance(node, current) + (node.floornumber == current.floornumber ? 0 : 1000);
            if (d < bestDistance) {
                bestDistance = d;
                best = node;
            }
        }
        return best;
    }

    /**
     * The position's projection onto the route's segments on its floor: {metres along the route,
     * metres away from it}, or null when the route does not touch that floor. floorName, when
     * given, matches floors by name instead of number.
     */
    static double[] project(List<SAILS.GeoNode> path, double[] along, double lon, double lat, int floorNumber, String floorName) {
        // Each node on the floor starts a segment; if the next node is missing or on another
        // floor, the segment shrinks to the single point a.
        double[] best = null;
        for (int i = 0; i < path.size(); i++) {
            SAILS.GeoNode a = path.get(i);
            if (!onFloor(a, floorNumber, floorName)) {
                continue;
            }
            SAILS.GeoNode b = i + 1 < path.size() && onFloor(path.get(i + 1), floorNumber, floorName) ? path.get(i + 1) : a;
            double[] ab = offset(a, b.longitude, b.latitude);
            double[] ap = offset(a, lon, lat);
            double length2 = ab[0] * ab[0] + ab[1] * ab[1];
            // t is the clamped projection parameter in [0, 1]; a zero-length segment uses t = 0.
            double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, (ap[0] * ab[0] + ap[1] * ab[1]) / length2));
            double dx = ap[0] - t * ab[0], dy = ap[1] - t * ab[1];
            double away = Math.sqrt(dx * dx + dy * dy);
            if (best == null || away < best[1]) {
                // Example: a 10 m segment starting at along 30, with the point 4 m along it and 2
                // m to the side, gives {34, 2}. On equal distances the earlier segment is kept.
                best = new double[]{along[i] + t * Math.sqrt(length2), away};
            }
        }
        return best;
    }

    private static boolean onFloor(SAILS.GeoNode node, int floorNumber, String floorName) {
        return floorName == null ? node.floornumber == floorNumber : floorName.equals(node.floorname);
    }

    /**
     * The point step metres further along the path from the position (the path's start without a
     * fix), or null at the path's end. Used to simulate walking the route.
     */
    public static SAILS.GeoNode stepAlong(List<SAILS.GeoNode> path, String floorName, double lon, double lat, double step, boolean hasFix) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (!hasFix) {
            // Without a fix, the walk starts at the first node.
            return path.get(0);
        }
        double[] along = new double[path.size()];
        for (int i = 1; i < path.size(); i++) {
            along[i] = along[i - 1] + distance(path.get(i - 1), path.get(i));
        }
        // Floors are matched by name, so the floor number passed is ignored.
        double[] hit = project(path, along, lon, lat, 0, floorName);
        // With no segment on that floor, the walk is measured from the path's start.
        double position = hit == null ? 0 : hit[0];
        double end = along[along.length - 1];
        // Within 1 cm of the end, the walk is finished.
        if (position >= end - 0.01) {
            return null;
        }
        double target = Math.min(end, position + step);
        for (int i = 1; i < path.size(); i++) {
            SAILS.GeoNode a = path.get(i - 1), b = path.get(i);
            // Skips segments that end before the target. A floor-change segment is also skipped
            // when the target lies exactly at its end, so the walk moves past it.
            if (target > along[i] || a.floornumber != b.floornumber && target >= along[i]) {
                continue;
            }
            if (a.floornumber != b.floornumber) {
                // Across a floor change there is no interpolation: the step lands on the first
                // node of the next floor.
                return b;
            }
            // Interpolates linearly in longitude and latitude; a zero-length segment uses its end
            // point.
            double t = along[i] == along[i - 1] ? 1 : (target - along[i - 1]) / (along[i] - along[i - 1]);
            SAILS.GeoNode node = new SAILS.GeoNode(a.longitude + t * (b.longitude - a.longitude), a.latitude + t * (b.latitude - a.latitude));
            node.floornumber = a.floornumber;
            node.floorname = a.floorname;
            return node;
        }
        // Reached when no segment was chosen, e.g. the target equals the end and the last segment
        // is a floor change.
        return path.get(path.size() - 1);
    }

    /**
     * East and north metres from a node to a point.
     */
    private static double[] offset(SAILS.GeoNode from, double lon, double lat) {
        // Equirectangular approximation scaled by the latitude of from; it is accurate for short
        // distances. Example: 0.0001 degrees of latitude is about 11.1 m.
        double x = Math.toRadians(lon - from.longitude) * Math.cos(Math.toRadians(from.latitude)) * EARTH_RADIUS;
        double y = Math.toRadians(lat - from.latitude) * EARTH_RADIUS;
        return new double[]{x, y};
    }

    static double distance(SAILS.GeoNode a, SAILS.GeoNode b) {
        double[] d = offset(a, b.longitude, b.latitude);
        return Math.sqrt(d[0] * d[0] + d[1] * d[1]);
    }

    /**
     * Change of heading at b, in degrees: positive to the right.
     */
    static double turnAngle(SAILS.GeoNode a, SAILS.GeoNode b, SAILS.GeoNode c) {
        double[] first = offset(a, b.longitude, b.latitude);
        double[] second = offset(b, c.longitude, c.latitude);
        // atan2(east, north) gives a compass heading measured clockwise from north, so a positive
        // difference is a right turn.
        double heading1 = Math.toDegrees(Math.atan2(first[0], first[1]));
        double heading2 = Math.toDegrees(Math.atan2(second[0], second[1]));
        double turn = heading2 - heading1;
        // Normalised to (-180, 180]. Example: headings 350 then 10 give -340, which becomes +20, a
        // right turn.
        while (turn > 180) {
            turn -= 360;
        }
        while (turn <= -180) {
            turn += 360;
        }
        return turn;
    }
}
