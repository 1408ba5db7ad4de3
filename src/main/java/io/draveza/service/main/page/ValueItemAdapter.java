/*
 * Writes a ValueItem's key under "t" and its value under "v", skipping either when null, with
 * out.c() and out.d() around them only when valueObject is true.
 */
package io.draveza.service.main.page;

import io.draveza.a.b.a.c_2;

import java.io.IOException;

public final class ValueItemAdapter extends io.draveza.a.a_2<ValueItem> {

    public void a() {}

    @Override
    public void a(ValueItem value, c_2 out, boolean valueObject) throws IOException {
        if (valueObject)
            out.c();
        if(value.getKey() != null) out.a("t", value.getKey());
        if(value.getValue() != null) out.a("v", value.getValue());
        if (valueObject)
            out.d();

    }

}
