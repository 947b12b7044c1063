/*
 * Shows each navigation panel in a plain activity themed with IpsmapAppTheme and reads its views
 * back through Views.window. A view missing from the shown window reads as null, which is how the
 * tests check that one mode's views are gone. item(...) builds the FloorItem that each route
 * update takes.
 */
package com.alveno.map.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveno.location.xunjimap.utils.IpsConstants;
import com.alveno.map.R;
import com.alveno.map.service.FloorItem;
import com.alveno.map.testutil.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The navigation panels: the top one's icon and picture mode, the bottom one's hint and countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class NavPanelsTest {
    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.IpsmapAppTheme);
    }

    FloorItem item(String instruction, String transport) {
        FloorItem item = new FloorItem();
        item.setInstruction(instruction);
        item.setTransportType(transport);
        return item;
    }

    /**
     * Returns the drawable resource the hint icon was created from, or 0 when no hint icon view is
     * present.
     */
    int hintIcon() {
        ImageView icon = (ImageView) Views.window(R.id.iv_hint);
        return icon == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void topPanelPicksTheIconOfTheFirstTurnWordAndTheFloorChangePicture() {
        NavTopDialog panel = new NavTopDialog(activity);
        panel.showAt(activity.getWindow().getDecorView());
        // An instruction that goes straight 20 m and then turns right must show the right-turn
        // icon. The straight icon comes only from the NAV_GO_STRAIGHT text. An instruction with no
        // known word, such as going back, leaves no icon view.
        panel.updateRoute(item("直行20米后右转", null), null);
        assertEquals(R.drawable.ipsmap_ico_direction_right, hintIcon());
        panel.updateRoute(item(IpsConstants.NAV_GO_STRAIGHT, null), null);
        assertEquals(R.drawable.ipsmap_ico_direction_straight, hintIcon());
        panel.updateRoute(item("请往回走", null), null);
        assertEquals(0, hintIcon());

        // An escalator instruction to the 3rd floor, after a picture load, shows the escalator-up
        // picture and the floor name 3F. Turning picture mode off removes that layout.
        panel.updateRoute(item("请上3楼", "escalator"), null);
        panel.loadPicture("");
        assertEquals(View.VISIBLE, Views.window(R.id.ll_has_pic).getVisibility());
        assertEquals(R.drawable.ipsmap_updown_escalator_up, shadowOf(((ImageView) Views.window(R.id.iv_elevator)).getDrawable()).getCreatedFromResId());
        assertEquals("3F", ((TextView) Views.window(R.id.tv_elevator_pic)).getText().toString());
        panel.setHasPicMode(false);
        assertEquals(null, Views.window(R.id.ll_has_pic));
    }

    @Test
    public void bottomPanelShowsEitherTheHintOrTheCountdown() {
        NavBottomPopup panel = new NavBottomPopup(activity, on -> { }, null, null);
        panel.show(activity.getWindow().getDecorView());
        // The countdown appends the seconds and "s)" to the start string and removes the hint.
        // Setting a hint removes the countdown, so only one of the two shows at a time.
        panel.showCountdown("5");
        assertEquals(activity.getString(R.string.ipsmap_nav_click_start) + "5s)", ((TextView) Views.window(R.id.tv_continue)).getText().toString());
        assertEquals(null, Views.window(R.id.tv_hint));
        panel.setHint("剩余80米");
        assertEquals("剩余80米", ((TextView) Views.window(R.id.tv_hint)).getText().toString());
        assertEquals(null, Views.window(R.id.tv_continue));
    }
}
