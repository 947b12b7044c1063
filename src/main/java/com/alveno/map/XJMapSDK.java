/*
 * Holds process-wide SDK state in static fields. init must run first: it registers the Parse model
 * classes, starts Parse once for the given server and app id, and stores the application context
 * and config that getContext, getConfig and T read. The share listener is separate state that the
 * host may set at any time and that stays null until then. parseServerUrl and parseAppId track
 * Parse's one-time setup and are set only after a successful initialise.
 */
package com.alveno.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.alveno.location.xunjimap.model.parse.AndroidLSR;
import com.alveno.location.xunjimap.model.parse.Background;
import com.alveno.location.xunjimap.model.parse.LocationShare;
import com.alveno.location.xunjimap.model.parse.NavigationPhoto;
import com.alveno.location.xunjimap.model.parse.POI;
import com.alveno.location.xunjimap.model.parse.POIGenre;
import com.alveno.location.xunjimap.model.parse.Project;
import com.alveno.location.xunjimap.model.parse.Synonym;
import com.parse.Parse;
import com.parse.ParseObject;

/**
 * Entry point for the host app: init connects the Parse SDK to the map data server and keeps the
 * application context; the host may hand in a listener that shares to WeChat.
 */
public class XJMapSDK {

    /**
     * Where the map data lives and the host app's URL scheme (put into share links).
     */
    public static class Config {
        /**
         * All three are final and set only by the constructor; nothing checks them for null.
         */
        private final String serverUrl;
        private final String appId;
        private final String scheme;

        public Config(String serverUrl, String appId, String scheme) {
            this.serverUrl = serverUrl;
            this.appId = appId;
            this.scheme = scheme;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public String getAppId() {
            return appId;
        }

        public String getScheme() {
            return scheme;
        }
    }

    /**
     * Shares a link to WeChat; the SDK has no WeChat client of its own.
     */
    public interface ShareListener {
        void shareToWechat(String title, String description, String url, Bitmap icon);
    }

    /** The config given to init; the same object getConfig() returns. Null before init. */
    public static Config app;

    /**
     * Kept as the application context where one is offered, so this static field does not hold on
     * to an Activity.
     */
    private static Context context;
    private static ShareListener shareListener;

    /** Server and app id the Parse SDK was initialised with; Parse takes them once per process. */
    private static String parseServerUrl;
    private static String parseAppId;

    private XJMapSDK() {
    }

    /**
     * Registers the model classes and initialises Parse with the config's server and app id. The
     * Parse SDK can be initialised only once per process, so a later call with the same server
     * and app id only takes the new context and config; a later call with another server or app
     * id throws IllegalStateException instead of quietly talking to the first server.
     */
    public static synchronized void init(Context context, Config config) {
        // Compares against the first initialisation: for example, a second call with the same
        // server but a different app id throws here, before any state changes.
        if (parseServerUrl != null
                && (!parseServerUrl.equals(config.getServerUrl()) || !parseAppId.equals(config.getAppId()))) {
            throw new IllegalStateException("Parse is already initialised for " + parseServerUrl
                    + " (app id " + parseAppId + "); it cannot be switched to " + config.getServerUrl()
                    + " (app id " + config.getAppId() + ") in the same process");
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        // Subclasses are registered before Parse.initialize, as the Parse SDK requires; repeat
        // calls register them again.
        ParseObject.registerSubclass(POI.class);
        ParseObject.registerSubclass(POIGenre.class);
        ParseObject.registerSubclass(Project.class);
        ParseObject.registerSubclass(Synonym.class);
        ParseObject.registerSubclass(NavigationPhoto.class);
        ParseObject.registerSubclass(AndroidLSR.class);
        ParseObject.registerSubclass(LocationShare.class);
        ParseObject.registerSubclass(Background.class);

        // Only the first call starts Parse. The fields are recorded after initialize returns, so
        // if it throws they stay null and a later init can try again.
        if (parseServerUrl == null) {
            Parse.initialize(new Parse.Configuration.Builder(appContext)
                    .applicationId(config.getAppId())
                    .server(config.getServerUrl())
                    .build());
            parseServerUrl = config.getServerUrl();
            parseAppId = config.getAppId();
        }
        XJMapSDK.context = appContext;
        // Replaced on every successful call, so a repeat call can change the scheme while the
        // server and app id stay the same.
        app = config;
    }

    /** The config given to init, or null before init. */
    public static Config getConfig() {
        return app;
    }

    /** The application context kept by init, or null before init. */
    public static Context getContext() {
        return context;
    }

    public static ShareListener getShareListener() {
        return shareListener;
    }

    public static void setShareListener(ShareListener listener) {
        // Not synchronised with init; passing null removes the listener.
        shareListener = listener;
    }
}
