// Stand-in for play-services-wearable's Wearable: the Data Layer between the two programs of this
// process, the phone app (node "phone") and the watch program (node "watch": the classes of the
// app's root package, as MainAct, PlayAct, RecordAct and ActionListenerService; the Application and
// everything else are the phone). A message goes to the node named; a data item goes to both nodes
// when its values change. Each node's listener services (declared in the manifest with a matching
// MESSAGE_RECEIVED or DATA_CHANGED filter) get it on the Data Layer's thread, and the listeners its
// activities added get it on the main thread. A new Application starts an empty layer.
package com.google.android.gms.wearable;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class Wearable {
    public static final Object API = new Object();
    private static final Layer LAYER = new Layer();
    public static final NodeApi NodeApi = LAYER;
    public static final MessageApi MessageApi = LAYER;
    public static final DataApi DataApi = LAYER;

    private static final class Layer implements NodeApi, MessageApi, DataApi {
        private static final String PHONE = "phone", WATCH = "watch";
        private final ExecutorService thread = Executors.newSingleThreadExecutor();
        private final Map<String, Set<Object>> listeners = new ConcurrentHashMap<>();
        private final Map<String, DataMap> items = new ConcurrentHashMap<>();
        private final Map<String, WearableListenerService> services = new HashMap<>();
        private Context app;

        private synchronized String node(GoogleApiClient client) {
            Context context = client.getContext();
            if (app != context.getApplicationContext()) {
                app = context.getApplicationContext();
                listeners.clear();
                items.clear();
                services.clear();
            }
            return context instanceof Application ? PHONE : node(context.getClass().getName());
        }

        private String node(String className) {
            return className.startsWith(app.getPackageName() + ".")
                    && className.indexOf('.', app.getPackageName().length() + 1) < 0 ? WATCH : PHONE;
        }

        private synchronized WearableListenerService service(String className) {
            WearableListenerService service = services.get(className);
            if (service == null) {
                try {
                    service = (WearableListenerService) Class.forName(className).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                service.attach(app);
                services.put(className, service);
            }
            return service;
        }

        private <T> void deliver(String node, String action, String uri, Consumer<WearableListenerService> toService,
                                 Class<T> type, Consumer<T> toListener) {
            Intent intent = new Intent(action, Uri.parse(uri)).setPackage(app.getPackageName());
            for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
                if (node.equals(node(info.serviceInfo.name))) {
                    WearableListenerService service = service(info.serviceInfo.name);
                    thread.execute(() -> toService.accept(service));
                }
            }
            Set<Object> added = listeners(node);
            for (Object listener : added) {
                if (type.isInstance(listener)) new Handler(Looper.getMainLooper()).post(() -> {
                    if (added.contains(listener)) toListener.accept(type.cast(listener));
                });
            }
        }

        private Set<Object> listeners(String node) {
            return listeners.computeIfAbsent(node, n -> new CopyOnWriteArraySet<>());
        }

        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            String other = PHONE.equals(node(client)) ? WATCH : PHONE;
            return new PendingResult<>(new Answer(Status.RESULT_SUCCESS, Collections.<Node>singletonList(() -> other), null));
        }

        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            String source = node(client);
            boolean known = Arrays.asList(PHONE, WATCH).contains(nodeId);
            if (known) {
                MessageEvent event = new Message(source, path, data);
                deliver(nodeId, "com.google.android.gms.wearable.MESSAGE_RECEIVED", "wear://" + source + path,
                        s -> s.onMessageReceived(event), MessageListener.class, l -> l.onMessageReceived(event));
            }
            // 4000 is TARGET_NODE_NOT_CONNECTED
            return new PendingResult<>(new Answer(known ? Status.RESULT_SUCCESS : new Status(4000), null, null));
        }

        @Override
        public void addListener(GoogleApiClient client, MessageListener listener) {
            listeners(node(client)).add(listener);
        }

        @Override
        public void removeListener(GoogleApiClient client, MessageListener listener) {
            listeners(node(client)).remove(listener);
        }

        @Override
        public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
            String uri = "wear://" + node(client) + request.path;
            if (!request.map.equals(items.put(uri, request.map))) {
                DataEventBuffer events = new DataEventBuffer(new DataEvent(new DataItem(Uri.parse(uri), request.map)));
                for (String node : Arrays.asList(PHONE, WATCH)) {
                    deliver(node, "com.google.android.gms.wearable.DATA_CHANGED", uri,
                            s -> s.onDataChanged(events), DataListener.class, l -> l.onDataChanged(events));
                }
            }
            return new PendingResult<>(new Answer(Status.RESULT_SUCCESS, null, null));
        }

        @Override
        public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
            return new PendingResult<>(new Answer(Status.RESULT_SUCCESS, null, new ByteArrayInputStream(asset.data)));
        }

        @Override
        public void addListener(GoogleApiClient client, DataListener listener) {
            listeners(node(client)).add(listener);
        }

        @Override
        public void removeListener(GoogleApiClient client, DataListener listener) {
            listeners(node(client)).remove(listener);
        }
    }

    private static final class Answer implements NodeApi.GetConnectedNodesResult, MessageApi.SendMessageResult,
            DataApi.DataItemResult, DataApi.GetFdForAssetResult {
        private final Status status;
        private final List<Node> nodes;
        private final InputStream stream;

        Answer(Status status, List<Node> nodes, InputStream stream) {
            this.status = status;
            this.nodes = nodes;
            this.stream = stream;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public List<Node> getNodes() {
            return nodes;
        }

        @Override
        public InputStream getInputStream() {
            return stream;
        }
    }

    private static final class Message implements MessageEvent {
        private final String source, path;
        private final byte[] data;

        Message(String source, String path, byte[] data) {
            this.source = source;
            this.path = path;
            this.data = data;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public byte[] getData() {
            return data;
        }

        @Override
        public String getSourceNodeId() {
            return source;
        }

        @Override
        public String toString() {
            return "MessageEvent[" + path + " from " + source + ", " + data.length + " bytes]";
        }
    }
}
