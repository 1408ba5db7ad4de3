// Stands in for: the app's own REST backend, json/query.php (its `method` picks the operation) on
// every http(s) *.example host the app names, with the uploaded voices and photos, the shared-voice
// page and the terms pages. In memory; JDK only. Run alone: java -cp target/classes stub.AppBackend
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class AppBackend {
    public static final String BASE = "http://media-server.example/";
    private static final String[] HOSTS = {"media-server.example", "api.example", "app.example", "app-server.example",
            "backend.example", "media.example", "photos.example", "cdn.example", "voice-host.example",
            "terms.example", "terms-intl.example"};
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> members = new ArrayList<>(), groups = new ArrayList<>(),
            messages = new ArrayList<>(), blocks = new ArrayList<>();
    /** Pushes that send_fcm and addBestFriend would have handed to FCM: mobile_os, tokens, fcm_message. */
    public static final List<Map<String, String>> pushes = new ArrayList<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();
    private static boolean started;
    /** The last message number given; deleted messages' numbers are not given again. */
    private static int lastMessage;

    /** A request's fields (query string, form body, multipart text parts) and its uploaded files. */
    private static final class Req {
        final Map<String, List<String>> fields = new LinkedHashMap<>();
        final Map<String, String[]> fileNames = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String p(String name) {
            List<String> v = fields.get(name);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        int i(String name) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** name[] values (PHP array), or the comma list of name, as member numbers. */
        List<Integer> ints(String name) {
            List<String> v = fields.containsKey(name + "[]") ? fields.get(name + "[]") : Arrays.asList(p(name).split(","));
            List<Integer> out = new ArrayList<>();
            for (String s : v) if (s.trim().matches("-?\\d+")) out.add(Integer.parseInt(s.trim()));
            return out;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("AppBackend: " + BASE + "json/query.php and " + String.join(", ", HOSTS) + " on ports 80 and 443");
    }

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        int[] colours = {0xE57373, 0x64B5F6, 0x81C784, 0xFFD54F, 0xBA68C8, 0x4DB6AC};
        for (int n = 0; n < colours.length; n++) files.put("/uploads/photo/Sample_img/" + (n + 1) + ".png", png(colours[n]));
        files.put("/uploads/photo/catcha.png", png(0x455A64));
        files.put("/uploads/photo/logo.png", png(0x455A64));
        for (String host : HOSTS) LocalHttps.serve(host, AppBackend::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.endsWith("/json/query.php")) {
                Req r = read(ex);
                Object answer;
                synchronized (AppBackend.class) {
                    answer = call(r.p("method"), r);
                }
                reply(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
            } else if (files.containsKey(path)) {
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                reply(ex, 200, ext.matches("png|gif") ? "image/" + ext : ext.matches("jpe?g") ? "image/jpeg"
                        : ext.matches("m4a|mp4|aac|3gp|amr") ? "audio/mp4" : "application/octet-stream", files.get(path));
            } else if (path.matches("/(terms_eng/)?view_agreement[12]\\.php")) {
                reply(ex, 200, "text/html; charset=utf-8", terms(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/view_notice.php")) {
                reply(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>공지사항</title>"
                        + "</head><body><h1>공지사항</h1><p>새 공지사항이 없습니다.</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/voice_test\\d*/?")) {
                reply(ex, 200, "text/html; charset=utf-8", sharePage(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 200, "application/json", "{\"result\":0,\"message\":\"server error\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object call(String method, Req r) {
        Map<String, Object> m;
        switch (method) {
            case "regist": {
                m = memberByPhone(r.p("mb_mobile"), r.p("mb_email"), true);
                for (String k : new String[]{"mb_email", "mb_name", "mb_password", "mb_mobile", "mb_deviceId", "mobile_os", "token", "language"})
                    if (!r.p(k).isEmpty()) m.put(k, r.p(k));
                if (r.files.containsKey("photo")) m.put("mb_photo", store(r, "photo", "photo"));
                return map("method", method, "result", 1, "comment", "ok");
            }
            case "mb_login": {
                m = memberByPhone(r.p("mb_mobile"), r.p("mb_email"), true);
                for (String k : new String[]{"mb_deviceId", "token", "mobile_os", "language", "mb_name"})
                    if (!r.p(k).isEmpty() && (!k.equals("mb_name") || m.get(k).equals(""))) m.put(k, r.p(k));
                Map<String, Object> out = myItem(m);
                out.put("mb_friends", bestFriends(m));
                return out;
            }
            case "getMyInfo": {
                m = member(r.i("idx"));
                return m == null ? map("result", 0) : myItem(m);
            }
            case "member_info":
            case "checkFriend": {
                m = method.equals("checkFriend") ? memberByPhone(r.p("mb_mobile"), "", false) : member(r.i("idx"));
                if (m == null) return map("method", method, "result", 0, "mb_idx", 0);
                Map<String, Object> out = friend(m);
                out.put("result", 1);
                return out;
            }
            case "getFriendsName": {
                List<Object> list = new ArrayList<>();
                for (int idx : r.ints("idxs")) if (member(idx) != null) list.add(friend(member(idx)));
                return map("method", method, "result", 1, "friends", list);
            }
            case "profile_update":
            case "profile_update1": {
                m = member(r.i("mb_idx"));
                if (m == null) return map("method", method, "result", 0, "comment", "no member");
                if (!r.p("mb_name").isEmpty()) m.put("mb_name", r.p("mb_name"));
                if (r.files.containsKey("photo")) m.put("mb_photo", store(r, "photo", "photo"));
                return map("method", method, "result", 1, "comment", "ok", "mb_photo", m.get("mb_photo"), "mb_name", m.get("mb_name"));
            }
            case "updateFCM": {
                m = member(r.i("mb_idx"));
                if (m != null && !r.p("token").isEmpty()) m.put("token", r.p("token"));
                return map("method", method, "result", m == null ? 0 : 1);
            }
            case "sync_users_w_file":
            case "sync_users": {
                List<String> numbers = new ArrayList<>(method.equals("sync_users") ? r.fields.getOrDefault("mobile[]", new ArrayList<>())
                        : Arrays.asList(new String(r.files.getOrDefault("contract", new byte[0]), StandardCharsets.UTF_8).split("[|\r\n]+")));
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> member : members)
                    for (String n : numbers)
                        if (samePhone(n, (String) member.get("mb_mobile"))) {
                            found.add(friend(member));
                            break;
                        }
                return map("method", method, "result", 1, "results", found);
            }
            case "addBestFriend": {
                m = member(r.i("m_idx"));
                if (m == null) return map("method", method, "result", 0);
                best(m).add(r.i("r_idx"));
                Map<String, Object> f = member(r.i("r_idx"));
                if (f != null) pushes.add(new LinkedHashMap<>(Map.of("mobile_os", (String) f.get("mobile_os"), "tokens", (String) f.get("token"),
                        "fcm_message", json(map("receive_state", "1", "type", "addBestFriend", "mb_idx", m.get("idx"), "sender_name", m.get("mb_name"), "photo", m.get("mb_photo"))))));
                return map("method", method, "result", 1);
            }
            case "block":
                blocks.add(map("block_idx", blocks.isEmpty() ? 1 : (int) blocks.get(blocks.size() - 1).get("block_idx") + 1,
                        "my", r.i("my_mb_idx"), "other", r.i("other_mb_idx")));
                return map("method", method, "result", 1, "message", "blocked");
            case "block_del":
            case "block_del2":
                blocks.removeIf(b -> method.equals("block_del2") ? b.get("block_idx").equals(r.i("idx"))
                        : b.get("my").equals(r.i("my_mb_idx")) && b.get("other").equals(r.i("other_mb_idx")));
                return map("method", method, "result", 1, "message", "unblocked");
            case "block_list2": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> b : blocks) {
                    Map<String, Object> o = member((int) b.get("other"));
                    if (b.get("my").equals(r.i("my_mb_idx")) && o != null)
                        list.add(map("block_idx", b.get("block_idx"), "other_mb_idx", o.get("idx"), "other_name", o.get("mb_name"), "mb_photo", o.get("mb_photo")));
                }
                return map("method", method, "result", 1, "data", list);
            }
            case "sms_auth":
            case "number_send": {
                String to = method.equals("sms_auth") ? r.p("rphone") : r.p("mb_email");
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(to, code);
                System.out.println("AppBackend " + method + ": code " + code + " sent to " + to);
                return method.equals("sms_auth")
                        ? map("method", method, "result", 1, "auth_code", code, "request_data", to, "req_url", "", "send_number", "", "company_phone_number", "")
                        : map("method", method, "result", 1, "number", code, "message", "sent");
            }
            case "number_check": {
                boolean ok = !r.p("number").isEmpty() && r.p("number").equals(codes.get(r.p("mb_email")));
                return map("method", method, "result", ok ? 1 : 0, "message", ok ? "ok" : "wrong number");
            }
            case "pass_change": {
                m = memberByPhone(r.p("mb_email"), r.p("mb_email"), false);
                if (m != null) m.put("mb_password", r.p("mb_password"));
                return map("method", method, "result", m == null ? 0 : 1, "message", m == null ? "no member" : "changed");
            }
            case "newUpdateGroupInfo": {
                Map<String, Object> g = map("group_idx", groups.size() + 1, "group_name", "", "group_photo", "", "isIcon", false,
                        "group_create_time", now(), "group_is_active", "1", "members", new ArrayList<Integer>());
                for (String s : decode(r.p("members")).split(","))
                    if (s.trim().matches("\\d+") && !members(g).contains(Integer.parseInt(s.trim()))) members(g).add(Integer.parseInt(s.trim()));
                if (!members(g).contains(r.i("send_idx"))) members(g).add(r.i("send_idx"));
                groups.add(g);
                setGroupPhoto(g, r);
                Map<String, Object> out = groupInfo(g, r.i("send_idx"));
                out.put("msg_idx", label(r, g).get("idx"));
                return out;
            }
            case "updateGroupInfo":
            case "updateGroupPhoto": {
                Map<String, Object> g = group(r.i("group_idx"));
                if (g == null) return map("method", method, "result", 0);
                if (!r.p("group_name").isEmpty()) g.put("group_name", r.p("group_name"));
                setGroupPhoto(g, r);
                return map("method", method, "result", 1, "mb_photo", g.get("group_photo"), "group_name", g.get("group_name"));
            }
            case "getGroupSampleImageList": {
                List<Object> list = new ArrayList<>();
                for (String path : files.keySet())
                    if (path.startsWith("/uploads/photo/Sample_img/")) list.add(map("photo", BASE + path.substring(1)));
                list.sort((a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
                return map("method", method, "result", 1, "datas", list);
            }
            case "getGroupMembersInfo": {
                Map<String, Object> g = group(r.i("group_idx"));
                return g == null ? map("method", method, "result", 0) : groupInfo(g, 0);
            }
            case "getGroupsInfoList": {
                List<Object> list = new ArrayList<>();
                for (int idx : r.ints("groups")) if (group(idx) != null) list.add(groupInfo(group(idx), 0));
                return map("method", method, "result", 1, "chatGroupInfos", list);
            }
            case "addFriendInGroup":
            case "exitChatRoomProc": {
                Map<String, Object> g = group(r.i("group_idx"));
                if (g == null) return map("method", method, "result", 0);
                if (method.equals("exitChatRoomProc")) members(g).remove((Integer) r.i("send_idx"));
                else for (int idx : r.ints("member_idx")) if (!members(g).contains(idx)) members(g).add(idx);
                Map<String, Object> msg = label(r, g);
                return map("method", method, "result", 1, "messageIdx", msg.get("idx"), "message_recipient_count", unread(msg), "group_idx", g.get("group_idx"));
            }
            case "getGroupInfosAtFirstTime": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> g : groups) {
                    if (!members(g).contains(r.i("mb_idx"))) continue;
                    Map<String, Object> last = null;
                    for (Map<String, Object> msg : messages) if (isIn(msg, g)) last = msg;
                    if (last != null) list.add(messageData(last, r.i("mb_idx")));
                }
                return map("method", method, "result", 1, "msglist", list);
            }
            case "send3":
            case "send": {
                boolean isGroup = Boolean.parseBoolean(r.p("is_group"));
                int to = r.i("receive_idx");
                Map<String, Object> g = isGroup ? group(to) : null, receiver = isGroup ? null : member(to);
                Map<String, Object> sender = member(r.i("send_idx"));
                Map<String, Object> msg = map("idx", ++lastMessage, "sender", r.i("send_idx"), "receiver", to,
                        "isGroup", isGroup, "mimeType", "voice", "duration", r.p("duration"), "regdate", now(),
                        "unread", new HashSet<>(g != null ? members(g) : receiver != null ? List.of(to) : List.of()), "is_send", false);
                ((Set<?>) msg.get("unread")).remove(r.i("send_idx"));
                msg.put("voice", r.files.containsKey("voice") ? store(r, "voice", "sound/" + new SimpleDateFormat("yyyyMMdd").format(new Date())) : "");
                messages.add(msg);
                List<String> tokens = new ArrayList<>();
                for (Object idx : (Set<?>) msg.get("unread")) {
                    Map<String, Object> t = member((Integer) idx);
                    if (t != null && !t.get("token").equals("")) tokens.add((String) t.get("token"));
                }
                Map<String, Object> push = map("receive_state", "0", "noti", "true", "mb_idx", r.i("send_idx"), "receive_idx", to,
                        "idx", msg.get("idx"), "voice", msg.get("voice"), "duration", msg.get("duration"), "regdate", msg.get("regdate"),
                        "is_group", isGroup, "group_idx", isGroup ? to : 0, "mimeType", "voice", "msg_read", unread(msg),
                        "group_photo", g == null ? "" : g.get("group_photo"), "group_name", g == null ? "" : g.get("group_name"),
                        "group_count", g == null ? 2 : members(g).size(), "message", "", "mb_name", sender == null ? "" : sender.get("mb_name"),
                        "photo", sender == null ? "" : sender.get("mb_photo"), "send_mobile", sender == null ? "" : sender.get("mb_mobile"));
                return map("method", method, "result", 1, "idx", msg.get("idx"), "voice", msg.get("voice"), "regdate", msg.get("regdate"),
                        "msg_read", unread(msg), "mb_idx", g != null || receiver != null ? to : 0, "isGroup", isGroup, "group_idx", isGroup ? to : 0,
                        "mobile_os", receiver == null ? "android" : receiver.get("mobile_os"), "fcm_message", json(push),
                        "tokens", String.join(",", tokens), "name", receiver != null ? receiver.get("mb_name") : g != null ? g.get("group_name") : "",
                        "duration", msg.get("duration"));
            }
            case "send_fcm": {
                Map<String, String> push = new LinkedHashMap<>();
                for (String k : new String[]{"mobile_os", "tokens", "fcm_message"}) push.put(k, r.p(k));
                pushes.add(push);
                int n = r.p("tokens").isEmpty() ? 0 : r.p("tokens").split(",").length;
                System.out.println("AppBackend send_fcm to " + n + " device(s): " + r.p("fcm_message"));
                return map("method", method, "result", 1, "success", n, "failure", 0);
            }
            case "getSharedLink": {
                Map<String, Object> msg = message(r.i("msg_idx"));
                if (msg == null) return map("method", method, "result", 0);
                msg.putIfAbsent("share", Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
                Map<String, Object> s = member((int) msg.get("sender"));
                String name = s == null ? "" : (String) s.get("mb_name"), photo = s == null ? "" : (String) s.get("mb_photo");
                return map("method", method, "result", 1, "msg_idx", msg.get("idx"), "encrypt_url", msg.get("share"),
                        "sender_name", name, "sender_photo", photo, "name", name, "photo", photo,
                        "voice", msg.get("voice"), "duration", msg.get("duration"), "regdate", msg.get("regdate"));
            }
            case "getMessageInfo": {
                for (Map<String, Object> msg : messages)
                    if (r.p("voice").equals(msg.get("voice")) || r.p("voice").equals(String.valueOf(msg.get("idx"))))
                        return map("method", method, "result", 1, "messageData", messageData(msg, 0));
                return map("method", method, "result", 0);
            }
            case "getUnidentifiedMsgList": {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> msg : messages) if (isFor(msg, r.i("mb_idx"))) mine.add(msg);
                List<Object> page = new ArrayList<>();
                int from = Math.max(0, r.i("start_idx")), limit = r.p("limit").isEmpty() ? 100 : r.i("limit");
                for (Map<String, Object> msg : mine.subList(Math.min(from, mine.size()), Math.min(from + limit, mine.size())))
                    if (!(boolean) msg.get("is_send")) page.add(messageData(msg, r.i("mb_idx")));
                return page.isEmpty() ? map("method", method, "result", 0) : map("method", method, "result", 1, "msglist", page);
            }
            case "updateIsSendMsg":
                for (int idx : r.ints("idxs")) if (message(idx) != null) message(idx).put("is_send", true);
                return map("method", method, "result", 1);
            case "updateMsgReadV2":
            case "updateReadMsg": {
                Map<String, Object> msg = message(r.i(method.equals("updateReadMsg") ? "idx" : "msg_idx"));
                if (msg == null) return map("method", method, "result", 0);
                if (method.equals("updateReadMsg")) ((Set<?>) msg.get("unread")).clear();
                else ((Set<?>) msg.get("unread")).remove(r.i("mb_idx"));
                return map("method", method, "result", 1, "msg_read", unread(msg), "idx", msg.get("idx"));
            }
            case "updateAllMsgReadV2": {
                int me = r.i("mb_idx"), target = r.i("target_mb_idx");
                for (Map<String, Object> msg : messages)
                    if (target == 0 || msg.get("sender").equals(target) || msg.get("receiver").equals(target)) ((Set<?>) msg.get("unread")).remove(me);
                return map("method", method, "result", 1);
            }
            case "not_read_msg_list": {
                List<Object> list = new ArrayList<>();
                int a = r.i("send_idx"), b = r.i("receive_idx");
                for (Map<String, Object> msg : messages) {
                    Map<String, Object> s = member((int) msg.get("sender"));
                    if ((msg.get("sender").equals(a) && msg.get("receiver").equals(b) || msg.get("sender").equals(b) && msg.get("receiver").equals(a))
                            && !(boolean) msg.get("isGroup") && ((Set<?>) msg.get("unread")).contains(msg.get("receiver")))
                        list.add(map("idx", msg.get("idx"), "mb_idx", msg.get("sender"), "voice", msg.get("voice"),
                                "photo", s == null ? "" : s.get("mb_photo"), "name", s == null ? "" : s.get("mb_name")));
                }
                return map("method", method, "result", 1, "chatDataList", list);
            }
            case "getBadgeCount": {
                List<Object> list = new ArrayList<>();
                int me = r.i("my_mb_idx");
                for (int idx : r.ints("mobile")) {
                    Map<String, Object> f = member(idx);
                    if (f == null) continue;
                    int badge = 0;
                    for (Map<String, Object> msg : messages)
                        if (msg.get("sender").equals(idx) && msg.get("receiver").equals(me) && ((Set<?>) msg.get("unread")).contains(me)) badge++;
                    list.add(map("mb_idx", idx, "photo", f.get("mb_photo"), "name", f.get("mb_name"), "badge", badge));
                }
                return map("method", method, "result", 1, "messageItemList", list);
            }
            case "my_send_list": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> msg : messages)
                    if (msg.get("sender").equals(r.i("mb_idx")) && "voice".equals(msg.get("mimeType")))
                        list.add(map("idx", msg.get("idx"), "voice", msg.get("voice"), "regdate", msg.get("regdate")));
                return map("method", method, "result", 1, "data", list);
            }
            case "my_voice_delete1": {
                boolean gone = messages.removeIf(msg -> msg.get("idx").equals(r.i("idx")));
                return map("method", method, "result", gone ? 1 : 0, "message", gone ? "deleted" : "no message");
            }
            default:
                return map("method", method, "result", 0, "message", "unknown method");
        }
    }

    // ---- members

    private static Map<String, Object> member(int idx) {
        for (Map<String, Object> m : members) if (m.get("idx").equals(idx)) return m;
        return null;
    }

    /** The member with this phone number (or e-mail); a new one when create is set. */
    private static Map<String, Object> memberByPhone(String mobile, String email, boolean create) {
        for (Map<String, Object> m : members)
            if (samePhone(mobile, (String) m.get("mb_mobile")) || !email.isEmpty() && email.equals(m.get("mb_email"))) return m;
        if (!create) return null;
        Map<String, Object> m = map("idx", members.size() + 1, "mb_email", email.isEmpty() ? mobile : email, "mb_mobile", mobile.isEmpty() ? email : mobile,
                "mb_name", "", "mb_photo", "", "token", "", "mobile_os", "android", "best", new ArrayList<Integer>());
        members.add(m);
        return m;
    }

    /** Same number when the digits match, ignoring a country code or leading 0 on one side. */
    private static boolean samePhone(String a, String b) {
        a = a == null ? "" : a.replaceAll("\\D", "");
        b = b == null ? "" : b.replaceAll("\\D", "");
        if (a.length() < 7 || b.length() < 7) return !a.isEmpty() && a.equals(b);
        String x = a.replaceFirst("^0", ""), y = b.replaceFirst("^0", "");
        return x.endsWith(y) || y.endsWith(x);
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> best(Map<String, Object> m) {
        return (List<Integer>) m.get("best");
    }

    private static Map<String, Object> myItem(Map<String, Object> m) {
        return map("result", 1, "idx", m.get("idx"), "mb_idx", m.get("idx"), "mb_email", m.get("mb_email"), "mb_name", m.get("mb_name"),
                "mb_photo", m.get("mb_photo"), "mb_mobile", m.get("mb_mobile"));
    }

    private static Map<String, Object> friend(Map<String, Object> m) {
        return map("mb_idx", m.get("idx"), "mb_name", m.get("mb_name"), "name", m.get("mb_name"), "mb_photo", m.get("mb_photo"),
                "photo", m.get("mb_photo"), "mb_mobile", m.get("mb_mobile"), "mb_email", m.get("mb_email"));
    }

    /** The login's friend list: the best friends, with unread count and last voice from each. */
    private static List<Object> bestFriends(Map<String, Object> me) {
        List<Object> list = new ArrayList<>();
        for (int idx : best(me)) {
            Map<String, Object> f = member(idx);
            if (f == null) continue;
            int unread = 0;
            Map<String, Object> last = null;
            for (Map<String, Object> msg : messages)
                if (msg.get("sender").equals(idx) && msg.get("receiver").equals(me.get("idx")) && !(boolean) msg.get("isGroup")) {
                    last = msg;
                    if (((Set<?>) msg.get("unread")).contains(me.get("idx"))) unread++;
                }
            boolean blocked = false;
            for (Map<String, Object> b : blocks) blocked |= b.get("my").equals(me.get("idx")) && b.get("other").equals(idx);
            list.add(map("idx", idx, "best", 1, "msg_read", unread, "block", blocked ? 1 : 0, "voice", last == null ? "" : last.get("voice"),
                    "mb_photo", f.get("mb_photo"), "mb_name", f.get("mb_name"), "mb_mobile", f.get("mb_mobile"), "mb_email", f.get("mb_email"),
                    "message_idx", last == null ? "" : String.valueOf(last.get("idx")), "members_count", 0, "isGroup", false, "photoIsIcon", false));
        }
        return list;
    }

    // ---- groups and messages

    private static Map<String, Object> group(int idx) {
        for (Map<String, Object> g : groups) if (g.get("group_idx").equals(idx)) return g;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> members(Map<String, Object> g) {
        return (List<Integer>) g.get("members");
    }

    /** A sample image named by selectedIconInfo (the part after photo/), or an uploaded photo. */
    private static void setGroupPhoto(Map<String, Object> g, Req r) {
        String icon = decode(r.p("selectedIconInfo"));
        if (!icon.isEmpty()) {
            g.put("group_photo", BASE + "uploads/photo/" + icon);
            g.put("isIcon", true);
        } else if (r.files.containsKey("photo")) {
            g.put("group_photo", store(r, "photo", "photo"));
            g.put("isIcon", false);
        }
    }

    private static Map<String, Object> groupInfo(Map<String, Object> g, int me) {
        List<Object> list = new ArrayList<>();
        for (int idx : members(g)) {
            Map<String, Object> m = member(idx);
            if (m == null) continue;
            boolean isBest = me > 0 && member(me) != null && best(member(me)).contains(idx);
            list.add(map("g_idx", g.get("group_idx"), "m_idx", idx, "mb_name", m.get("mb_name"), "mb_photo", m.get("mb_photo"),
                    "mb_email", m.get("mb_email"), "isFriend", isBest, "isBest", isBest));
        }
        return map("method", "groupInfo", "result", 1, "group_idx", g.get("group_idx"), "group_name", g.get("group_name"),
                "group_photo", g.get("group_photo"), "isIcon", g.get("isIcon"), "group_create_time", g.get("group_create_time"),
                "group_is_active", g.get("group_is_active"), "members_count", members(g).size(), "group_members", list);
    }

    /** Stores a room event (create, invite, exit) as a label message of the group. */
    private static Map<String, Object> label(Req r, Map<String, Object> g) {
        Set<Integer> unread = new HashSet<>(members(g));
        unread.remove(r.i("send_idx"));
        Map<String, Object> msg = map("idx", ++lastMessage, "sender", r.i("send_idx"), "receiver", g.get("group_idx"), "isGroup", true,
                "mimeType", r.p("mimeType").isEmpty() ? "label" : r.p("mimeType"), "content", r.p("data"), "voice", "", "duration", "",
                "regdate", now(), "unread", unread, "is_send", false);
        messages.add(msg);
        return msg;
    }

    private static Map<String, Object> message(int idx) {
        for (Map<String, Object> msg : messages) if (msg.get("idx").equals(idx)) return msg;
        return null;
    }

    private static boolean isIn(Map<String, Object> msg, Map<String, Object> g) {
        return (boolean) msg.get("isGroup") && msg.get("receiver").equals(g.get("group_idx"));
    }

    private static boolean isFor(Map<String, Object> msg, int me) {
        if (msg.get("sender").equals(me)) return false;
        Map<String, Object> g = (boolean) msg.get("isGroup") ? group((int) msg.get("receiver")) : null;
        return g != null ? members(g).contains(me) : msg.get("receiver").equals(me);
    }

    private static int unread(Map<String, Object> msg) {
        return ((Set<?>) msg.get("unread")).size();
    }

    private static Map<String, Object> messageData(Map<String, Object> msg, int me) {
        boolean isGroup = (boolean) msg.get("isGroup");
        Map<String, Object> s = member((int) msg.get("sender")), g = isGroup ? group((int) msg.get("receiver")) : null;
        int read = ((Set<?>) msg.get("unread")).contains(me) ? 0 : 1;
        return map("server_id", msg.get("idx"), "idx", msg.get("idx"), "sender", msg.get("sender"), "receiver", msg.get("receiver"),
                "content", msg.containsKey("content") ? msg.get("content") : msg.get("voice"), "voice", msg.get("voice"),
                "createDate", msg.get("regdate"), "duration", msg.get("duration"), "mimeType", msg.get("mimeType"), "isGroup", isGroup,
                "group_idx", isGroup ? msg.get("receiver") : 0, "read", read, "is_read", read, "badge", unread(msg),
                "name", s == null ? "" : s.get("mb_name"), "photo", s == null ? "" : s.get("mb_photo"),
                "group_photo", g == null ? "" : g.get("group_photo"), "group_name", g == null ? "" : g.get("group_name"),
                "groupCount", g == null ? 0 : members(g).size(), "is_icon", g != null && (boolean) g.get("isIcon"),
                "chatGroupInfo", g == null ? null : groupInfo(g, me));
    }

    // ---- pages and files

    private static String terms(String path) {
        boolean en = path.startsWith("/terms_eng/"), privacy = path.contains("2");
        String title = en ? (privacy ? "Privacy Policy" : "Terms of Service") : (privacy ? "개인정보 처리방침" : "서비스 이용약관");
        String text = en ? (privacy ? "We keep your phone number, name, photo and the voice messages you send, only to deliver them."
                : "By using the service you agree to send voice messages only to people who want them.")
                : (privacy ? "서비스 제공을 위해 전화번호, 이름, 사진과 보낸 음성 메시지를 보관합니다."
                : "서비스를 이용하면 원하는 사람에게만 음성 메시지를 보내는 데 동의합니다.");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
    }

    private static String sharePage(String query) {
        String token = query == null ? "" : query.replaceFirst(".*(?:^|&)idx=([^&]*).*", "$1");
        Map<String, Object> msg = null;
        synchronized (AppBackend.class) {
            for (Map<String, Object> m : messages) if (!token.isEmpty() && token.equals(m.get("share"))) msg = m;
        }
        if (msg == null) return "<!DOCTYPE html><html><body><p>This voice is no longer shared.</p></body></html>";
        Map<String, Object> s = member((int) msg.get("sender"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Voice</title></head><body><p>"
                + (s == null ? "" : html((String) s.get("mb_name"))) + " " + html((String) msg.get("regdate")) + " (" + html((String) msg.get("duration"))
                + ")</p><audio controls src=\"" + html((String) msg.get("voice")) + "\"></audio></body></html>";
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** Keeps an uploaded part under /uploads/<folder>/ and answers its full URL. */
    private static String store(Req r, String part, String folder) {
        String[] name = r.fileNames.get(part);
        String ext = !r.p("image_ext").isEmpty() ? r.p("image_ext").replaceFirst("^\\.", "")
                : name[1].contains(".") ? name[1].substring(name[1].lastIndexOf('.') + 1) : folder.startsWith("sound") ? "m4a" : "jpg";
        String path = "/uploads/" + folder + "/" + System.currentTimeMillis() + "_" + files.size() + "." + ext.replaceAll("[^A-Za-z0-9]", "");
        files.put(path, r.files.get(part));
        return BASE + path.substring(1);
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 96, 96);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- wire

    /** Query string, form body and multipart fields merged; files by part name. */
    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        fields(r, ex.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            for (String[] part : LocalHttps.multipart(body, type)) {
                String head = part[0], value = part[1];
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                if (file.find()) {
                    r.files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                    r.fileNames.put(name.group(1), new String[]{name.group(1), file.group(1)});
                } else {
                    String text = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    // HttpPost.sendImage's callers send mb_name URL-encoded
                    r.fields.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(name.group(1).equals("mb_name") ? decode(text) : text);
                }
            }
        } else {
            fields(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void fields(Req r, String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            r.fields.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** One URL decoding; members and selectedIconInfo come encoded twice and get one more. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int n = 0; n < kv.length; n += 2) m.put((String) kv[n], kv[n + 1]);
        return m;
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (o instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            for (Object e : (Collection<?>) o) sb.append(sb.length() > 1 ? "," : "").append(json(e));
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
