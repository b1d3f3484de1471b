/*
 * Registers a minimal content provider under the "media" authority whose call method records every
 * path it is asked to scan. The test then hands AJMediaScanner two paths at once. It polls until
 * both have arrived and requires them in the order of the array.
 */
package com.calretor.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AJMediaScannerTest {

    /** The media provider's scan call, as the platform's media scanner connection uses it. */
    public static class Media extends ContentProvider {
        /**
         * The list is static so the test can read what the provider instance recorded. It is
         * copy-on-write because entries may be added on another thread while the test thread polls
         * the size.
         */
        static final List<String> scanned = new CopyOnWriteArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The arg of each call is the file path being scanned, as the test's assertion on the
            // two paths shows.
            scanned.add(arg);
            Bundle out = new Bundle();
            // Answers each call with its own content Uri, numbered by the count so far: the first
            // scan gets file/1, the second file/2.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + scanned.size()));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The remaining CRUD methods do nothing; the scan only goes through call.
            return null;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void everyFileOfAnArrayIsScanned() throws InterruptedException {
        // Created under the authority "media" so that calls aimed at the media provider resolve to
        // this class.
        Robolectric.buildContentProvider(Media.class).create("media");
        new AJMediaScanner(RuntimeEnvironment.getApplication()).scanFile(new String[]{"/sdcard/Video1.mp4", "/sdcard/Video2.mp4"}, "mp4");
        // Waits at most 100 × 20 ms = 2 s, leaving the loop as soon as both paths are in.
        for (int i = 0; i < 100 && Media.scanned.size() < 2; i++) {
            Thread.sleep(20);
        }
        // Order matters: the recorded list must equal the array's order, not just contain both
        // paths.
        assertEquals(List.of("/sdcard/Video1.mp4", "/sdcard/Video2.mp4"), Media.scanned);
    }
}
