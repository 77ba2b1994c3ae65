// Stand-in for Firebase Storage's StorageReference: a path under <tmpdir>/firebase-storage.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String path) {
        // Joins with a slash as given, while the real child() normalises extra slashes.
        return new StorageReference(this.path + "/" + path);
    }

    private File file() {
        return new File(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"), path);
    }

    public UploadTask putBytes(byte[] bytes) {
        Exception error = null;
        try {
            file().getParentFile().mkdirs();
            Files.write(file().toPath(), bytes);
        } catch (IOException e) {
            error = e;
        }
        return new UploadTask(complete(new UploadTask.TaskSnapshot(), error));
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        // Gives a file: Uri, where Firebase Storage gives an https download URL.
        return complete(Uri.fromFile(file), file.exists() ? null : new FileNotFoundException("Object does not exist at location."));
    }

    // A task completed on the main looper, as the real client completes its tasks.
    private static <T> Task<T> complete(final T result, final Exception error) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) source.setResult(result);
            else source.setException(error);
        });
        return source.getTask();
    }
}
