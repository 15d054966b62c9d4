/*
 * Unity-hosted activity that answers calls from the game: it reports whether the screen is tablet-
 * or phone-sized, and lets the user pick a gallery image that is re-encoded as PNG to a path the
 * game supplies. Each answer goes back through UnitySendMessage. OpenImageFromGallery must run
 * first, because it stores the target path that the asynchronous picker result later writes to.
 */
package com.selsavel.mmsandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends UnityPlayerActivity 
{
    /**
     * Assigned in onCreate; CheckPhoneOrTablet reads it, so that method only works after the
     * activity has been created.
     */
    public static Context mContext;

    /**
     * Request code passed to the picker and matched again in onActivityResult to recognise its
     * result.
     */
    private final int RESULT_LOAD_IMAGE = 214421;
    /**
     * Empty until OpenImageFromGallery sets it; saveImageFromGalleryToAsset writes the decoded
     * image to whatever path it holds at that time.
     */
    private String targetFilePath = "";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        mContext = this;

    }

    public void CheckPhoneOrTablet(String returnGameObject, String settingFunction)
    {
        // The mask keeps only the size bits of screenLayout. Large or xlarge gives "tablet";
        // small, normal or undefined gives "phone".
        boolean xlarge = ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (xlarge || large) 
        {
            UnityPlayer.UnitySendMessage(returnGameObject, settingFunction, "tablet");
        }
        else
        {
            UnityPlayer.UnitySendMessage(returnGameObject, settingFunction, "phone");
        }
    }

    public void OpenImageFromGallery(String targetPath)
    {
        targetFilePath = targetPath;
        Log.d("OpenImageFromGallery", targetPath);
        // The result comes back later in onActivityResult, not from this call.
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) 
        {
        case RESULT_LOAD_IMAGE:
            // A cancelled pick writes nothing and sends no message to Unity.
            if (resultCode == Activity.RESULT_OK)
            {
                saveImageFromGalleryToAsset(data);
            }
            break;
        }
    }

    private void saveImageFromGalleryToAsset(Intent data)
    {
        Uri selectedImage = data.getData();
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        // The content Uri is turned into a file path through the DATA column. If there is no
        // cursor, no row or no such column, filePath stays null.
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        String filePath = null;
        if (cursor != null)
        {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]); 
            if (cursor.moveToFirst() && columnIndex >= 0)
            {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        Bitmap yourSelectedImage = BitmapFactory.decodeFile(filePath);
        try
        {
            // decodeFile returns null when it cannot decode, and raising here skips both the write
            // and the Unity callback.
            if (yourSelectedImage == null)
            {
                throw new IOException("Cannot decode " + filePath);
            }
            FileOutputStream fOut = new FileOutputStream(targetFilePath);
            // PNG is lossless, so the encoder ignores the quality value 80.
            yourSelectedImage.compress(Bitmap.CompressFormat.PNG, 80, fOut);
            fOut.close();

            // Sent only after the stream is closed, so the game reads a complete file.
            UnityPlayer.UnitySendMessage("ViewController", "onBackgroundLoaded", "");
        } catch(Exception e) 
        {
            // Any failure is only logged, and the game gets no callback.
            Log.e("AndroidGalleryCopy", e.getMessage());
        }
    }
}
