// Stand-in for Kakao Link v2's LinkObject.
package com.kakao.kakaolink.v2.model;

public class LinkObject {
    String webUrl;
    String mobileWebUrl;
    String androidExecutionParams;
    String iosExecutionParams;

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The address a phone opens: the mobile web one, else the web one. */
    String url() {
        return mobileWebUrl != null ? mobileWebUrl : webUrl;
    }

    public static class Builder {
        private final LinkObject link = new LinkObject();

        public Builder setWebUrl(String webUrl) {
            link.webUrl = webUrl;
            return this;
        }

        public Builder setMobileWebUrl(String mobileWebUrl) {
            link.mobileWebUrl = mobileWebUrl;
            return this;
        }

        public Builder setAndroidExecutionParams(String params) {
            link.androidExecutionParams = params;
            return this;
        }

        public Builder setIosExecutionParams(String params) {
            link.iosExecutionParams = params;
            return this;
        }

        public LinkObject build() {
            return link;
        }
    }
}
