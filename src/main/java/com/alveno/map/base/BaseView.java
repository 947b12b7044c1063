/*
 * Contract every view meets: it can display an IpsException, which presenters use to report
 * failures.
 */
package com.alveno.map.base;

import com.alveno.location.xunjimap.utils.IpsException;

/**
 * The view side of a presenter: every view can show an error.
 */
public interface BaseView {
    void onError(IpsException e);
}
