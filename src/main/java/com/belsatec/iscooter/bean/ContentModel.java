package com.belsatec.iscooter.bean;

/**
 * One entry of the side menu: icon and text.
 */
public class ContentModel {
    private final int imageRes;
    private final String text;

    public ContentModel(int imageRes, String text) {
        this.imageRes = imageRes;
        this.text = text;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getText() {
        return text;
    }
}
