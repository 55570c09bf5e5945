/*
 * Fragment that picks a video for VIDEO or saves one for SAVE_VIDEO. In the VIDEO case the parent
 * starts an ACTION_GET_CONTENT picker for video, and the result follows the parent's path to
 * callback. In the SAVE_VIDEO case no picker starts: runWithoutPicker downloads videoUrl into DCIM
 * on the io executor and reports through saveVideoCallback.
 */
package com.obdatix.biz.jsbridge.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import app.common.thread.ThreadUtils;
import app.offline.util.FileUtils;
import bridge.media.picker.SaveVideoCallback;

/**
 * A headless page for videos: VIDEO picks one through the system picker; SAVE_VIDEO copies
 * videoUrl into the album (DCIM) and tells saveVideoCallback where it went.
 */
public class SelectMediaFIleCallbackFragment extends SelectImageAdapterCallbackFragment {
    /**
     * Read by pickIntent() during onCreate, so set it before the fragment is added.
     */
    public MediaType mediaType = MediaType.VIDEO;
    public SaveVideoCallback saveVideoCallback;
    public String videoUrl;

    @Override
    protected Intent pickIntent() {
        // Returning null here is what sends the parent to runWithoutPicker().
        return mediaType == MediaType.SAVE_VIDEO ? null : new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
    }

    @Override
    protected void runWithoutPicker() {
        // The application context is taken before the io work starts, so the background task
        // doesn't rely on the fragment staying attached.
        Context context = getActivity().getApplicationContext();
        // Both callbacks run on this io thread, not on the main thread.
        ThreadUtils.executor.io(() -> {
            try {
                File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                // The result of mkdirs is not checked. A directory that can't be made shows up as
                // a failure when the file is written.
                album.mkdirs();
                // The name comes from the current time, as in VID_<millis>.mp4.
                File file = new File(album, "VID_" + System.currentTimeMillis() + ".mp4");
                try (InputStream in = new URL(videoUrl).openStream()) {
                    FileUtils.copy(in, file);
                }
                // The media scan makes the saved file visible to gallery apps.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                if (saveVideoCallback != null) saveVideoCallback.onSuccess(file.getAbsolutePath());
            } catch (Exception e) {
                if (saveVideoCallback != null) saveVideoCallback.onFail(String.valueOf(e.getMessage()));
            }
        });
    }
}
