/*
 * Stand-in for Google Drive (Google Play services Drive API), which is not served here and needs
 * Play services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.drive;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata fields to set on a file; fields left unset keep their value.
 */
public class MetadataChangeSet {

    final Map<String, String> mFields;

    private MetadataChangeSet(Map<String, String> fields) {
        mFields = fields;
    }

    public static class Builder {

        private final Map<String, String> mFields = new HashMap<>();

        public Builder setTitle(String title) {
            return set(AppFolder.TITLE, title);
        }

        public Builder setMimeType(String mimeType) {
            return set(AppFolder.MIME_TYPE, mimeType);
        }

        public Builder setDescription(String description) {
            return set(AppFolder.DESCRIPTION, description);
        }

        private Builder set(String field, String value) {
            if (value != null) {
                mFields.put(field, value);
            }
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(mFields);
        }
    }
}
