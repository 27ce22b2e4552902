// Stand-in for Firebase Cloud Storage's StorageReference (see FirebaseStorage): a path in the bucket.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.startsWith("/") ? pathString.substring(1) : pathString;
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /**
     * Stores the content of a file:// Uri at this reference.
     */
    public UploadTask putFile(Uri uri) {
        try {
            storage.put(path, Files.readAllBytes(new File(uri.getPath()).toPath()));
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    /**
     * Writes the object stored at this reference into the given file.
     */
    public FileDownloadTask getFile(File destinationFile) {
        byte[] data = storage.get(path);
        if (data == null) {
            // Firebase fails here with a StorageException, not a FileNotFoundException.
            return new FileDownloadTask(Tasks.forException(new FileNotFoundException("Object does not exist at location.")));
        }
        try {
            Files.write(destinationFile.toPath(), data);
            return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.forException(e));
        }
    }

    @Override
    public String toString() {
        return "gs://" + FirebaseStorage.BUCKET + "/" + path;
    }
}
