/*
 * The second step of loading icon genres: once the project is fetched, it queries the project's
 * genres relation and hands the icon genres to IconGenreCallback. A fetch error stops the chain at
 * handleError.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.parse.POIGenre;
import com.alveno.location.xunjimap.model.parse.Project;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseRelation;

final class ProjectGetCallback implements GetCallback<Project> {
    private final PoiRegionPresenter owner;

    private ProjectGetCallback(PoiRegionPresenter presenter) {
        owner = presenter;
    }

    public void done(Project project, ParseException e) {
        if (e != null) {
            owner.handleError(e);
            return;
        }
        ParseRelation<POIGenre> genres = project.getGenres();
        ParseQuery<POIGenre> genreParseQuery = genres.getQuery();
        // Selects genres with isIcon true that are not marked invisible, ordered by order. This is
        // the counterpart of the isIcon false filter that loadProjectAndPois applies to POIs.
        genreParseQuery.whereEqualTo("isIcon", true)
                .orderByAscending("order")
                .whereNotEqualTo("visible", false)
                .setLimit(1000)
                .setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK)
                .findInBackground(IconGenreCallback.create(owner));
    }

    public static GetCallback<Project> create(PoiRegionPresenter presenter) {
        return new ProjectGetCallback(presenter);
    }
}
