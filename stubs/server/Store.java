/*
 * Stands in for the app backend's data and its JSON/XML answers (part of the replacement server, see
 * StubServer). Seeded from seed.json, kept in memory; every answer is computed from what is stored and what
 * the request sends. Callers hold the Store's lock.
 */
package server;

import com.alibaba.fastjson.*;
import com.alibaba.fastjson.parser.Feature;

import java.io.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.text.*;
import java.util.*;

final class Store {
    static final String F = "http://file.app-host.example/study/";
    static final List<String> KINDS = Arrays.asList("single", "judge", "multiple");

    final String seedPath;
    List<JSONObject> levels, classes, students, banners, books, tasks, activities, papers, versions, reactions;
    final List<JSONObject> comments = new ArrayList<>(), stats = new ArrayList<>(), sms = new ArrayList<>(),
            ledger = new ArrayList<>(), calls = new ArrayList<>();
    final Map<String, JSONObject> attempts = new LinkedHashMap<>(), codes = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Random rnd = new Random();
    private int seq;

    Store(String seedPath) throws IOException {
        this.seedPath = seedPath;
        load();
    }

    void load() throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8), Feature.OrderedField);
        levels = list(seed, "levels");
        classes = list(seed, "classes");
        students = list(seed, "students");
        banners = list(seed, "banners");
        books = list(seed, "books");
        tasks = list(seed, "tasks");
        activities = list(seed, "activities");
        papers = list(seed, "papers");
        versions = list(seed, "versions");
        reactions = list(seed, "reactions");
        for (List<?> l : Arrays.<List<?>>asList(comments, stats, sms, ledger, calls)) l.clear();
        attempts.clear();
        codes.clear();
        uploads.clear();
        seq = 100;
        for (JSONObject s : students) s.putIfAbsent("shelf", new JSONArray());
        for (JSONObject rx : reactions) {
            for (JSONObject c : list(rx, "comments")) {
                c.put("id", "" + (++seq));
                c.put("reactionId", rx.getString("id"));
                comments.add(c);
            }
            rx.remove("comments");
            rx.putIfAbsent("likes", new JSONArray());
            rx.putIfAbsent("images", new JSONArray());
        }
    }

    static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = o == null ? null : o.getJSONArray(key);
        for (int i = 0; a != null && i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static JSONObject find(List<JSONObject> l, String k, String v) {
        if (v != null) for (JSONObject o : l) if (v.equals(o.getString(k))) return o;
        return null;
    }

    /** An ordered JSON object from key/value pairs; null values are left out. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject env(int status, String message) { return obj("status", status, "message", message); }

    static JSONObject ok(String message, Object returnObject) { return obj("status", 0, "message", message, "returnObject", returnObject); }

    /** No "returenList" key at all when the page is empty: the client reads that as "no more". */
    static JSONObject okList(List<?> l) { return obj("status", 0, "message", l.isEmpty() ? "没有更多了" : "ok", "returenList", l.isEmpty() ? null : l); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()); }

    static <T> List<T> page(List<T> l, int pageNo, int pageSize) {
        int from = (Math.max(pageNo, 1) - 1) * pageSize;
        return from >= l.size() ? new ArrayList<T>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + pageSize)));
    }

    JSONObject student(String id) { return find(students, "id", id); }

    JSONObject book(String id) { return find(books, "id", id); }

    JSONObject level(int points) {
        JSONObject best = null;
        for (JSONObject l : levels) if (points >= l.getIntValue("fromPoint")) best = l;
        return best;
    }

    JSONObject shelfEntry(JSONObject s, String bookId, boolean create) {
        JSONObject e = find(list(s, "shelf"), "bookId", bookId);
        if (e != null || !create || book(bookId) == null) return e;
        s.getJSONArray("shelf").add(e = obj("bookId", bookId, "percent", 0));
        return e;
    }

    void addPoints(JSONObject s, int points, String reason) {
        s.put("points", s.getIntValue("points") + points);
        ledger.add(obj("studentId", s.getString("id"), "points", points, "reason", reason, "createDate", now()));
    }

    JSONObject studentJson(JSONObject s) {
        JSONObject c = find(classes, "id", s.getString("classId")), lv = level(s.getIntValue("points"));
        return obj("id", s.getString("id"), "name", s.getString("name"), "nickname", s.getString("nickname"),
                "stdCode", s.getString("stdCode"), "phone", s.getString("phone"), "stdAvatar", s.getString("avatar"),
                "schoolClass", c == null ? null : obj("id", c.getString("id"), "title", c.getString("title"), "school", obj("name", c.getString("school"))),
                "euser", obj("point", s.getIntValue("points")),
                "tLevel", lv == null ? null : new JSONObject(new LinkedHashMap<String, Object>(lv)));
    }

    JSONObject bookJson(JSONObject b, boolean media) {
        String id = b.getString("id"), cover = F + "files/cover/" + id + ".png";
        JSONObject o = obj("bookId", id, "bookName", b.getString("name"), "author", b.getString("author"), "coverUrl", cover);
        if (!media) return o;
        JSONArray mp3 = new JSONArray(), mp4 = new JSONArray();
        for (JSONObject m : list(b, "media")) {
            boolean v = "mp4".equals(m.getString("type"));
            (v ? mp4 : mp3).add(obj("mediaId", m.getLongValue("id"), "mediaName", m.getString("name"), "mediaType", v ? 2 : 1,
                    "path", F + "files/media/" + m.getString("id") + "." + m.getString("type"), "coverUrl", cover, "bookId", id));
        }
        o.put("mp3List", mp3);
        o.put("mp4List", mp4);
        return o;
    }

    // ---- account ----

    Object login(StubServer.Req r) {
        JSONObject s = find(students, "code", r.p("code"));
        if (s == null) return env(1, "用户不存在");
        if (!s.getString("password").equals(r.p("password"))) return env(2, "密码错误");
        return ok("登录成功", studentJson(s));
    }

    /** Password, nickname and avatar, whichever is sent. */
    Object update(StubServer.Req r) {
        JSONObject s = student(r.p("studentId"));
        if (s == null) return env(1, "用户不存在");
        if (r.p("nickname").length() > 10) return env(1, "昵称过长");
        boolean any = false;
        for (String k : new String[]{"password", "nickname", "avatar"}) {
            if (r.p(k).isEmpty()) continue;
            s.put(k, r.p(k));
            any = true;
        }
        return any ? ok("更新成功", studentJson(s)) : env(1, "没有要更新的内容");
    }

    Object getCode(StubServer.Req r) {
        JSONObject s = find(students, "code", r.p("userName"));
        if (s == null) return env(1, "用户不存在");
        if (!r.p("phone").equals(s.getString("phone"))) return env(2, "手机号与账号不符");
        String code = String.format(Locale.ROOT, "%06d", rnd.nextInt(1000000));
        codes.put(r.p("userName"), obj("userName", r.p("userName"), "phone", r.p("phone"), "code", code));
        sms.add(obj("phone", r.p("phone"), "text", "验证码 " + code, "createDate", now()));
        return obj("status", 0, "message", "验证码已发送", "code", code);
    }

    Object sendPassword(StubServer.Req r) {
        JSONObject c = codes.get(r.p("userName")), s = find(students, "code", r.p("userName"));
        if (s == null || c == null || !c.getString("code").equals(r.p("code")) || !c.getString("phone").equals(r.p("phone")))
            return env(1, "验证码错误");
        String pw = String.format(Locale.ROOT, "%06d", rnd.nextInt(1000000));
        s.put("password", pw);
        codes.remove(r.p("userName"));
        sms.add(obj("phone", r.p("phone"), "text", "新密码 " + pw, "createDate", now()));
        return env(0, "密码已经短信发送，请查收");
    }

    Object banners(StubServer.Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject b : banners)
            if (b.getString("code").equals(r.p("code")))
                l.add(obj("id", b.getLongValue("id"), "imageUrl", F + "files/banner/" + b.getString("id") + ".png"));
        return okList(l);
    }

    Object latestVersion(StubServer.Req r) {
        JSONObject v = null;
        for (JSONObject x : versions)
            if (x.getString("appKey").equals(r.p("appKey")) && (v == null || x.getIntValue("applevel") > v.getIntValue("applevel"))) v = x;
        if (v == null) return env(1, "没有版本信息");
        return obj("status", 0, "message", "ok", "applevel", v.getIntValue("applevel"), "versionName", v.getString("versionName"),
                "appdesc", v.getString("appdesc"), "downLoad", F + "files/apk/" + v.getString("file"));
    }

    // ---- books, statistics ----

    Object bookList(StubServer.Req r) {
        JSONObject s = student(r.p("studentId"));
        if (s == null) return env(1, "用户不存在");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject e : list(s, "shelf")) {
            JSONObject b = book(e.getString("bookId"));
            if (b == null) continue;
            JSONObject o = bookJson(b, false);
            o.put("percent", e.getIntValue("percent"));
            l.add(o);
        }
        return okList(page(l, r.i("pageNo", 1), Math.max(1, r.i("pageSize", 9))));
    }

    Object bookDetail(StubServer.Req r) {
        JSONObject b = book(r.p("bookId"));
        return b == null ? env(1, "图书不存在") : ok("ok", bookJson(b, true));
    }

    /** Statistics, recorded as sent; download puts the book on the shelf, the reading rate sets its percent. */
    Object stat(String kind, StubServer.Req r) {
        JSONObject e = obj("kind", kind, "createDate", now());
        e.putAll(r.flat());
        stats.add(e);
        boolean read = "readTime".equals(kind);
        String bookId = r.p(read ? "bookID" : "bookId");
        JSONObject s = student(r.p(read ? "userID" : "userId"));
        if (s == null || book(bookId) == null) return env(1, "用户或图书不存在");
        if ("download".equals(kind)) shelfEntry(s, bookId, true);
        if ("readRate".equals(kind)) shelfEntry(s, bookId, true).put("percent", Math.max(0, Math.min(100, r.i("rate", 0))));
        return env(0, "ok");
    }

    // ---- exams ----

    /** Starts an attempt; a task or activity with no paper gives a paper with no questions. */
    String paper(StubServer.Req r, boolean act) {
        JSONObject o = find(act ? activities : tasks, "id", r.p("taskId"));
        JSONObject paper = o == null ? null : find(papers, "id", o.getString("paperId")), s = student(r.p("studentId"));
        if (paper == null || s == null) return "<paper></paper>";
        String id = "A" + (++seq);
        attempts.put(id, obj("id", id, "studentId", s.getString("id"), "paperId", paper.getString("id"), "taskId", o.getString("id"),
                "bookId", o.getString("bookId"), "kind", act ? "activity" : "task", "status", "open", "startDate", now(), "answers", obj()));
        return Pages.paperXml(paper, id);
    }

    JSONObject question(JSONObject paper, String qstId) { return find(list(paper, "questions"), "id", qstId); }

    /** Multiple choice: the same set of letters in any order; otherwise the exact answer. */
    static boolean correct(JSONObject q, String checked) {
        char[] a = q.getString("answer").toCharArray(), c = checked.trim().toCharArray();
        if ("multiple".equals(q.getString("type"))) {
            Arrays.sort(a);
            Arrays.sort(c);
        }
        return Arrays.equals(a, c);
    }

    Object saveAnswer(StubServer.Req r) {
        JSONObject a = attempts.get(r.p("actionId"));
        if (a == null) return env(1, "考试不存在");
        if (!"open".equals(a.getString("status"))) return env(1, "试卷已提交");
        JSONObject q = question(find(papers, "id", a.getString("paperId")), r.p("qstId"));
        if (q == null) return env(1, "题目不存在");
        boolean ok = correct(q, r.p("checked"));
        a.getJSONObject("answers").put(q.getString("id"), obj("qstId", q.getString("id"), "checked", r.p("checked"),
                "value", r.p("value"), "correct", ok, "score", ok ? q.getIntValue("score") : 0));
        return ok(ok ? "回答正确" : "回答错误", ok ? "1" : "0");
    }

    /** Commit (also "back"): closes the attempt once. Always status 0 (the client's other branch crashes). */
    Object commit(StubServer.Req r) {
        JSONObject a = attempts.get(r.p("actionId"));
        if (a == null || !a.getString("studentId").equals(r.p("studentId"))) return env(0, "考试不存在");
        if ("open".equals(a.getString("status"))) {
            JSONObject paper = find(papers, "id", a.getString("paperId"));
            int score = 0, total = 0;
            for (JSONObject q : list(paper, "questions")) total += q.getIntValue("score");
            for (Object v : a.getJSONObject("answers").values()) score += ((JSONObject) v).getIntValue("score");
            a.putAll(obj("status", "closed", "endDate", now(), "score", score, "total", total));
            if (score > 0) addPoints(student(a.getString("studentId")), score, "测验：" + paper.getString("title"));
        }
        return ok("提交成功", Pages.reportUrl(a));
    }

    // ---- uploads, reactions ----

    /** File part "uploadFile" (or the first file part); fields "folder" and "postfix" are optional. */
    Object upload(StubServer.Req r) {
        String field = r.files.containsKey("uploadFile") ? "uploadFile" : r.files.isEmpty() ? null : r.files.keySet().iterator().next();
        if (field == null || r.files.get(field).length == 0) return env(1, "没有文件");
        String folder = r.p("folder").replaceAll("[^A-Za-z0-9_-]", ""), ext = r.p("postfix").replaceAll("[^A-Za-z0-9]", "");
        String fn = r.fileNames.get(field);
        if (ext.isEmpty() && fn.lastIndexOf('.') >= 0) ext = fn.substring(fn.lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9]", "");
        String path = "upload/" + (folder.isEmpty() ? "upload" : folder) + "/" + (++seq) + "." + (ext.isEmpty() ? "png" : ext);
        uploads.put(path, r.files.get(field));
        return obj("status", 0, "message", "上传成功", "filePath", path);
    }

    /** The reaction with its images (repeated apath); 5 points to its writer. */
    Object submit(StubServer.Req r, boolean task) {
        JSONObject s = student(r.p("studentId"));
        if (s == null) return env(1, "用户不存在");
        if (find(task ? tasks : activities, "id", r.p("objectId")) == null) return env(1, task ? "任务不存在" : "活动不存在");
        if (book(r.p("bookId")) == null) return env(1, "图书不存在");
        if (r.p("name").trim().isEmpty() || r.p("info").trim().isEmpty()) return env(1, "标题和内容不能为空");
        JSONArray imgs = new JSONArray();
        for (String p : r.all("apath")) if (!p.isEmpty()) imgs.add(p);
        JSONObject rx = obj("id", "" + (++seq), "studentId", r.p("studentId"), "bookId", r.p("bookId"), "objectId", r.p("objectId"),
                "fromType", r.p("fromType"), "name", r.p("name"), "info", r.p("info"), "createDate", now(), "images", imgs, "likes", new JSONArray());
        reactions.add(rx);
        addPoints(s, 5, "提交：" + rx.getString("name"));
        return ok("已提交", rx.getString("id"));
    }

    List<JSONObject> commentsOf(String reactionId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : comments) if (c.getString("reactionId").equals(reactionId)) l.add(c);
        return l;
    }

    /** A ReadReactionStat as seen by studentId: counts as numeric strings, isLike "true"/"false". */
    JSONObject reactionStat(JSONObject rx, String studentId) {
        List<JSONObject> cs = commentsOf(rx.getString("id"));
        boolean liked = rx.getJSONArray("likes").contains(studentId);
        int mine = 0;
        for (JSONObject c : cs) if (c.getString("studentId").equals(studentId)) mine++;
        JSONArray imgs = new JSONArray();
        for (Object p : rx.getJSONArray("images")) imgs.add(F + p);
        JSONObject rr = obj("likeSum", "" + rx.getJSONArray("likes").size(), "commentSum", "" + cs.size(), "isLike", "" + liked, "images", imgs);
        for (String k : new String[]{"id", "name", "info", "createDate", "fromType", "objectId", "studentId", "bookId"}) rr.put(k, rx.getString(k));
        JSONObject st = student(rx.getString("studentId")), b = book(rx.getString("bookId"));
        return obj("readReaction", rr, "myVote", liked ? 1 : 0, "myRecommend", mine, "recommendSize", cs.size(),
                "student", st == null ? null : studentJson(st), "book", b == null ? null : bookJson(b, false));
    }

    /** Keyword in title, text, writer or book; type 0 newest, 1 most liked, 2 most commented; 10 a page. */
    Object reactionList(StubServer.Req r) {
        String kw = r.p("keyword").trim().toLowerCase(Locale.ROOT);
        final int type = r.i("type", 0);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject rx : reactions) {
            JSONObject st = student(rx.getString("studentId")), b = book(rx.getString("bookId"));
            String hay = rx.getString("name") + " " + rx.getString("info") + " " + (st == null ? "" : st.getString("nickname")) + " " + (b == null ? "" : b.getString("name"));
            if (hay.toLowerCase(Locale.ROOT).contains(kw)) l.add(rx);
        }
        Collections.reverse(l); // the sort is stable: among equals the later added comes first
        Collections.sort(l, (x, y) -> {
            int c = type == 1 ? y.getJSONArray("likes").size() - x.getJSONArray("likes").size()
                    : type == 2 ? commentsOf(y.getString("id")).size() - commentsOf(x.getString("id")).size() : 0;
            return c != 0 ? c : y.getString("createDate").compareTo(x.getString("createDate"));
        });
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rx : page(l, r.i("pageNo", 1), Math.max(1, r.i("pageSize", 10)))) out.add(reactionStat(rx, r.p("studentId")));
        return okList(out);
    }

    Object reactionDetail(StubServer.Req r) {
        JSONObject rx = find(reactions, "id", r.p("id"));
        return rx == null ? env(1, "读后感不存在") : ok("ok", reactionStat(rx, r.p("studentId")));
    }

    /** Toggles this student's like. */
    Object like(StubServer.Req r) {
        JSONObject rx = find(reactions, "id", r.p("id"));
        String sid = r.p("studentId");
        if (rx == null || student(sid) == null) return env(1, "读后感或用户不存在");
        boolean had = rx.getJSONArray("likes").remove(sid);
        if (!had) rx.getJSONArray("likes").add(sid);
        return ok(had ? "取消点赞成功" : "点赞成功", reactionStat(rx, sid));
    }

    Object comment(StubServer.Req r) {
        JSONObject rx = find(reactions, "id", r.p("id"));
        String sid = r.p("studentId"), info = r.p("info").trim();
        if (rx == null || student(sid) == null) return env(1, "读后感或用户不存在");
        if (info.isEmpty() || info.length() > 180) return env(1, "评论内容须为1到180个字");
        comments.add(obj("id", "" + (++seq), "reactionId", rx.getString("id"), "studentId", sid, "info", info, "createDate", now()));
        return ok("评价成功", reactionStat(rx, sid));
    }

    // ---- files of the file host, under /study/ ----

    byte[] file(String rel) throws IOException {
        if (uploads.containsKey(rel)) return uploads.get(rel);
        String[] p = rel.split("/");
        if (p.length != 3 || !"files".equals(p[0]) || p[2].indexOf('.') < 0) return null;
        String id = p[2].substring(0, p[2].lastIndexOf('.')), ext = p[2].substring(p[2].lastIndexOf('.') + 1);
        JSONObject o;
        switch (p[1]) {
            case "cover": return (o = book(id)) == null || !"png".equals(ext) ? null : Pages.png(48, 64, o.getString("color"));
            case "banner": return (o = find(banners, "id", id)) == null ? null : Pages.png(72, 128, o.getString("color"));
            case "avatar": return student(id) == null ? null : Pages.png(32, 32, Integer.toHexString((id.hashCode() * 0x3F1F7) & 0xFFFFFF | 0x404040));
            case "book": return (o = book(id)) == null || !"zip".equals(ext) ? null : Pages.bookZip(o);
            case "apk": return find(versions, "file", p[2]) == null ? null : Pages.placeholder(rel, 1024);
            case "media":
                for (JSONObject b : books)
                    if ((o = find(list(b, "media"), "id", id)) != null) return ext.equals(o.getString("type")) ? Pages.placeholder(rel, 2048) : null;
                return null;
            default: return null;
        }
    }

    // ---- admin ----

    void logCall(String host, StubServer.Req r) {
        calls.add(obj("method", r.method, "host", host, "path", r.path, "query", r.query, "params", r.flat(), "files", r.files.isEmpty() ? null : r.fileNames));
        if (calls.size() > 1000) calls.remove(0);
    }

    Object state(String key) {
        List<JSONObject> answers = new ArrayList<>();
        for (JSONObject a : attempts.values())
            for (Object v : a.getJSONObject("answers").values()) {
                JSONObject x = obj("actionId", a.getString("id"), "studentId", a.getString("studentId"));
                x.putAll((JSONObject) v);
                answers.add(x);
            }
        Map<String, Integer> up = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> e : uploads.entrySet()) up.put(e.getKey(), e.getValue().length);
        JSONObject all = obj("students", students, "reactions", reactions, "comments", comments, "stats", stats,
                "attempts", new ArrayList<>(attempts.values()), "answers", answers, "uploads", up, "sms", sms,
                "codes", new ArrayList<>(codes.values()), "ledger", ledger, "calls", calls);
        if (key == null || key.isEmpty()) return all;
        return all.containsKey(key) ? all.get(key) : env(1, "unknown key, one of " + all.keySet());
    }
}
