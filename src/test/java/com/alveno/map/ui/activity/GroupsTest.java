/*
 * Drives the map screen's group features end to end against the local Parse server. Other devices'
 * LocationShare rows are seeded through member, and this device's rows are read back through
 * myShares. Every group action goes through the menu dialog opened from R.id.iv_group, and
 * awaitMain waits for toasts, windows and member markers that arrive after server queries. The
 * base class supplies the screen, the project and the helpers open, at and later.
 */
package com.alveno.map.ui.activity;

import static com.alveno.map.testutil.ParseTestServer.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.alveno.location.xunjimap.utils.SpUtils;
import com.alveno.map.R;
import com.alveno.map.testutil.ParseTestServer;
import com.alveno.map.testutil.Views;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Random;

/**
 * Location-sharing groups: create, join, name, members on the map, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends MapScreenBase {

    /**
     * Every seeded member has a deviceId starting with "other-", which is how myShares leaves them
     * out.
     */
    void member(String groupId, String name, boolean owner) throws Exception {
        ParseTestServer.create("LocationShare", new JSONObject().put("project", ParseTestServer.pointer("MappingProject", project))
                .put("groupId", groupId).put("name", name).put("owner", owner).put("deviceId", "other-" + name)
                .put("floorName", "1F").put("longitude", LON).put("latitude", SERVICE_LAT));
    }

    /**
     * Opens the group menu and picks an entry: 0 create, 1 join, 2 name, 3 members, 4 quit.
     */
    void menu(int entry) {
        activity.findViewById(R.id.iv_group).performClick();
        later(0);
        // Menu entries are picked by position, so the order 0 create, 1 join, 2 name, 3 members, 4
        // quit must match the dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        later(0);
    }

    void join(String groupId) {
        menu(1);
        ((EditText) Views.window(R.id.pinview)).setText(groupId);
        Views.window(R.id.btn_next).performClick();
    }

    static JSONArray myShares() throws Exception {
        // The negative lookahead ^(?!other) matches deviceIds that do not start with "other", so
        // only this device's own rows come back.
        return ParseTestServer.request("GET", "/classes/LocationShare?where=" + java.net.URLEncoder.encode("{\"deviceId\":{\"$regex\":\"^(?!other)\"}}", "UTF-8"), null).getJSONArray("results");
    }

    @Test
    public void aNewGroupTakesAFreeIdSavesMeAsOwnerAndIsShared() throws Exception {
        // An existing group takes "1234", so the new id must avoid it.
        member("1234", "甲", true);
        open(null);
        at("1F", SERVICE_LAT);
        menu(0);
        // The share window appears only after the group is saved, so its presence marks the end of
        // creation.
        assertTrue(awaitMain(() -> Views.window(R.id.ll_wechat) != null, 20000));
        assertEquals(4, activity.groupId.length());
        assertFalse("1234".equals(activity.groupId));
        JSONObject mine = myShares().getJSONObject(0);
        assertEquals(activity.groupId, mine.getString("groupId"));
        assertTrue(mine.getBoolean("owner"));

        // A fixed seed makes the choice repeatable. The result must be 4 characters and must not
        // be one of the taken ids.
        String id = XJMapActivity.chooseGroupId(Arrays.asList("1000", "1001"), new Random(7));
        assertEquals(4, id.length());
        assertFalse(Arrays.asList("1000", "1001").contains(id));
    }

    @Test
    public void joiningChecksTheIdAndTheGroupsSizeThenShowsTheMembers() throws Exception {
        member("5678", "甲", true);
        member("5678", "乙", false);
        // Group "9000" gets 9 members, with member 0 as its owner.
        for (int i = 0; i < 9; i++) {
            member("9000", "成员" + i, i == 0);
        }
        open(null);
        at("1F", SERVICE_LAT);
        // "56" is rejected before any query is made, so the toast is checked without waiting.
        // Cancel closes the dialog before the next try.
        join("56");
        assertEquals(app.getString(R.string.ipsmap_invalid_groupId), ShadowToast.getTextOfLatestToast());
        Views.window(R.id.btn_cancel).performClick();
        // No rows use "4321", so the query answers with the wrong-id toast.
        join("4321");
        assertTrue(awaitMain(() -> app.getString(R.string.ipsmap_wrong_groupId).equals(ShadowToast.getTextOfLatestToast()), 20000));
        join("9000");
        // The full-group message is a literal, not a string resource, so it is compared as text.
        assertTrue(awaitMain(() -> "群已经满了".equals(ShadowToast.getTextOfLatestToast()), 20000));

        join("5678");
        // Joining "5678" shows one marker for each of its two members and adds exactly one row for
        // this device.
        assertTrue(awaitMain(() -> activity.memberMarkers.size() == 2, 20000));
        assertEquals("5678", activity.groupId);
        assertEquals(1, myShares().length());
    }

    @Test
    public void membersAreRefreshedWhileInTheGroupAndNotAfterQuitting() throws Exception {
        member("5678", "甲", true);
        open(null);
        at("1F", SERVICE_LAT);
        join("5678");
        assertTrue(awaitMain(() -> activity.memberMarkers.size() == 1, 20000));
        member("5678", "乙", false);
        // A member added after joining shows up only after the refresh interval has passed.
        later(XJMapActivity.MEMBER_REFRESH_MS);
        assertTrue(awaitMain(() -> activity.memberMarkers.size() == 2, 20000));

        menu(4);
        // Quitting needs the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later(0);
        assertTrue(awaitMain(() -> activity.groupId == null, 20000));
        // Quitting keeps this device's row and sets isQuit on it, so it is still the first result.
        assertTrue(myShares().getJSONObject(0).getBoolean("isQuit"));
        assertTrue(activity.memberMarkers.isEmpty());
        member("5678", "丙", false);
        later(XJMapActivity.MEMBER_REFRESH_MS);
        // A condition that never holds makes awaitMain idle the main looper for about a second,
        // which gives any refresh still scheduled a chance to run.
        awaitMain(() -> false, 1000);
        assertTrue(activity.memberMarkers.isEmpty());
    }

    @Test
    public void aBlankNameIsRefusedAndANameIsKept() {
        open(null);
        menu(2);
        ((EditText) Views.window(R.id.et_name)).setText("   ");
        Views.window(R.id.tv_finish).performClick();
        assertEquals(app.getString(R.string.ipsmap_empty_content), ShadowToast.getTextOfLatestToast());
        ((EditText) Views.window(R.id.et_name)).setText("小明");
        Views.window(R.id.tv_finish).performClick();
        // An accepted name is saved under the share_name key and also kept on the activity.
        assertEquals("小明", SpUtils.getString(app, "share_name"));
        assertNotNull(activity.myName);
    }
}
