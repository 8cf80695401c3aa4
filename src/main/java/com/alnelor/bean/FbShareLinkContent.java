package com.alnelor.bean;

import com.alnelor.utils.StringUtil;

/**
 * The link shared to Facebook from the share tab.
 */
public class FbShareLinkContent {
    private String title;
    private String description;
    private String shareUrl;
    private String picUrl;

    public FbShareLinkContent(String title, String description, String shareUrl, String picUrl) {
        this.title = title;
        this.description = description;
        this.shareUrl = shareUrl;
        this.picUrl = picUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * false when any value is empty.
     */
    public boolean check() {
        return !StringUtil.isEmpty(title) && !StringUtil.isEmpty(description)
                && !StringUtil.isEmpty(shareUrl) && !StringUtil.isEmpty(picUrl);
    }
}
