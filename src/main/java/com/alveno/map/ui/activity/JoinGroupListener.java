/*
 * Bridges the join-group dialog to the activity's static handleJoinGroup. create is the only
 * construction path, and each call returns a new listener.
 */
package com.alveno.map.ui.activity;

/**
 * Passes the submitted join value unchanged to XJMapActivity.handleJoinGroup for the activity held
 * here.
 */
final class JoinGroupListener implements com.alveno.map.ui.widget.JoinGroupDialog.OnJoinListener {
    private final XJMapActivity activity;

    private JoinGroupListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmit(String value) {
        XJMapActivity.handleJoinGroup(activity, value);
    }

    public static com.alveno.map.ui.widget.JoinGroupDialog.OnJoinListener create(XJMapActivity activity) {
        return new JoinGroupListener(activity);
    }
}
