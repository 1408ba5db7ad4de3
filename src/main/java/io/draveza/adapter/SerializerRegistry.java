/*
 * Registers a serializer for each supported class in a SerializerMap when register is called. The
 * built-in serializers for String, the numeric and Boolean wrappers, Object, lists and maps are
 * static finals. They are created once when the class loads and shared by every map this module
 * fills. The page-model serializers are static but not final. Each register call builds new
 * instances, stores them in the static fields and puts them in the map, and only after all eight
 * are in place does it call init on each. Code that reads those fields before the first register
 * call sees null.
 */
package io.draveza.adapter;

import io.draveza.adapter.serializer.SerializerModule;
import io.draveza.adapter.serializer.builtin.BooleanSerializer;
import io.draveza.adapter.serializer.builtin.DoubleSerializer;
import io.draveza.adapter.serializer.builtin.FloatSerializer;
import io.draveza.adapter.serializer.builtin.IntegerSerializer;
import io.draveza.adapter.serializer.builtin.ListSerializer;
import io.draveza.adapter.serializer.builtin.LongSerializer;
import io.draveza.adapter.serializer.builtin.MapSerializer;
import io.draveza.adapter.serializer.builtin.ObjectSerializer;
import io.draveza.adapter.serializer.builtin.StringSerializer;
import io.draveza.adapter.util.SerializerMap;
import io.draveza.service.main.page.ActionFlowModel;
import io.draveza.service.main.page.ActionFlowModelSerializer;
import io.draveza.service.main.page.CrashInfo;
import io.draveza.service.main.page.CrashInfoSerializer;
import io.draveza.service.main.page.ScreenInfo;
import io.draveza.service.main.page.ScreenInfoAdapter;
import io.draveza.service.main.page.ValueItem;
import io.draveza.service.main.page.ValueItemAdapter;
import io.draveza.service.main.page.ViewDetail;
import io.draveza.service.main.page.ViewDetailSerializer;
import io.draveza.service.main.page.element.ElementInfo;
import io.draveza.service.main.page.element.ElementInfoSerializer;
import io.draveza.service.main.page.element.PointsRecord;
import io.draveza.service.main.page.element.PointsRecordSerializer;
import io.draveza.service.main.page.element.TouchInfo;
import io.draveza.service.main.page.element.TouchInfoSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives access to serializers in two ways: through the map that register fills, and through public
 * static fields. Because of this, one register call changes what every reader of those fields
 * sees.
 */
public final class SerializerRegistry implements SerializerModule {

    public SerializerRegistry() {
    }

    /**
     * One instance per type for the life of the class. The same object goes into every map passed
     * to register.
     */
    public static final StringSerializer stringSerializer = new StringSerializer();
    public static final IntegerSerializer integerSerializer = new IntegerSerializer();
    public static final LongSerializer longSerializer = new LongSerializer();
    public static final FloatSerializer floatSerializer = new FloatSerializer();
    public static final DoubleSerializer doubleSerializer = new DoubleSerializer();
    public static final BooleanSerializer booleanSerializer = new BooleanSerializer();
    public static final ObjectSerializer objectSerializer = new ObjectSerializer();
    public static final ListSerializer listSerializer = new ListSerializer();
    public static final MapSerializer mapSerializer = new MapSerializer();
    /**
     * Null until register runs, and replaced on each later register call. Field names here do not
     * match the types they hold, so match them by declared type: for example, this field holds the
     * ValueItem serializer.
     */
    public static ValueItemAdapter eventSerializer;
    public static ElementInfoSerializer sessionInfoSerializer;
    public static CrashInfoSerializer userInfoSerializer;
    public static ActionFlowModelSerializer deviceInfoSerializer;
    public static PointsRecordSerializer screenSerializer;
    public static TouchInfoSerializer touchSerializer;
    public static ViewDetailSerializer dataSerializer;
    public static ScreenInfoAdapter userSerializer;

    @Override
    public void register(SerializerMap<Class, Serializer> serializerMap) {
        serializerMap.put(String.class, stringSerializer);
        serializerMap.put(Integer.class, integerSerializer);
        serializerMap.put(Long.class, longSerializer);
        serializerMap.put(Float.class, floatSerializer);
        serializerMap.put(Double.class, doubleSerializer);
        serializerMap.put(Boolean.class, booleanSerializer);
        serializerMap.put(Object.class, objectSerializer);
        // The interface and the concrete class are both keys for the same serializer instance. No
        // key is added here for any other List or Map implementation.
        serializerMap.put(List.class, listSerializer);
        serializerMap.put(ArrayList.class, listSerializer);
        serializerMap.put(Map.class, mapSerializer);
        serializerMap.put(HashMap.class, mapSerializer);

        eventSerializer = new ValueItemAdapter();
        serializerMap.put(ValueItem.class, eventSerializer);

        sessionInfoSerializer = new ElementInfoSerializer();
        serializerMap.put(ElementInfo.class, sessionInfoSerializer);

        userInfoSerializer = new CrashInfoSerializer();
        serializerMap.put(CrashInfo.class, userInfoSerializer);

        deviceInfoSerializer = new ActionFlowModelSerializer();
        serializerMap.put(ActionFlowModel.class, deviceInfoSerializer);

        screenSerializer = new PointsRecordSerializer();
        serializerMap.put(PointsRecord.class, screenSerializer);

        touchSerializer = new TouchInfoSerializer();
        serializerMap.put(TouchInfo.class, touchSerializer);

        dataSerializer = new ViewDetailSerializer();
        serializerMap.put(ViewDetail.class, dataSerializer);

        userSerializer = new ScreenInfoAdapter();
        serializerMap.put(ScreenInfo.class, userSerializer);

        // Each init runs only after all eight serializers have been created, stored in their
        // static fields and put in the map. Moving an init call up into the put sequence would run
        // it before the later fields and entries exist.
        eventSerializer.init();
        sessionInfoSerializer.init();
        userInfoSerializer.init();
        deviceInfoSerializer.init();
        screenSerializer.init();
        touchSerializer.init();
        dataSerializer.init();
        userSerializer.init();
    }

}
