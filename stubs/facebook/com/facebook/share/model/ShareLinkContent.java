// Stand-in for the Facebook SDK's link content: holds the link that ShareDialog hands on.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    /**
     * Fields are public here, while the SDK's ShareLinkContent keeps them private behind getters
     * such as getContentUrl.
     */
    public final String title;
    public final String description;
    public final Uri contentUrl;
    public final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        title = builder.title;
        description = builder.description;
        contentUrl = builder.contentUrl;
        imageUrl = builder.imageUrl;
    }

    public static class Builder {
        private String title;
        private String description;
        private Uri contentUrl;
        private Uri imageUrl;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
