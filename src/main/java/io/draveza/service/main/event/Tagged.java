/*
 * Pairs an integer code with an arbitrary payload object, both fixed at construction and read back
 * through getters.
 */
package io.draveza.service.main.event;

public class Tagged {
    
    private int code;
    private Object payload;
    
    public Tagged(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
    
    public int getCode() {
        return code;
    }
    
    public Object getPayload() {
        return payload;
    }

}
