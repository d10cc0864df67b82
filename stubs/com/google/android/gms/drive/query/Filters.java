// Stand-in for Play services' Drive API (a host program this machine lacks): builds query filters.
package com.google.android.gms.drive.query;

public class Filters {

    /**
     * Matches a field whose value contains the text.
     */
    public static Filter contains(SearchableField<String> field, String value) {
        return new Filter(field, value);
    }
}
