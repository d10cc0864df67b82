// Stand-in for Play services' Drive API (a host program this machine lacks): a file query; a file
// matches when every filter does.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

public class Query {

    private final List<Filter> moFilters;

    private Query(List<Filter> filters) {
        moFilters = filters;
    }

    // For the Drive stand-in's query.
    public boolean matches(Metadata metadata) {
        for (Filter loFilter : moFilters) {
            if (!loFilter.matches(metadata)) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {

        private final List<Filter> moFilters = new ArrayList<>();

        public Builder() {
        }

        public Builder addFilter(Filter filter) {
            moFilters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(new ArrayList<>(moFilters));
        }
    }
}
