/*
 * Walks PathCalculator along a fixed five-node route built in metres around one point, asking for
 * the prompt at chosen positions. After a prompt is spoken, the test marks it through mark so that
 * later calculations see its state, as the screen does. It checks the prompt texts and turn words,
 * the floor-change prompt, state keeping until reset, and the reroute prompt when off the route.
 */
package com.alveno.map.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alveno.location.xunjimap.utils.IpsConstants;
import com.sails.engine.PathRoutingManager;
import com.sails.engine.SAILS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Prompts along a route: 30 m north, a right turn, 20 m east, up from 1F to 2F, 10 m north.
 */
@RunWith(RobolectricTestRunner.class)
public class PathCalculatorTest {
    static final double LON = 121.4737;
    static final double LAT = 31.2304;
    /**
     * About 111320 m per degree of latitude. A degree of longitude shrinks by cos(latitude), so
     * METRE_LON is a little larger than METRE_LAT at about 31°N.
     */
    static final double METRE_LAT = 1 / 111320.0;
    static final double METRE_LON = METRE_LAT / Math.cos(Math.toRadians(LAT));
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * 30 m north to (0,30), a right turn, 20 m east to (20,30), a change from floor 1 to floor 2
     * at the same spot, then 10 m north.
     */
    final List<SAILS.GeoNode> path = Arrays.asList(node(0, 0, 1), node(0, 30, 1), node(20, 30, 1), node(20, 30, 2), node(20, 40, 2));
    final PathCalculator calculator = new PathCalculator(null, path);

    static SAILS.GeoNode node(double east, double north, int floor) {
        SAILS.GeoNode node = new SAILS.GeoNode(LON + east * METRE_LON, LAT + north * METRE_LAT);
        node.floornumber = floor;
        node.floorname = floor + "F";
        return node;
    }

    /**
     * The elevator mode makes the floor-change voice text end with the elevator request.
     */
    FloorItem at(double east, double north, int floor) {
        return calculator.calculate(node(east, north, floor), null, path, null, PathRoutingManager.ELEVATOR, null, context, 1);
    }

    /**
     * Marks the item's prompt with a state, as the screen does after speaking it.
     */
    void mark(FloorItem item, int state) {
        // Writes the state into the prompt node chosen for the item, then hands the item back so
        // the calculator keeps that state.
        item.getNodes().get(item.getCurrentIndex()).setState(state);
        calculator.update(item);
    }

    @Test
    public void promptsUseTheTurnWordsAndTheFloorChangeText() {
        FloorItem start = at(0, 0, 1);
        assertEquals(FloorItem.TYPE_START, start.getCurrentIndex());
        // At the start, the whole 30 m leg and the turn after it are spoken together.
        assertEquals("开始导航，直行30米后右转", start.getVoiceText());
        mark(start, FloorItem.STATE_SENT);

        FloorItem ahead = at(0, 5, 1);
        // From 5 m north, 30 − 5 = 25 m remain to the turn.
        assertEquals("直行25米后右转", ahead.getInstruction());
        assertTrue(!ahead.isActive());
        // At 25 m north, only 5 m remain, so the prompt becomes the turn word itself and the item
        // is active.
        FloorItem turn = at(0, 25, 1);
        assertEquals(IpsConstants.NAV_TURN_RIGHT, turn.getInstruction());
        assertEquals(FloorItem.EVENT_TURN_NOW, turn.getEventType());
        assertTrue(turn.isActive());

        // At (5,30) on the east leg, 20 − 5 = 15 m remain to the floor change.
        assertEquals("直行15米后请上2楼", at(5, 30, 1).getInstruction());
        // At (15,30), 5 m from the floor change, the transfer prompt is chosen and carries both
        // floor names.
        FloorItem transfer = at(15, 30, 1);
        assertEquals(FloorItem.TYPE_TRANSFER, transfer.getCurrentIndex());
        assertEquals("请上2楼", transfer.getInstruction());
        assertEquals("请上2楼，请乘坐电梯", transfer.getVoiceText());
        assertEquals("1F", transfer.getStartFloor());
        assertEquals("2F", transfer.getEndFloor());

        // Negative angles turn left: −90 is a left turn, 45 is ahead-right and −150 is
        // behind-left.
        assertEquals(IpsConstants.NAV_TURN_LEFT, PathCalculator.turnWord(-90));
        assertEquals(IpsConstants.NAV_TURN_STRAIGHT_RIGHT, PathCalculator.turnWord(45));
        assertEquals(IpsConstants.NAV_TURN_BEHIND_LEFT, PathCalculator.turnWord(-150));
    }

    @Test
    public void eachPromptKeepsTheStateItWasGivenUntilReset() {
        mark(at(0, 0, 1), FloorItem.STATE_SENT);
        FloorItem ahead = at(0, 5, 1);
        // Once the start prompt is marked sent, the next prompt begins in the waiting state.
        assertEquals(FloorItem.STATE_WAITING, ahead.getNodes().get(ahead.getCurrentIndex()).getState());
        mark(ahead, FloorItem.STATE_IDLE);
        // At (0,6) the same prompt is chosen again, and it keeps the idle state it was given.
        assertEquals(FloorItem.STATE_IDLE, at(0, 6, 1).getNodes().get(ahead.getCurrentIndex()).getState());
        calculator.reset();
        // After reset, the start prompt is chosen again even though the position is no longer at
        // the start.
        assertEquals(FloorItem.TYPE_START, at(0, 6, 1).getCurrentIndex());
    }

    @Test
    public void leavingTheRoutePointsBackToItsNearestNode() {
        // 30 m west of the first leg is far enough off the route to choose the reroute prompt,
        // which points at a node on floor 1.
        FloorItem away = at(-30, 15, 1);
        assertEquals(FloorItem.TYPE_REROUTE, away.getCurrentIndex());
        assertEquals(1, away.getGeoNode().floornumber);
        mark(away, FloorItem.STATE_SENT);
        // Going back onto the route at (0,15) clears the reroute prompt's sent state, so leaving
        // again makes it waiting once more.
        at(0, 15, 1);
        assertEquals(FloorItem.STATE_WAITING, at(-30, 15, 1).getNodes().get(FloorItem.TYPE_REROUTE).getState());
    }
}
