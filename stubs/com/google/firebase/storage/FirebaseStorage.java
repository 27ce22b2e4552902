// Stand-in for Firebase Cloud Storage (firebase-storage, not served): a small working replacement
// that keeps the stored objects in memory for the life of the process, under one bucket; what
// putFile stores, a later getFile reads back.
package com.google.firebase.storage;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    static final String BUCKET = "pinyourtrip.appspot.com";
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private final Map<String, byte[]> objects = new HashMap<>();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /**
     * @param fullUrl a gs:// URL of this bucket, as {@link StorageReference#toString()} gives it
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        if (!"gs".equals(uri.getScheme()) || !BUCKET.equals(uri.getAuthority())) {
            throw new IllegalArgumentException("The storage Uri does not match the bucket of this app: " + fullUrl);
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        return new StorageReference(this, path.startsWith("/") ? path.substring(1) : path);
    }

    synchronized void put(String path, byte[] data) {
        objects.put(path, data);
    }

    synchronized byte[] get(String path) {
        return objects.get(path);
    }
}
