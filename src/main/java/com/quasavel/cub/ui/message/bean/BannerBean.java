/*
 * One banner or headline entry with title, image and link strings, exposed through getters only.
 */
package com.quasavel.cub.ui.message.bean;

import java.io.Serializable;

/**
 * 轮播图/头条
 */
public class BannerBean implements Serializable {
    private String title;
    private String image;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
