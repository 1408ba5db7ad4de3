// Stand-in for Cloud Firestore's DocumentSnapshot.
package com.google.firebase.firestore;

import java.util.Map;

public abstract class DocumentSnapshot {

    /** The document's fields; null when the document does not exist. */
    public abstract Map<String, Object> getData();
}
