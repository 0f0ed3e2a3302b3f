/*
 * Downloads images by URL and returns them as Bitmaps or Drawables, caching files on external
 * storage under names built from a caller-supplied digest. The three-argument loader streams the
 * download to a file, then decodes it, downsampling large files; with no storage it falls back to
 * the two-argument loader. The two-argument loader decodes straight from the network and then
 * saves the bitmap through ImageFileHelper. The instance loader uses the MD5 of the URL as the
 * digest and reads an existing cache file before downloading. Failures are caught and reported as
 * a null result.
 */
package net.torverex.android.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.tools.MD5;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 处理图片相关的utils
 *
 */
public  class  SdCardTool{

    /**
     * One megabyte, used by the instance loader as the size limit passed to ImageFileHelper.
     */
    private static final int MAX_SIZE =  1024 * 1024;
    /**
     * The images folder on external storage, the one ImageFileHelper caches into.
     */
    private static String fullPath = Environment.getExternalStorageDirectory() + ImageFileHelper.PATH;//缓存文件路径前缀
    /**
     * Returns true only when the external storage state is exactly MEDIA_MOUNTED; read-only mounts
     * and any exception give false.
     */
    public static boolean IsCanUseSdCard() {
        try {
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static final String EXT = ".jpg";
    /**
     * Builds the cache path from the prefix: digest "ab12" gives fullPath + "ab12.jpg". The digest
     * is neither checked nor escaped.
     */
    public static String getFilename(String digest) {
        return fullPath + digest + EXT;
    }




    /**
     * 下载图片缓存到sdcard中，超过max时按比例缩小解码
     * @param url
     */
    public static Bitmap loadImageFromUrl(String url, String digest, long max) {
        Bitmap bmp = null;

        if (!ImageFileHelper.checkUrl(url)) {
            return null;
        }

        if (!ImageFileHelper.hasSdcard()) {
            return loadImageFromUrl(url, digest);
        }

        try {

            // hasSdcard was checked just above, so the network-stream branch below runs only if
            // its result changes between the two calls.
            if (ImageFileHelper.hasSdcard()) {
                String filename = getFilename(digest);

                // A download that fails returns 0, and then no file is decoded.
                long sz = downloadImageToFile(url, digest);

                if (sz <= 0) {
                    return null;
                } else if (sz < max) {
                    bmp = BitmapFactory.decodeFile(filename);
                } else {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Compares the file size in bytes, not pixel dimensions. A 2,500,000-byte file
                    // with max 1,000,000 gives ceil(2.5) = 3.
                    opts.inSampleSize = (int) Math.ceil((double) sz / (double) max);
                    bmp = BitmapFactory.decodeFile(filename, opts);
                }
            } else {
                URL aURL = new URL(url);
                InputStream in = aURL.openStream();
                try {
                    bmp = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {

        }
        // Any exception leaves bmp as it was, which is normally null.
        return bmp;
    }

    /**
     * 下载图片，有sdcard时按digest保存到文件
     *
     * @param url 图片地址
     * @param digest 文件名摘要
     * @return 图片，失败时为null
     */
    public static Bitmap loadImageFromUrl(String url, String digest) {
        Bitmap bmp;
        if (!ImageFileHelper.checkUrl(url)) {
            return null;
        }

        try {
            URL aURL = new URL(url);
            InputStream in = aURL.openStream();
            try {
                bmp = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }

            // The bitmap is saved only after decoding has finished and the stream is closed.
            if (ImageFileHelper.hasSdcard()) {
                ImageFileHelper.save(bmp, digest);
            }
        } catch (Exception e) {
            bmp = null;
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 以url的MD5为文件名，缓存到sdcard中
     * @param url
     */
    protected Drawable loadImageFromUrl(String url) {
        Drawable image = null;
        // The hex digest of the URL names the cache file, so the same URL always maps to the same
        // file.
        String digest = MD5.hex(url);

        try {
            if (!ImageFileHelper.hasSdcard()) {
                InputStream in = new URL(url).openStream();
                try {
                    return Drawable.createFromStream(in, "src");
                } finally {
                    in.close();
                }
            }

            Bitmap bmp = null;

            if (ImageFileHelper.exists(digest)) {
                // An existing cache file is read instead of downloading again; there is no expiry
                // check.
                bmp = ImageFileHelper.read(digest, MAX_SIZE);
            } else {
                bmp = ImageFileHelper.loadImageFromUrl(url, digest, MAX_SIZE);
            }

            if (bmp != null) {
                image = new BitmapDrawable(bmp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }


    /**
     * Streams the response body to the digest's file in 1 KB chunks and returns the number of
     * bytes written. An empty body and any failure both yield 0, which callers treat as failure,
     * and a failure can leave a partly written file at that path.
     */
    public static long downloadImageToFile(String url, String digest) {
        long count = 0;
        final String filename = getFilename(digest);
        InputStream input = null;
        OutputStream output = null;

        try {
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.connect();

            input = new BufferedInputStream(u.openStream());
            output = new FileOutputStream(filename);

            byte data[] = new byte[1024];
            int bytes = 0;

            while ((bytes = input.read(data)) != -1) {
                count += bytes;
                output.write(data, 0, bytes);
            }

            output.flush();
            output.close();
            input.close();

        } catch (Exception e) {
            count = 0;
        } finally {
            // Closes again in case the try block failed before reaching its own close calls;
            // closing an already closed stream has no further effect here.
            try {
                if (output != null) {
                    output.close();
                }

                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }


}
