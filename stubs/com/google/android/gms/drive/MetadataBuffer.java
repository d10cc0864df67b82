// Stand-in for Play services' Drive API (a host program this machine lacks): the files a query
// found, newest first.
package com.google.android.gms.drive;

import java.util.List;

public class MetadataBuffer {

    private final List<Metadata> moItems;

    MetadataBuffer(List<Metadata> items) {
        moItems = items;
    }

    public int getCount() {
        return moItems.size();
    }

    public Metadata get(int index) {
        return moItems.get(index);
    }
}
