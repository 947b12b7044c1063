package com.alveno.map.ui.activity;

import static com.alveno.map.testutil.ParseTestServer.awaitMain;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.alveno.map.R;
import com.alveno.map.testutil.DemoMap;
import com.alveno.map.testutil.ParseTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * An example host for XJMapActivity under Robolectric: it does the host app's part. XJMapSDK.init
 * points at the local parse-server, a demo project on the stand-in's sample building is seeded, the
 * map screen opens, the device reports a few positions, and the screen is printed and saved as
 * target/map-screen.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapStartExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ParseTestServer.initParse(app);
        String project = DemoMap.seed(false);
        XJMapActivity activity = Robolectric.buildActivity(XJMapActivity.class, XJMapActivity.createIntent(app, project, null)).setup().get();
        // The result of the floor wait is not checked, so a slow load shows up as empty output
        // rather than a failure.
        awaitMain(() -> !activity.floorMap.isEmpty(), 20000);

        // The locate button is pressed before any fix, so the fixes below arrive with locating
        // already on.
        activity.findViewById(R.id.iv_locate).performClick();
        // Each row is {longitude, latitude}, all of them on 1F.
        double[][] walk = {{121.47370, 31.23030}, {121.47370, 31.23034}, {121.47366, 31.23036}};
        for (double[] position : walk) {
            activity.sailsEngine.setPosition("1F", position[0], position[1]);
            // The wait returns at once with an always-true condition and no timeout, so the loop
            // never waits for the map to settle.
            awaitMain(() -> true, 0);
            System.out.println("position " + position[0] + ", " + position[1] + " -> floor label: " + text(activity, R.id.tv_floor));
        }
        System.out.println("floors: " + activity.floorMap.values());
        System.out.println("browsed floor: " + activity.sailsMapView.getCurrentBrowseFloorName());
        System.out.println("my location sheet: " + text(activity, R.id.tv_loc)
                + (activity.findViewById(R.id.ll_my_loc).getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)"));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so it covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory is missing.
        try (FileOutputStream out = new FileOutputStream("target/map-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/map-screen.png");
    }

    /**
     * Runs XJMapActivity under Robolectric as a host app would: it points Parse at the local
     * server, seeds a demo project, opens the map screen, reports a short walk of positions and
     * saves the rendered screen as target/map-screen.png. Unlike MapScreenBase it asserts nothing:
     * each step prints what the screen shows, so the run is read from its output and the image.
     * GraphicsMode NATIVE makes Robolectric draw real pixels, so the saved bitmap is the screen's
     * actual look.
     */
    static String text(XJMapActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
