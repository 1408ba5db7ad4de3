package io.draveza.service.main.page;

import io.draveza.a.b.a.c_2;

import java.io.IOException;

/**
 * One recorded action: "a" type, "t" time, "d" the detail through its own serializer.
 */
public final class ActionFlowModelSerializer extends io.draveza.a.a_2<ActionFlowModel> {
    protected static final ActionFlowModel.ActionFlowModelAdapter detailAdapter = new ActionFlowModel.ActionFlowModelAdapter();

    public void a() {}

    @Override
    public void a(ActionFlowModel value, c_2 out, boolean valueObject) throws IOException {
        if (valueObject)
            out.c();
        out.a("a", value.getActionType());
        out.a("t", value.getTimestamp());
        detailAdapter.a(value.getDetail(), "d", false, out);
        if (valueObject)
            out.d();
    }
}
