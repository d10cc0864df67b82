// Stand-in for Play services' Drive API (a host program this machine lacks): a metadata field a
// query can test.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public abstract class SearchableField<T> {

    public static final SearchableField<String> TITLE = new SearchableField<String>() {
        @Override
        String valueOf(Metadata metadata) {
            return metadata.getTitle();
        }
    };

    private SearchableField() {
    }

    abstract T valueOf(Metadata metadata);
}
