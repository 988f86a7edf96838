package com.aldenor.ogbusiness.utils.para;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.aldenor.ogbusiness.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a photo with the device's camera app and hands back the result as a bitmap.
 * takePicture starts ACTION_IMAGE_CAPTURE with a FileProvider uri of a file named after the
 * builder's name in its directory (under the app's external pictures folder); once the activity
 * gets the result for the request code, getCameraBitmap reads that file, turns it upright from its
 * EXIF orientation when asked, scales it to the image height keeping the aspect ratio, and saves
 * it there in the chosen format and compression.
 */
public class Camera
{
    private static final String AUTHORITY = "com.aldenor.ogbusiness.fileprovider";

    Activity activity;
    boolean resetToCorrectOrientation;
    int requestCode;
    String directory;
    String name;
    String imageFormat;
    int compression;
    int imageHeight;
    File photoFile;

    private Camera(Activity activity, Builder builder)
    {
        this.activity = activity;
        this.resetToCorrectOrientation = builder.resetToCorrectOrientation;
        this.requestCode = builder.requestCode;
        this.directory = builder.directory;
        this.name = builder.name;
        this.imageFormat = builder.imageFormat;
        this.compression = builder.compression;
        this.imageHeight = builder.imageHeight;
    }

    public static class Builder
    {
        boolean resetToCorrectOrientation;
        int requestCode;
        String directory = "";
        String name = "IMG_" + System.currentTimeMillis();
        String imageFormat = "jpg";
        int compression = 100;
        int imageHeight;

        public Builder resetToCorrectOrientation(boolean reset)
        {
            this.resetToCorrectOrientation = reset;
            return this;
        }

        public Builder setTakePhotoRequestCode(int requestCode)
        {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setDirectory(String directory)
        {
            this.directory = directory;
            return this;
        }

        public Builder setName(String name)
        {
            this.name = name;
            return this;
        }

        public Builder setImageFormat(String imageFormat)
        {
            this.imageFormat = imageFormat;
            return this;
        }

        public Builder setCompression(int compression)
        {
            this.compression = compression;
            return this;
        }

        /**
         * Height the bitmap is scaled to; 0 keeps the photo's own size.
         */
        public Builder setImageHeight(int imageHeight)
        {
            this.imageHeight = imageHeight;
            return this;
        }

        public Camera build(Activity activity)
        {
            return new Camera(activity, this);
        }
    }

    /**
     * Starts the camera app; the photo is written to photoFile. Throws when no camera app is
     * installed, which the callers catch.
     */
    public void takePicture() throws Exception
    {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
        {
            dir = activity.getCacheDir();
        }
        dir = new File(dir, directory);
        if (!dir.exists() && !dir.mkdirs())
        {
            MyLog.i("Camera", "failed to create directory " + dir.getAbsolutePath());
        }
        // Camera apps write JPEG whatever the name says; getCameraBitmap converts it.
        photoFile = new File(dir, name + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, photoFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The photo taken by the last takePicture, or null when there is none.
     */
    public Bitmap getCameraBitmap()
    {
        try
        {
            if (photoFile == null || !photoFile.exists())
            {
                return null;
            }
            String path = photoFile.getAbsolutePath();

            // Decode at a power-of-two reduction that still leaves at least imageHeight rows.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            if (imageHeight > 0)
            {
                int shortSide = Math.min(options.outWidth, options.outHeight);
                while (shortSide / (sampleSize * 2) >= imageHeight)
                {
                    sampleSize *= 2;
                }
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null)
            {
                return null;
            }

            if (resetToCorrectOrientation)
            {
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int angle = 0;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) angle = 90;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) angle = 180;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) angle = 270;
                if (angle != 0)
                {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(angle);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            }

            if (imageHeight > 0 && bitmap.getHeight() != imageHeight)
            {
                int width = Math.max(1, Math.round(bitmap.getWidth() * (imageHeight / (float) bitmap.getHeight())));
                bitmap = Bitmap.createScaledBitmap(bitmap, width, imageHeight, true);
            }

            // Kept in the chosen format next to the capture, which it replaces.
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            String extension = "jpg";
            if ("png".equalsIgnoreCase(imageFormat))
            {
                format = Bitmap.CompressFormat.PNG;
                extension = "png";
            }
            else if ("webp".equalsIgnoreCase(imageFormat))
            {
                format = Bitmap.CompressFormat.WEBP;
                extension = "webp";
            }
            File saved = new File(photoFile.getParentFile(), name + "." + extension);
            FileOutputStream out = new FileOutputStream(saved);
            try
            {
                bitmap.compress(format, compression, out);
            } finally
            {
                out.close();
            }
            if (!saved.equals(photoFile))
            {
                photoFile.delete();
                photoFile = saved;
            }
            return bitmap;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
