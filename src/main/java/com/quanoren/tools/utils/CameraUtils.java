/*
 * Handles camera and album access for an Activity. It checks and requests permissions through
 * EasyPermissions, starts the camera writing to a FileProvider Uri under the app's external
 * pictures dir, and starts the album picker. uriToFile later turns a result Uri back into a File.
 * It knows openCamera's own Uris by their authority and their first path segment, CAMERA_ROOT, and
 * maps the remaining segments onto the pictures dir. Any other content Uri is copied into the
 * cache dir under its display name. The Uri that openCamera returns can be passed to uriToFile or
 * updateSystem once result 3000 arrives.
 */
package com.quanoren.tools.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Camera and album access. Request codes: 2000 take-photo permission, 2001 select-photo
 * permission, 3000 camera result, 3001 album result.
 */
public class CameraUtils {
    public static final int RC_TAKE_PHOTO_PERMISSION = 2000;
    public static final int RC_SELECT_PHOTO_PERMISSION = 2001;
    public static final int RC_TAKE_PHOTO = 3000;
    public static final int RC_SELECT_PHOTO = 3001;

    private static final String[] TAKE_PHOTO_PERMISSIONS = {Manifest.permission.CAMERA};
    private static final String[] SELECT_PHOTO_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Root name of the camera files in res/xml/file_paths.xml. */
    private static final String CAMERA_ROOT = "camera_photos";

    public static boolean checkTakePhotoPermission(Activity activity) {
        return EasyPermissions.hasPermissions(activity, TAKE_PHOTO_PERMISSIONS);
    }

    public static void requestTakePhotoPermissions(Activity activity) {
        // EasyPermissions shows this rationale when it is needed, and the grant or denial comes
        // back with code 2000.
        EasyPermissions.requestPermissions(activity, "需要您授予相机权限才能拍照", RC_TAKE_PHOTO_PERMISSION, TAKE_PHOTO_PERMISSIONS);
    }

    public static boolean checkSelectPhotoPermission(Activity activity) {
        return EasyPermissions.hasPermissions(activity, SELECT_PHOTO_PERMISSIONS);
    }

    public static void requestSelectPhotoPermissions(Activity activity) {
        EasyPermissions.requestPermissions(activity, "需要您授予存储权限才能选择照片", RC_SELECT_PHOTO_PERMISSION, SELECT_PHOTO_PERMISSIONS);
    }

    /**
     * Starts the camera (request code 3000) writing to folder/fileName.jpg under the app's
     * pictures dir, and returns the content Uri of that file.
     */
    public static Uri openCamera(Activity activity, String fileName, String folder) {
        File dir = new File(getPicturesDir(activity), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName + ".jpg");
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the paths configured for this authority, so folder must stay under the camera_photos
        // root.
        Uri uri = FileProvider.getUriForFile(activity, getAuthority(activity), file);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write to, and read from, the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The photo is in the file only after onActivityResult reports RC_TAKE_PHOTO.
        activity.startActivityForResult(intent, RC_TAKE_PHOTO);
        return uri;
    }

    /**
     * Starts the album picker (request code 3001); the result's data is the picked image's Uri.
     */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, RC_SELECT_PHOTO);
    }

    /**
     * Asks the media scanner to add the taken photo to the system's media.
     */
    public static void updateSystem(Context context, Uri uri) {
        // Nothing is scanned when the Uri cannot be turned into a file.
        File file = uriToFile(context, uri);
        if (file != null) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        }
    }

    /**
     * The file behind a file: or content: Uri. A photo taken through openCamera maps back to its
     * own file; any other content is copied into the cache dir. Null when there is nothing to read.
     */
    public static File uriToFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A file: Uri is used as it stands, but only if the file exists.
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            File file = new File(uri.getPath());
            return file.exists() ? file : null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }

        List<String> segments = uri.getPathSegments();
        // Example: the authority with the path camera_photos/avatar/123.jpg splits into the
        // segments [camera_photos, avatar, 123.jpg], which map to pictures/avatar/123.jpg.
        // Requiring more than one segment makes sure a file name follows the root.
        if (getAuthority(context).equals(uri.getAuthority()) && segments.size() > 1 && CAMERA_ROOT.equals(segments.get(0))) {
            File file = new File(getPicturesDir(context), TextUtils.join(File.separator, segments.subList(1, segments.size())));
            return file.exists() ? file : null;
        }

        // A copy is named by its display name, so picking another file with the same name
        // overwrites the earlier copy.
        File out = new File(context.getCacheDir(), queryDisplayName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null when the provider has nothing to open.
            if (in == null) {
                return null;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
        return out;
    }

    private static String queryDisplayName(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The fallback name is used when the provider gives no DISPLAY_NAME, or an empty one, or
        // when the query throws.
        if (TextUtils.isEmpty(name)) {
            name = "pick_" + System.currentTimeMillis() + ".jpg";
        }
        return name;
    }

    private static File getPicturesDir(Context context) {
        // The app-specific external dir needs no storage permission, and it can be null when
        // shared storage is not available.
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    private static String getAuthority(Context context) {
        // The authority that openCamera uses to build Uris and that uriToFile uses to recognize
        // them.
        return context.getPackageName() + ".fileprovider";
    }
}
