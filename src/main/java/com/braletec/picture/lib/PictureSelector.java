package com.braletec.picture.lib;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.braletec.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * PictureSelector.create(activity or fragment).openGallery(..)/openCamera(..)...forResult(code); the
 * picked pictures come back to that activity's or fragment's onActivityResult, read with
 * obtainMultipleResult.
 */
public final class PictureSelector {

    private final Activity mActivity;
    private final Fragment mFragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.requireActivity(), fragment);
    }

    /**
     * A grid of the device's pictures. Only images are offered, whatever the mime type.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, new Intent(mActivity, PictureSelectorActivity.class));
    }

    /**
     * Straight to the camera; the one picture taken is the result.
     */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, new Intent(mActivity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_CAMERA_ONLY, true));
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = data == null ? null
                : (List<LocalMedia>) data.getSerializableExtra(PictureSelectorActivity.EXTRA_RESULT);
        return list == null ? new ArrayList<LocalMedia>() : list;
    }

    void startForResult(Intent intent, int requestCode) {
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }
}
