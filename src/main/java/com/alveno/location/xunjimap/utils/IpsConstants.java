/*
 * Fixed prompt strings with no logic. Any code matching instructions depends on these exact texts,
 * so editing one changes which instructions it recognises.
 */
package com.alveno.location.xunjimap.utils;

/**
 * Words of the navigation prompts. The turn words are found in an instruction with contains(), in
 * the order they are declared here, so none of them occurs inside a later one.
 */
public class IpsConstants {

    private IpsConstants() {
    }

    public static final String NAV_TURN_LEFT = "左转";
    public static final String NAV_TURN_STRAIGHT_LEFT = "左前方";
    public static final String NAV_TURN_BEHIND_LEFT = "左后方";
    public static final String NAV_TURN_RIGHT = "右转";
    public static final String NAV_TURN_BEHIND_RIGHT = "右后方";
    public static final String NAV_TURN_STRAIGHT_RIGHT = "右前方";
    public static final String NAV_GO_STRAIGHT = "直行";
    public static final String NAV_GO_ALONG = "沿当前道路直行";
    /**
     * The two arrival texts share their opening words, so only a check on the whole text tells
     * them apart.
     */
    public static final String NAV_REACH_REAL = "您已到达目的地附近，本次导航结束";
    public static final String NAV_REACH_SIMU = "您已到达目的地附近，模拟导航结束";
}
