// Stand-in for Play services' Drive API (a host program this machine lacks): the title and MIME
// type a new file gets.
package com.google.android.gms.drive;

public class MetadataChangeSet {

    final String msTitle;
    final String msMimeType;

    private MetadataChangeSet(String title, String mimeType) {
        msTitle = title;
        msMimeType = mimeType;
    }

    public static class Builder {

        private String msTitle;
        private String msMimeType;

        public Builder() {
        }

        public Builder setTitle(String title) {
            msTitle = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            msMimeType = mimeType;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(msTitle, msMimeType);
        }
    }
}
