/*
 * Toast helpers that use the context kept by XJMapSDK.init, so they need init to have run first.
 */
package com.alveno.location.xunjimap.utils;

import android.widget.Toast;

import com.alveno.map.XJMapSDK;

/**
 * Short toasts on the application context kept by XJMapSDK.init.
 */
public class T {

    private T() {
    }

    public static void showShort(int resId) {
        Toast.makeText(XJMapSDK.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String message) {
        Toast.makeText(XJMapSDK.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
