/*
 * Opens the messaging app's compose screen with the text filled in and no recipient, from any kind
 * of context.
 */
package com.alveno.map.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares text through the device's messaging app.
 */
public class ShareHelper {

    /**
     * Opens a new SMS with the text as its body and no recipient chosen.
     */
    public void shareBySms(Context ctx, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an activity, and throws without it.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
