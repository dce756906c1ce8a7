// Stand-in for Luban 1.1.3 (top.zibin:Luban), not served by any registry: compresses images on a background
// thread. Files up to ignoreBy KB are copied as they are; larger ones are decoded with BitmapFactory sampling
// (longer side at most 1280 px) and written again as JPEG. Each result goes to the target dir, and the
// callbacks run on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final int MAX_SIDE = 1280;

    private final List<String> paths = new ArrayList<>();
    private final File cacheDir;
    private int ignoreBy = 100;
    private String targetDir;
    private OnCompressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Luban(Context context) {
        cacheDir = context.getCacheDir();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<String> paths) {
        this.paths.addAll(paths);
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreBy = kb;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without a target dir the files land straight in the cache dir, whereas Luban
                // puts them in a luban_disk_cache folder under it.
                File dir = targetDir != null ? new File(targetDir) : cacheDir;
                dir.mkdirs();
                for (int i = 0; i < paths.size(); i++) {
                    File source = new File(paths.get(i));
                    File target = new File(dir, System.currentTimeMillis() + "_" + i + ".jpg");
                    try {
                        if (source.length() <= ignoreBy * 1024L) {
                            // Small files are copied to a new file in the target dir here, unlike
                            // Luban, which hands back the source file itself when it needs no
                            // compressing.
                            copy(source, target);
                        } else {
                            compress(source, target);
                        }
                        post(target, null);
                    } catch (IOException | RuntimeException e) {
                        post(null, e);
                    }
                }
            }
        }).start();
    }

    private void post(final File file, final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onSuccess(file);
                }
            }
        });
    }

    private static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static void compress(File source, File target) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        }
        bitmap.recycle();
    }
}
