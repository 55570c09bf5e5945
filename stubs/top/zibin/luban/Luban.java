// Stand-in for the Luban compressor (AAR only): files above ignoreBy KB are re-encoded as JPEG.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Luban {
    private final Context context;
    private final List<Object> sources = new ArrayList<>();
    private int ignoreByKb = 100;
    private OnNewCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<?> list) {
        if (list != null) sources.addAll(list);
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreByKb = kb;
        return this;
    }

    public Luban setCompressListener(OnNewCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Runs on the calling thread and calls the listener directly, unlike Luban, which compresses
     * on a background thread and delivers callbacks on the main thread.
     */
    public void launch() {
        for (Object source : sources) {
            String key = String.valueOf(source);
            try {
                listener.onStart();
                File file = source instanceof Uri ? new File(((Uri) source).getPath()) : new File(key);
                if (file.length() <= ignoreByKb * 1024L) {
                    listener.onSuccess(key, file);
                    continue;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap == null) throw new IllegalArgumentException("not an image: " + file);
                File out = new File(context.getCacheDir(), "luban_" + System.nanoTime() + ".jpg");
                try (OutputStream stream = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                }
                listener.onSuccess(key, out);
            } catch (Exception e) {
                listener.onError(key, e);
            }
        }
    }
}
