// Stand-in for Kakao Link v2's ButtonObject.
package com.kakao.kakaolink.v2.model;

public class ButtonObject {
    final String title;
    final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }
}
