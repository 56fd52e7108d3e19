/*
 * Declares two private methods, openAlbum and openCamera, whose bodies are empty.
 */
package com.quanoren.tools.mgr;

import android.content.Context;

public class PicManager {
    private void openAlbum(){

    }

    private void openCamera(Context context){

    }
}
