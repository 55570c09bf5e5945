// Stand-in for the picture-selector library (AAR only): opens the platform's camera (onto a file in the
// output dir) or picker intent from a headless fragment and hands the chosen files back as LocalMedia.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCustomLoadingListener;
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class PictureSelector {
    private final Context context;

    private PictureSelector(Context context) {
        this.context = context;
    }

    public static PictureSelector create(Context context) {
        return new PictureSelector(context);
    }

    /**
     * mimeType is ignored, so the camera only takes a JPEG image, whereas the library can also
     * record video by type.
     */
    public Model openCamera(int mimeType) {
        return new Model(context, true);
    }

    /**
     * Opens the system picker for images only, whatever mimeType says, rather than the library's
     * own gallery screen.
     */
    public Model openGallery(int mimeType) {
        return new Model(context, false);
    }

    public static final class Model {
        final Context context;
        final boolean camera;
        String outputDir;
        File cameraOutput;
        int maxSelectNum = 1;
        CompressFileEngine compressEngine;
        OnPermissionsInterceptListener permissionsListener;

        Model(Context context, boolean camera) {
            this.context = context;
            this.camera = camera;
            this.outputDir = context.getCacheDir().getAbsolutePath();
        }

        public Model setOutputCameraDir(String dir) {
            if (dir != null && !dir.isEmpty()) outputDir = dir;
            return this;
        }

        public Model setCompressEngine(CompressFileEngine engine) {
            compressEngine = engine;
            return this;
        }

        public Model setPermissionsInterceptListener(OnPermissionsInterceptListener listener) {
            permissionsListener = listener;
            return this;
        }

        /**
         * This and the later display options (original control, span count, image engine, camera
         * tile) are ignored here, as no in-app gallery screen is drawn.
         */
        public Model setCustomLoadingListener(OnCustomLoadingListener listener) {
            return this;
        }

        public Model isOriginalControl(boolean original) {
            return this;
        }

        /**
         * Only mode 1 has an effect, setting a single pick; any other mode leaves maxSelectNum as
         * it is.
         */
        public Model setSelectionMode(int mode) {
            if (mode == 1) maxSelectNum = 1;
            return this;
        }

        public Model setMaxSelectNum(int max) {
            maxSelectNum = max;
            return this;
        }

        public Model setImageSpanCount(int count) {
            return this;
        }

        public Model setImageEngine(ImageEngine engine) {
            return this;
        }

        public Model isDisplayCamera(boolean display) {
            return this;
        }

        public void forResult(OnResultCallbackListener<LocalMedia> listener) {
            // Without camera permission this cancels at once, whereas the library asks the
            // interceptor to request the permission.
            if (camera && permissionsListener != null
                    && !permissionsListener.hasPermissions(context, new String[]{android.Manifest.permission.CAMERA})) {
                listener.onCancel();
                return;
            }
            Intent intent;
            if (camera) {
                cameraOutput = new File(outputDir, "IMG_" + System.currentTimeMillis() + ".jpg");
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraOutput));
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            }
            ResultFragment fragment = new ResultFragment();
            fragment.model = this;
            fragment.intent = intent;
            fragment.listener = listener;
            ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "PictureSelector").commit();
        }

        void deliver(Intent data, OnResultCallbackListener<LocalMedia> listener) throws Exception {
            ArrayList<LocalMedia> result = new ArrayList<>();
            ArrayList<Uri> uris = new ArrayList<>();
            if (camera) {
                if (cameraOutput.length() > 0) uris.add(Uri.fromFile(cameraOutput));
            } else if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount() && i < maxSelectNum; i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<Uri> files = new ArrayList<>();
            for (Uri uri : uris) {
                File file = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : copy(uri);
                result.add(new LocalMedia(file.getAbsolutePath()));
                files.add(Uri.fromFile(file));
            }
            if (compressEngine != null && !files.isEmpty()) {
                compressEngine.onStartCompress(context, files, (source, compressed) -> {
                    for (LocalMedia media : result) {
                        if (compressed != null && Uri.fromFile(new File(media.getPath())).toString().equals(source)) {
                            media.setCompressPath(compressed);
                        }
                    }
                });
            }
            listener.onResult(result);
        }

        private File copy(Uri uri) throws Exception {
            File file = new File(context.getCacheDir(), "PICK_" + System.nanoTime());
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            return file;
        }
    }

    public static class ResultFragment extends android.app.Fragment {
        Model model;
        Intent intent;
        OnResultCallbackListener<LocalMedia> listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            startActivityForResult(intent, 9001);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK || (data == null && !model.camera)) {
                listener.onCancel();
                return;
            }
            try {
                model.deliver(data, listener);
            } catch (Exception e) {
                listener.onResult(new ArrayList<>());
            }
        }
    }
}
