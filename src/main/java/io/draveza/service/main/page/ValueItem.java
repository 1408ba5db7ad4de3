/*
 * Holds one key and value string pair as an ActionDetail; the no-argument constructor leaves both
 * null.
 */
package io.draveza.service.main.page;

import io.draveza.service.main.page.element.ActionDetail;

public class ValueItem implements ActionDetail {
    
    private String key;
    private String value;
    
    public ValueItem() {
        
    }
    
    public ValueItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
    
    public String getKey() {
        return key;
    }
    
    public String getValue() {
        return value;
    }
    
}
