/*
 * Holds one news item with a title, a publish date, an article link, a body and an image link. It
 * is Serializable, so it can be passed as a whole object between components. Fields are read as
 * the payload's snake_case keys, and any absent key stays null.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;
import java.util.Date;

public class News implements Serializable {

    private String title;
    private Date publish_date;
    private String article_url;
    private String body;
    private String image_url;

    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return this.title; }

    public void setPublish_date(Date publish_date) { this.publish_date = publish_date; }
    public Date getPublish_date() { return this.publish_date; }

    public void setArticle_url(String article_url) { this.article_url = article_url; }
    public String getArticle_url() { return this.article_url; }

    public void setBody(String body) { this.body = body; }
    public String getBody() { return this.body; }

    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getImage_url() { return this.image_url; }

}
