package com.syritec.musicarc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import android.support.v4.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

/**
 * The host's part of starting the app that Robolectric leaves out: the backend stand-in on loopback,
 * the manifest's content providers, a device's media index, and a Dalvik VM name so that Retrofit
 * delivers its callbacks on the main thread as it does on a device.
 */
public class TestHost {
    public static final int BACKEND_PORT = 18089;
    private static final List<Object[]> audio = new ArrayList<>();
    private static final List<Object[]> video = new ArrayList<>();

    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Call from @Before, before the first activity starts. */
    public static void setUp() {
        BackendStub.start(BACKEND_PORT);
        try {
            // FileProvider keeps the storage roots it first saw; each test has a storage folder of its own
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        audio.clear();
        video.clear();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.syritec.musicarc.com.squareup.picasso");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Lists a file in the media index, as a device's media scanner would. */
    public static void addMedia(String path, String durationMs, boolean isVideo) {
        (isVideo ? video : audio).add(new Object[]{path, durationMs, new java.io.File(path).getName(),
                System.currentTimeMillis() / 1000});
    }

    /** The device's media index: rows of the files that a test listed. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATE_MODIFIED});
            String path = uri.getPath();
            for (Object[] row : path.contains("/video/") ? video : path.contains("/audio/") ? audio : new ArrayList<Object[]>()) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
