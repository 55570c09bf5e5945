/*
 * Headless fragment that starts the picker from pickIntent() in onCreate, using requestCode.
 * Subclasses can return null to run runWithoutPicker() instead. On a matching result it removes
 * itself, collects the returned URIs, copies each into the cache directory, and reports success
 * with the paths, a cancel, or an error to callback.
 */
package com.obdatix.biz.jsbridge.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.offline.util.FileUtils;
import bridge.media.picker.MediaCallback;

/**
 * A headless page that opens the system photo picker (Android 14 and later) and hands the picked
 * images, copied into the app's cache, to its callback.
 */
public class SelectImageAdapterCallbackFragment extends Fragment {
    /**
     * When null, the result is dropped, but the fragment still removes itself.
     */
    public MediaCallback callback;
    /**
     * Must be set before the fragment is added, because onCreate starts the picker with it. It
     * defaults to 0.
     */
    public int requestCode;

    protected Intent pickIntent() {
        return new Intent(MediaStore.ACTION_PICK_IMAGES).setType("image/*");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = pickIntent();
        if (intent != null) {
            startActivityForResult(intent, requestCode);
        } else {
            // With no picker to wait for, the fragment leaves at once and then does its other
            // work.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            runWithoutPicker();
        }
    }

    /** The work of a page that opens no picker. */
    protected void runWithoutPicker() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another code is ignored, and the fragment stays.
        if (requestCode != this.requestCode) {
            return;
        }
        // Removal comes before the callback checks, so every matching result ends the fragment.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            // A cancelled pick and an OK result without data both count as a cancel.
            callback.cancel(null);
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // ClipData carries a multiple selection and takes priority. getData() is used only when
        // ClipData is absent.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        try {
            // One failed copy aborts the batch with an error. Files already copied stay in the
            // cache.
            for (Uri uri : uris) paths.add(copyToCache(getActivity(), uri).getAbsolutePath());
        } catch (Exception e) {
            // A null exception message arrives as the text "null".
            callback.error(String.valueOf(e.getMessage()));
            return;
        }
        // An OK result carrying no URI at all ends here as an error with an empty message.
        if (paths.isEmpty()) {
            callback.error("");
        } else {
            callback.success(paths);
        }
    }

    public static File copyToCache(Context context, Uri uri) throws Exception {
        // nanoTime keeps names apart. A URI whose last segment is "42" becomes PICK_<nanos>_42,
        // and a null segment becomes "_null".
        File file = new File(context.getCacheDir(), "PICK_" + System.nanoTime() + "_" + uri.getLastPathSegment());
        // The stream is closed even when the copy throws.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            FileUtils.copy(in, file);
        }
        return file;
    }
}
