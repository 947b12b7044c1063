/*
 * Typed read-only view over a Parse record of class AndroidLSR; both getters return null when the
 * field is absent.
 */
package com.alveno.location.xunjimap.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

/**
 * A positioning data file of a building (server class "AndroidLSR"): its name and the file.
 */
@ParseClassName("AndroidLSR")
public class AndroidLSR extends ParseObject {

    public String getName() {
        return getString("name");
    }

    public ParseFile getFileObject() {
        return getParseFile("file");
    }
}
