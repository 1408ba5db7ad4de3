package io.draveza.service.main.page;

import io.draveza.service.main.page.element.ActionDetail;

/**
 * A custom event or content value: a name and a value, stored as given.
 */
public class ViewDetail implements ActionDetail {

    private String name;
    private String value;

    public ViewDetail(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
