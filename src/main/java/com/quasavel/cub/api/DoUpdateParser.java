/*
 * Maps the same update-check JSON as CustomUpdateParser into an UpdateEntity. It returns null on
 * empty text, a failed parse or a code other than BaseHttpContent.basecode.
 */
package com.quasavel.cub.api;

import android.text.TextUtils;

import com.braletec.xupdate.entity.UpdateEntity;
import com.braletec.xupdate.proxy.IUpdateParser;
import com.braletec.xupdate.utils.UpdateUtils;
import com.quasavel.cub.entity.UpdateVersionInfo;

public class DoUpdateParser implements IUpdateParser {

    @Override
    public UpdateEntity parseJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            UpdateVersionInfo updateInfo = UpdateUtils.fromJson(json, UpdateVersionInfo.class);
            if (updateInfo != null && updateInfo.getCode() == BaseHttpContent.basecode) {
                // Differs from CustomUpdateParser only in these flags: never forced, not
                // ignorable, and setmIsTakeUpdate true. The version, log, URL and size fields are
                // copied the same way.
                return new UpdateEntity()
                        .setIsIgnorable(false)
                        .setForce(false)
                        .setmIsTakeUpdate(true)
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
