/*
 * Reuses PublicCameraActivity's camera and gallery flow under its own title; its showPhoto sends
 * the photo path to MakePhotoBgActivity instead of the crop view.
 */
package com.alvinor.file.scan.activity;

import android.os.Bundle;

/**
 * 证件照：拍照或从相册选一张人像，进入换底色页
 */
public class IdCardCameraActivity extends PublicCameraActivity {

    @Override
    protected void setView() {
        super.setView();
        setTitle("证件照");
    }

    @Override
    protected void showPhoto(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        toClass(MakePhotoBgActivity.class, bundle);
    }
}
