/*
 * Once the project is fetched, queries its genres relation for genres flagged hot, ordered by
 * order, and passes them to HotGenreCallback. A fetch error stops the chain at handleError.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.parse.POIGenre;
import com.alveno.location.xunjimap.model.parse.Project;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseRelation;

final class ProjectHotCallback implements GetCallback<Project> {
    private final PoiRegionPresenter owner;

    private ProjectHotCallback(PoiRegionPresenter presenter) {
        this.owner = presenter;
    }

    public void done(Project project, ParseException e) {
        if (e != null) {
            this.owner.handleError(e);
            return;
        }
        ParseRelation<POIGenre> genres = project.getGenres();
        ParseQuery<POIGenre> genreParseQuery = genres.getQuery();
        // Unlike the icon query, this one has no visible filter and no explicit limit, so Parse's
        // default result limit applies.
        genreParseQuery.whereEqualTo("hot", true)
                .orderByAscending("order")
                .setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK)
                .findInBackground(HotGenreCallback.create(this.owner));
    }

    public static GetCallback<Project> create(PoiRegionPresenter presenter) {
        return new ProjectHotCallback(presenter);
    }
}
