/*
 * Seeds a small mall on the local Parse server and loads the matching regions into DataHolder,
 * then returns the objectIds the tests need. seed empties the server first, creates four POIGenre
 * rows and links them to the project through its genres relation. It then adds four POIs and one
 * Synonym row. regions builds the in-memory regions that the useMap filter works on.
 */
package com.alveno.map.testutil;

import static com.alveno.map.testutil.ParseTestServer.create;
import static com.alveno.map.testutil.ParseTestServer.pointer;

import com.alveno.location.xunjimap.model.bean.DataHolder;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A small mall on the local parse-server for the search tests: icon genres 美食 (server POIs) and
 * 卫生间 (useMap, from the local regions), tag genres 服装 and 咖啡店, POIs, and the synonyms of
 * 咖啡. The local regions go to DataHolder as the map screen would put them there.
 */
public final class DemoMall {
    /**
     * objectIds of the project and of the two icon genres that tests refer to.
     */
    public String project;
    public String food;
    public String toilet;

    public static DemoMall seed() throws Exception {
        // Clears all test classes so that rows left by earlier tests cannot change counts or
        // order.
        ParseTestServer.reset();
        DemoMall mall = new DemoMall();
        // Arguments: name, isIcon, order, type, subtype, useMap, hot.
        mall.food = genre("美食", true, 1, "food", null, false, true);
        mall.toilet = genre("卫生间", true, 2, "toilet", null, true, true);
        String clothes = genre("服装", false, 4, "shop", null, false, false);
        String cafe = genre("咖啡店", false, 3, "shop", null, false, false);
        mall.project = create("MappingProject", new JSONObject().put("name", "示例商场").put("buildingId", "sample"));
        // The genres reach the project only through this relation. A genre left out of it would
        // not belong to the mall.
        ParseTestServer.addRelation("MappingProject", mall.project, "genres", "POIGenre", mall.food, mall.toilet, clothes, cafe);
        // Arguments: project, name, floor, genre, order. 优衣库 is the only POI on 2F.
        poi(mall.project, "优衣库", 2, clothes, 2);
        poi(mall.project, "ZARA", 1, clothes, 1);
        poi(mall.project, "星巴克", 1, cafe, 1);
        poi(mall.project, "肯德基", 1, mall.food, 1);
        create("Synonym", new JSONObject().put("synonym", new JSONArray().put("咖啡").put("星巴克")));
        // Called last, so the local regions match the freshly seeded project.
        DataHolder.getInstance().setLocationRegions(regions());
        return mall;
    }

    /**
     * The building's regions: two toilets (one a family room) and a shop.
     */
    public static ArrayList<LocationRegionData> regions() {
        // A new list on every call, so a caller can add to it without touching DataHolder's copy
        // or another test's list.
        ArrayList<LocationRegionData> regions = new ArrayList<>();
        regions.add(region("卫生间A", "toilet", null));
        regions.add(region("母婴室", "toilet", "family"));
        regions.add(region("Apple Store", "shop", null));
        return regions;
    }

    static LocationRegionData region(String name, String type, String subtype) {
        // Every region is on 1F at the same coordinates, so only type and subtype tell them apart.
        LocationRegionData data = new LocationRegionData(name, "1F", 121.4737, 31.2304);
        data.setType(type);
        data.setSubtype(subtype);
        return data;
    }

    static String genre(String name, boolean icon, int order, String type, String subtype, boolean useMap, boolean hot) throws Exception {
        // A null subtype is stored as JSON null. Passing Java null to put would drop the key
        // instead.
        return create("POIGenre", new JSONObject().put("name", name).put("isIcon", icon).put("order", order)
                .put("type", type).put("subtype", subtype == null ? JSONObject.NULL : subtype)
                .put("useMap", useMap).put("hot", hot));
    }

    /**
     * Each POI's link is "link-" plus its name, so a test can expect a link from the name alone.
     */
    static void poi(String project, String name, int floor, String genre, int order) throws Exception {
        create("POI", new JSONObject().put("name", name).put("floor", floor).put("floorName", floor + "F")
                .put("order", order).put("longitude", 121.4737).put("latitude", 31.2304)
                .put("link", "link-" + name).put("project", pointer("MappingProject", project))
                .put("genre", pointer("POIGenre", genre)));
    }
}
