/*
 * Turns the update-check JSON into an UpdateEntity for the update library. It returns null when
 * the text is empty, fails to parse, or carries a code other than BaseHttpContent.basecode.
 */
package com.quasavel.cub.api;

import android.text.TextUtils;

import com.braletec.xupdate.entity.UpdateEntity;
import com.braletec.xupdate.proxy.IUpdateParser;
import com.braletec.xupdate.utils.UpdateUtils;
import com.quasavel.cub.entity.UpdateVersionInfo;

public class CustomUpdateParser implements IUpdateParser {

    private boolean isHaveForce;

    public CustomUpdateParser(boolean isHaveForce) {
        this.isHaveForce = isHaveForce;
    }

    @Override
    public UpdateEntity parseJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            UpdateVersionInfo updateInfo = UpdateUtils.fromJson(json, UpdateVersionInfo.class);
            if (updateInfo != null && updateInfo.getCode() == BaseHttpContent.basecode) {
                // Force comes from the constructor flag when that flag is true, and otherwise from
                // the server. A false flag with a server isForce of true still yields a forced
                // update. The entity is always marked ignorable.
                return new UpdateEntity()
                        .setIsIgnorable(true)
                        .setForce(isHaveForce ? true : updateInfo.getData().isForce())
                        .setmIsTakeUpdate(false)
                        .setVersionCode(updateInfo.getData().getVersionCode())
                        .setVersionName(updateInfo.getData().getVersionName())
                        .setUpdateContent(updateInfo.getData().getUpdateLog())
                        .setDownloadUrl(updateInfo.getData().getApkUrl())
                        .setSize(updateInfo.getData().getApkSize());
            }
        }
        return null;
    }
}
