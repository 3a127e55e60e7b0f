/*
 * Downloads an image with AsyncHttpClient, shows it in an ImageView and writes the raw bytes to a
 * cache file named after the URL's hash code. The ImageView's tag serves as a busy flag: true
 * before the request, false again on success, on failure, or when starting the request throws.
 * loadImage stores the cache directory in a static field that cacheImage reads from the success
 * callback, so the latest loadImage call decides where every pending download is written.
 */
package by.brironor.binumbers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class ImageLoader {

    /**
     * volatile so a directory written by one loadImage call is visible to callbacks on other
     * threads; null means images are not cached.
     */
    private static volatile File dir;

    public static void loadImage(Context context, final String url, final ImageView imageView) {
        try {
            // Uses the internal cache directory and falls back to external storage only when the
            // internal one is null.
            dir = context.getCacheDir() != null ? context.getCacheDir() : context.getExternalCacheDir();
            imageView.setTag(Boolean.valueOf(true));
            AsyncHttpClient client = new AsyncHttpClient();
            // Responses with other content types reach onFailure rather than onSuccess.
            String[] allowedContentTypes = new String[] { "image/png", "image/jpeg", "image/gif" };
            client.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] binaryData) {
                    // Displays before caching, and cacheImage catches its own IOException, so a
                    // failed write still leaves the image shown and the flag cleared.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                    imageView.setImageBitmap(bitmap);
                    cacheImage(url, binaryData);
                    imageView.setTag(Boolean.valueOf(false));
                }
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    imageView.setTag(Boolean.valueOf(false));
                }
            });
        } catch (Exception e) {
            imageView.setTag(Boolean.valueOf(false));
        }
    }

    private static void cacheImage(String url, byte[] fileData) {
        File file;
        if (dir != null) {
            if(!dir.exists()) {
                dir.mkdirs();
            }
            // The same URL always maps to the same file name, so loading it again overwrites the
            // earlier copy.
            file = new File(dir, String.valueOf(url.hashCode()));
        } else {
            // no cache folder to keep the image in
            return;
        }
        try {
            // createNewFile does nothing if the file exists; opening the stream truncates it
            // either way.
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(fileData);
            } finally {
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
