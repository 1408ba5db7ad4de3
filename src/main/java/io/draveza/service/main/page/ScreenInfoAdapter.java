/*
 * Writes a ScreenInfo's name, tag, scroll size, index, type and screen size to out under
 * one-letter field keys. The two sizes go through a shared SizeSerializer. When valueObject is
 * true, the fields are bracketed by out.c() and out.d().
 */
package io.draveza.service.main.page;

import io.draveza.a.b.a.c_2;

import java.io.IOException;

public final class ScreenInfoAdapter extends io.draveza.a.a_2<ScreenInfo> {
    protected static final SizeSerializer sizeAdapter = new SizeSerializer();

    public void a() {}

    @Override
    public void a(ScreenInfo value, c_2 out, boolean valueObject) throws IOException {
        if (valueObject)
            out.c();
        // A null name or tag is left out. Index and type are always written.
        if(value.getScreenName() != null) out.a("a", value.getScreenName());
        if(value.getScreenTag() != null) out.a("f", value.getScreenTag());
        sizeAdapter.encodeField( value.getScrollSize(), "b", true, out);
        out.a("r", value.getIndex());
        out.a("t", value.getScreenType());
        sizeAdapter.encodeField( value.getScreenSize(), "p", true, out);
        if (valueObject)
            out.d();

    }
}
