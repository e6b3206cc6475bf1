package app.example;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * An interface for storing images on disk.
 */
public interface DiskCache {

  /**
   * Write methods report success as a boolean and can also throw IOException, so callers must
   * handle both.
   */
  boolean writeStream(String key, InputStream input, final BitmapUtils.Options options) throws IOException;
  boolean putBitmap(final String key, final Bitmap bitmap) throws IOException;
  /**
   * Looks up the file stored under a key.
   */
  File getFile(String key);
  /**
   * Deletes the contents of the disk cache.
   */
  void clear();

  /**
   * Close the disk cache resources.
   */
  void close();

}
