// Stand-in for the social share SDK's content: the fields the callers fill, in each of their dialects.
package com.cyvorio.base.service.share;

public class ShareContent {
    public String title;
    public String text;
    public String titleUrl;
    public String comment;
    public String imageUrl;
    public String url;
    public String site;
    public String siteUrl;

    public String description;
    public String targetUrl;
    public String summary;
    public String shareUrl;
    public String siteName;
    public String altTitle;
    public String altUrl;
    public String socialTitle;
    public String socialUrl;

    public String mShareTitle;
    public String mShareContent;
    public String mShareUrl;
    public String mDescription;
    public String mUrlImage;
    public String mShareTitleUrl;
    public String mSiteName;
    public String mSiteUrl;
}
