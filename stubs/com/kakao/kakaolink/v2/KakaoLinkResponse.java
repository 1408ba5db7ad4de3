// Stand-in for Kakao Link v2's KakaoLinkResponse.
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
    private final String sharedText;

    KakaoLinkResponse(String sharedText) {
        this.sharedText = sharedText;
    }

    @Override
    public String toString() {
        return "KakaoLinkResponse{sharedText=" + sharedText + "}";
    }
}
