package com.braletec.xupdate;

import android.content.Context;

import com.braletec.xupdate.entity.PromptEntity;
import com.braletec.xupdate.proxy.DefaultUpdateProxy;
import com.braletec.xupdate.proxy.IUpdateParser;

/**
 * Entry point: XUpdate.newBuild(activity).updateUrl(..).updateParser(..).update().
 */
public final class XUpdate {

    private XUpdate() {
    }

    /**
     * The context must be an Activity: the update dialog is shown on it.
     */
    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context mContext;
        private String mUpdateUrl;
        private IUpdateParser mUpdateParser;
        private final PromptEntity mPromptEntity = new PromptEntity();

        Builder(Context context) {
            mContext = context;
        }

        public Builder updateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public Builder themeColor(int themeColor) {
            mPromptEntity.setThemeColor(themeColor);
            return this;
        }

        public Builder updateParser(IUpdateParser updateParser) {
            mUpdateParser = updateParser;
            return this;
        }

        public Builder topResId(int topResId) {
            mPromptEntity.setTopResId(topResId);
            return this;
        }

        /**
         * Fetches the version info in the background and shows the update dialog when a newer
         * version is offered.
         */
        public void update() {
            new DefaultUpdateProxy(mContext).checkVersion(mUpdateUrl, mUpdateParser, mPromptEntity);
        }
    }
}
