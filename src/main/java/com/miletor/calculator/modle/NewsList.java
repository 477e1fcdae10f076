/*
 * One news item, with the millisecond sort timestamp kept as a String. Any arithmetic on it needs
 * parsing first.
 */
package com.miletor.calculator.modle;

/**
 * 一条资讯。
 */
public class NewsList {
    private String title;
    private String description;
    /**
     * The title image reference, stored as a plain string.
     */
    private String title_img;
    private String sort_date;//毫秒时间戳
    private String content_id;
    private String user_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }

    public String getSort_date() {
        return sort_date;
    }

    public void setSort_date(String sort_date) {
        this.sort_date = sort_date;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
