// Stand-in for Kakao Link v2's FeedTemplate.
package com.kakao.kakaolink.v2.model;

import java.util.ArrayList;
import java.util.List;

public class FeedTemplate {
    private final ContentObject content;
    private final List<ButtonObject> buttons = new ArrayList<>();

    private FeedTemplate(ContentObject content) {
        this.content = content;
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(new FeedTemplate(content));
    }

    /** Title, description and link of the card, then one "title: link" line per button. */
    public String toText() {
        StringBuilder text = new StringBuilder(content.title);
        if (content.description != null) {
            text.append('\n').append(content.description);
        }
        text.append('\n').append(content.link.url());
        for (ButtonObject button : buttons) {
            text.append('\n').append(button.title).append(": ").append(button.link.url());
        }
        return text.toString();
    }

    public static class Builder {
        private final FeedTemplate template;

        Builder(FeedTemplate template) {
            this.template = template;
        }

        public Builder addButton(ButtonObject button) {
            template.buttons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return template;
        }
    }
}
