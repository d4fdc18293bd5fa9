/*
 * Reads files from the app's assets into byte arrays for Unity callers, reaching assets through
 * Unity's current activity. LoadAB reads through the static assetManager, so Init must run first;
 * ReadAssetsBundle looks only in the "AssetsBundle" folder and gets the asset manager itself each
 * time. readBytes builds its result by merging each chunk read into a new array with mergeArray,
 * while readtextbytes writes chunks into a ByteArrayOutputStream and closes the stream when done.
 */
package com.garvilor.res;

import android.content.res.AssetManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileRead {

    protected static AssetManager assetManager;
    private static String TAG = "FileRead";

    public static void Init() {
        assetManager = UnityPlayer.currentActivity.getAssets();
    }


    /**
     * Logs each entry under the "AssetsBundle" asset folder and returns the bytes of the one named
     * filepath; null when there is none.
     */
    public static byte[] ReadAssetsBundle(String filepath){
        byte[] data = null;
        try {
            String[] listName = UnityPlayer.currentActivity.getResources().getAssets().list("AssetsBundle");
            for (int i = 0; i < listName.length; i++ )
            {
                if(listName[i].equals(filepath)){
                    // The loop goes on after a match, so every name in the folder is still logged.
                    data = readBytes(UnityPlayer.currentActivity.getResources().getAssets().open("AssetsBundle/" + filepath));
                }

                Log.d(TAG, listName[i]);
            }
        }catch(Exception e){
            // Any exception, from listing or from reading, makes the result null.
            data = null;
        }
        return data;
    }


    public static byte[] readBytes(InputStream is) throws IOException {
        // The buffer is sized by available(), but never below 1024 bytes: available() can be 0, and a
        // zero-length buffer makes read return 0 rather than -1.
        byte[] buffer = new byte[Math.max(is.available(), 1024)];
        byte[] content = new byte[0];
        // Each chunk is copied and merged into a fresh array; e.g. a 2500-byte stream read as
        // 1024, 1024 and 452 bytes grows content to 1024, 2048, then 2500.
        while (true) {
            int read = is.read(buffer);
            if (read == -1) {
                break;
            }

            byte[] newbytes = new byte[read];
            System.arraycopy(buffer, 0, newbytes, 0, newbytes.length);

            content = mergeArray(content, newbytes);
        }
        return content;
    }

    /**
     * Joins the arrays in argument order; e.g. lengths 3, 0 and 2 give a 5-byte array, the empty
     * one skipped.
     */
    public static byte[] mergeArray(byte[]... arrays) {
        int lengthByte = 0;
        for (int i = 0; i < arrays.length; i++) {
            lengthByte += arrays[i].length;
        }
        byte[] allByte = new byte[lengthByte];
        int index = 0;
        for (int i = 0; i < arrays.length; i++) {
            byte[] array = arrays[i];
            int len = array.length;
            if (len == 0)
                continue;
            System.arraycopy(array, 0, allByte, index, len);
            index += len;
        }
        return allByte;
    }


    private static byte[] readtextbytes( InputStream inputStream ){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int len;
        Log.d(TAG,"readtextbytes");
        try {
            byte[] buffer_tmp = new byte[Math.max(inputStream.available(), 1024)];
            while ((len = inputStream.read(buffer_tmp)) != -1) {
                byteArrayOutputStream.write(buffer_tmp, 0, len);
            }
            byteArrayOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
        }
        // After an IOException, returns whatever bytes were written before it.
        return byteArrayOutputStream.toByteArray();
    }

    public static byte[] LoadAB(String path) {
        byte[] data ;
        Log.d(TAG, "LoadAB : " + path);

        InputStream inputStream = null;
        try {
            inputStream =  assetManager.open( path );
        } catch (IOException e) {
            Log.d(TAG,e.toString());
        }

        if ( inputStream != null )
        {
            data = readtextbytes(inputStream);
            Log.d(TAG, "data : " + data.length );
        } else {
            // An asset that fails to open gives an empty array, not null as ReadAssetsBundle
            // returns.
            data = new byte[0];
        }
        return data;
    }
}
