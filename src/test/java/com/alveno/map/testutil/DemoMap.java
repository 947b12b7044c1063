/*
 * Seeds a one-POI project for map-screen tests and returns its objectId. The wifi argument is
 * stored as the project's isWiFi field, so tests can choose either mode with the same data.
 */
package com.alveno.map.testutil;

import org.json.JSONObject;

/**
 * A project on the local parse-server whose building is the stand-in's sample mall, with one POI
 * (星巴克咖啡 on 1F, link "link-星巴克") and the synonyms of 咖啡.
 */
public final class DemoMap {
    private DemoMap() {
    }

    public static String seed(boolean wifi) throws Exception {
        // Empties every test class first, so the returned project and its POI are the only rows of
        // their kind.
        ParseTestServer.reset();
        String project = ParseTestServer.create("MappingProject", new JSONObject().put("name", "示例商场")
                .put("buildingId", "sample").put("navigationZoom", 19).put("angle", 0).put("isWiFi", wifi));
        // A non-icon genre, so the POI appears under a tag genre rather than an icon.
        String genre = ParseTestServer.create("POIGenre", new JSONObject().put("name", "咖啡店").put("isIcon", false));
        ParseTestServer.create("POI", new JSONObject().put("name", "星巴克咖啡").put("floor", 1).put("floorName", "1F")
                .put("longitude", 121.4734897).put("latitude", 31.2305349).put("link", "link-星巴克")
                .put("project", ParseTestServer.pointer("MappingProject", project))
                .put("genre", ParseTestServer.pointer("POIGenre", genre)));
        ParseTestServer.create("Synonym", new JSONObject().put("synonym", new org.json.JSONArray().put("咖啡").put("星巴克")));
        return project;
    }

}
