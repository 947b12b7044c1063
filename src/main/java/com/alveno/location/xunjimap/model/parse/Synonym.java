package com.alveno.location.xunjimap.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A set of words that mean the same place (server class "Synonym"); its "synonym" array is read
 * directly by the search callbacks.
 */
@ParseClassName("Synonym")
public class Synonym extends ParseObject {
}
