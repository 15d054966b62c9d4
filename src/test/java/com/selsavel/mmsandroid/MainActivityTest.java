/*
 * Checks MainActivity's startup, its phone-or-tablet report and its gallery import, each on a
 * freshly launched activity. Screen size comes from Robolectric qualifiers. Gallery tests register
 * Media as the media provider, answer the pick with a content URI, then check the target file and
 * the Unity messages. A cancelled pick, a missing cursor and a cursor without a path must each
 * leave no file and send no message.
 */
package com.selsavel.mmsandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A fresh directory per test, deleted afterwards, so a target left by one test can't make
     * another test's exists check pass.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startSetsContext() {
        // Cleared first, so the assertion proves that this launch set it.
        MainActivity.mContext = null;
        assertSame(Game.launch(), MainActivity.mContext);
    }

    /**
     * Expects exactly one message, Settings.onDevice with phone or tablet as its argument; any
     * extra message fails the list comparison.
     */
    private static void assertDevice(String expected) {
        Game.launch().CheckPhoneOrTablet("Settings", "onDevice");
        assertEquals(Arrays.asList("Settings.onDevice(" + expected + ")"), Game.sent());
    }

    @Test
    public void normalScreenIsPhone() {
        assertDevice("phone");
    }

    /**
     * Together with xlarge below, this shows that both large sizes count as tablet, while the
     * default normal size is phone.
     */
    @Test
    @Config(qualifiers = "large")
    public void largeScreenIsTablet() {
        assertDevice("tablet");
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void xlargeScreenIsTablet() {
        assertDevice("tablet");
    }

    /** Answers the gallery's query with the cursor that a test gives. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; null makes query return no cursor
         * at all.
         */
        static Cursor answer;

        static Cursor row(String column, Object value) {
            MatrixCursor cursor = new MatrixCursor(new String[] { column });
            cursor.addRow(new Object[] { value });
            return cursor;
        }

        /**
         * Returns the same cursor for any URI, projection or selection, so the test alone decides
         * what the activity reads.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            return answer;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection,
                String[] args) { return 0; }
    }

    /**
     * The provider must be registered before the result arrives; Media ignores the id 7 in the
     * URI.
     */
    private void pick(MainActivity activity, File target) {
        Robolectric.setupContentProvider(Media.class, "media");
        ShadowActivity.IntentForResult pick = openGallery(activity, target);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    private ShadowActivity.IntentForResult openGallery(MainActivity activity, File target) {
        activity.OpenImageFromGallery(target.getPath());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        return pick;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImageIsWrittenAsPng() throws Exception {
        // A blue 3x2 image with one red corner pixel, so sameAs below would catch a flipped,
        // cropped or recoloured copy.
        Bitmap source = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        source.setPixel(2, 1, Color.RED);
        File picked = folder.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // PNG ignores the quality value and is lossless, so the decoded pixels can match
            // exactly.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media.answer = Media.row(MediaStore.Images.Media.DATA, picked.getPath());
        File target = new File(folder.getRoot(), "background.png");

        pick(Game.launch(), target);

        // The first four bytes must match the start of the PNG signature, whatever the target's
        // file name says.
        byte[] signature = new byte[4];
        try (FileInputStream in = new FileInputStream(target)) {
            in.read(signature);
        }
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, signature);
        assertTrue(source.sameAs(BitmapFactory.decodeFile(target.getPath())));
        assertEquals(Arrays.asList("ViewController.onBackgroundLoaded()"), Game.sent());
    }

    @Test
    public void cancelledPickWritesAndSendsNothing() {
        File target = new File(folder.getRoot(), "background.png");
        MainActivity activity = Game.launch();
        ShadowActivity.IntentForResult pick = openGallery(activity, target);
        // A cancelled result carries no data intent; neither a file nor a message may follow.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);

        assertFalse(target.exists());
        assertEquals(Collections.emptyList(), Game.sent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickWithoutCursorOrPathWritesAndSendsNothing() {
        File target = new File(folder.getRoot(), "background.png");
        MainActivity activity = Game.launch();
        Media.answer = null;
        pick(activity, target);
        // Second pick: one row but only an _ID column, so no DATA path can be read.
        Media.answer = Media.row(MediaStore.Images.Media._ID, 7);
        pick(activity, target);

        // The activity is expected to close the cursor even when it finds no path.
        assertTrue(Media.answer.isClosed());
        assertFalse(target.exists());
        assertEquals(Collections.emptyList(), Game.sent());
    }
}
