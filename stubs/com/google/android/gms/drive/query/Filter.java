// Stand-in for Play services' Drive API (a host program this machine lacks): a test on one text
// field of a file's metadata.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public class Filter {

    private final SearchableField<String> moField;
    private final String msText;

    Filter(SearchableField<String> field, String text) {
        moField = field;
        msText = text;
    }

    boolean matches(Metadata metadata) {
        String lsValue = moField.valueOf(metadata);
        return lsValue != null && lsValue.contains(msText);
    }
}
