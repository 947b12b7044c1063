/*
 * Value object for one navigation prompt, which PathCalculator.calculate builds for each position
 * fix. The nodes list holds three fixed nodes (start, floor change, reroute), then two nodes per
 * route event: the advance prompt at 3+2e and the due prompt at 4+2e. The last node is arrival.
 * currentIndex names the node the prompt belongs to. PathCalculator.update copies the node states
 * back from an item, so marking the node at currentIndex SENT in the item's list and passing the
 * item to update records that prompt as spoken.
 */
package com.alveno.map.service;

import com.sails.engine.SAILS;

import java.util.ArrayList;
import java.util.List;

/**
 * One navigation prompt: the instruction for the current position and the node it belongs to.
 * getNodes() holds every prompt node of the route; TYPE_START, TYPE_TRANSFER and TYPE_REROUTE are
 * the indexes of the start, floor-change and reroute nodes, turn nodes follow. A node's state
 * says whether its prompt is still to be spoken (WAITING), was spoken (SENT) or is silent (IDLE).
 */
public class FloorItem {
    /**
     * Indexes into nodes, also used as currentIndex values for the fixed prompts.
     */
    public static final int TYPE_START = 0;
    public static final int TYPE_TRANSFER = 1;
    public static final int TYPE_REROUTE = 2;

    /**
     * Node states: only WAITING prompts are still due; the arrival node is created IDLE.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_SENT = 1;
    public static final int STATE_IDLE = 2;

    /**
     * Event of a turn that is due now.
     */
    public static final int EVENT_TURN_NOW = 10;

    /**
     * Starts empty, so getNodes never returns null until setNodes is given null; setNodes stores
     * the given list itself.
     */
    private List<NavigationNode> nodes = new ArrayList<>();
    private int currentIndex;
    /**
     * Stays 0 unless set; PathCalculator sets only EVENT_TURN_NOW.
     */
    private int eventType;
    private boolean active;
    /**
     * PathCalculator fills message and instruction with the same text; voiceText is the spoken
     * form, which can carry extra words.
     */
    private String message;
    private String instruction;
    private String voiceText;
    /**
     * The transport, floor and picture fields are filled only for floor-change prompts and stay
     * null otherwise.
     */
    private String transportType;
    private String startFloor;
    private String endFloor;
    private String pictureUrl;
    private SAILS.GeoNode geoNode;

    public List<NavigationNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<NavigationNode> nodes) {
        this.nodes = nodes;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Active prompts (start, a floor change or a turn that is due) are spoken at once; others only
     * when the voice is idle.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }

    public String getTransportType() {
        return transportType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public String getStartFloor() {
        return startFloor;
    }

    public void setStartFloor(String startFloor) {
        this.startFloor = startFloor;
    }

    public String getEndFloor() {
        return endFloor;
    }

    public void setEndFloor(String endFloor) {
        this.endFloor = endFloor;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * The node the prompt points at, e.g. where to go back to after leaving the route.
     */
    public SAILS.GeoNode getGeoNode() {
        return geoNode;
    }

    public void setGeoNode(SAILS.GeoNode geoNode) {
        this.geoNode = geoNode;
    }

    @Override
    public String toString() {
        // Reports only the index, event, active flag and message; the other texts and the nodes
        // are left out.
        return "FloorItem{index=" + currentIndex + ", event=" + eventType + ", active=" + active + ", message=" + message + "}";
    }

    /**
     * One prompt of the route and whether it has been spoken.
     */
    public static class NavigationNode {
        /**
         * One of the STATE_* values; distance has no setter, so a node's place on the route is
         * fixed once built.
         */
        private int state;
        private double distance;

        public NavigationNode(int state, double distance) {
            this.state = state;
            this.distance = distance;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * Metres along the route where the prompt is due.
         */
        public double getDistance() {
            return distance;
        }
    }
}
