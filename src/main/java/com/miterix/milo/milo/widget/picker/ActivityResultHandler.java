/*
 * Starts a system content picker and turns its result into a file in the app's cache for the
 * matching callback. openPicker or startPick sends ACTION_GET_CONTENT with REQUEST_PICK, and the
 * activity must pass its onActivityResult through. That method decides image or video from the
 * MIME type, copies the stream into the picker cache folder and calls onPicked. Images and videos
 * go to two separate callback fields. The interface chains its default methods so an implementer
 * may override any one of three names.
 */
package com.miterix.milo.milo.widget.picker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The photo picker: opens the system picker for an image (or, with type 2, an image or a video),
 * copies the chosen item into the app's cache and hands its path to the callback of its kind. The
 * screen forwards onActivityResult here.
 */
public class ActivityResultHandler {

    /**
     * The request code onActivityResult matches; results with other codes are ignored.
     */
    public static final int REQUEST_PICK = 0x7A01;

    protected final Activity activity;
    private PhotoPickerCallback imageCallback;
    private PhotoPickerCallback videoCallback;

    public ActivityResultHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * setPhotoPickerCallback and setImageCallback also lead here, so all three set the image
     * callback.
     */
    public void setCallback(PhotoPickerCallback callback) {
        this.imageCallback = callback;
    }

    public void setPhotoPickerCallback(PhotoPickerCallback callback) {
        setCallback(callback);
    }

    public void setImageCallback(PhotoPickerCallback callback) {
        setCallback(callback);
    }

    public void setVideoCallback(PhotoPickerCallback callback) {
        this.videoCallback = callback;
    }

    /**
     * type 2 offers images and videos; any other type offers images.
     */
    public void openPicker(int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (type == 2) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public void startPick(int type) {
        openPicker(type);
    }

    /**
     * Where a video's preview frame is saved before upload.
     */
    public String getFramePath() {
        // The file name is fixed, so every call returns the same path and a later frame overwrites
        // an earlier one.
        return new File(pickDir(), "video_frame.jpg").getAbsolutePath();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        ContentResolver resolver = activity.getContentResolver();
        String mime = resolver.getType(uri);
        if (mime == null) {
            // When the provider reports no type, it is guessed from the file extension in the URI.
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        boolean video = mime != null && mime.startsWith("video/");
        // A pick whose type stays unknown is treated as an image.
        PhotoPickerCallback callback = video ? videoCallback : imageCallback;
        if (callback == null) {
            // With no callback for that kind, nothing is copied.
            return;
        }
        String extension = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        // The name uses the current time in milliseconds and an extension from the MIME type, or
        // mp4 or jpg when there is none; for example, pick_<millis>.png.
        File copy = new File(pickDir(), "pick_" + System.currentTimeMillis() + "." + (extension != null ? extension : video ? "mp4" : "jpg"));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.w("ActivityResultHandler", "Could not copy the picked item", e);
            // A failed copy deletes the partial file and calls no callback.
            copy.delete();
            return;
        }
        callback.onPicked(copy.getAbsolutePath());
    }

    protected File pickDir() {
        File dir = new File(activity.getCacheDir(), "picker");
        // Creates the folder if it is missing before each use.
        dir.mkdirs();
        return dir;
    }

    /**
     * Gets the local path of the picked item. Screens override the one name they use.
     */
    public interface PhotoPickerCallback {
        default void onPicked(String path) {
            // onPicked calls onPhotoPicked, which calls onImageSelected, so overriding any one of
            // them receives the path. With none overridden, the path is dropped.
            onPhotoPicked(path);
        }

        default void onPhotoPicked(String path) {
            onImageSelected(path);
        }

        default void onImageSelected(String path) {
        }
    }
}
