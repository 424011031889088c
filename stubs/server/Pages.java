/*
 * Stands in for the backend's HTML pages, exam-paper XML and files (part of the replacement server, see
 * StubServer): pages built from the Store, each bridge call written as onclick="android.NAME('arg', ...)";
 * book zips holding book/book.epub built from the stored text; solid-colour PNGs; placeholder media bytes.
 */
package server;

import com.alibaba.fastjson.*;

import java.io.*;
import java.nio.charset.*;
import java.util.*;
import java.util.zip.*;

final class Pages {
    private static final String[] TYPE_NAMES = {"单选题", "判断题", "多选题"};
    private static final int[] TYPE_IDS = {82714, 84059, 84063};

    static String h(Object o) {
        return String.valueOf(o == null ? "" : o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A button calling the JS bridge: onclick="android.fn('a', 'b')" (args escaped for JS, then " < > for HTML). */
    static String js(String label, String fn, String... args) {
        StringBuilder b = new StringBuilder();
        for (String a : args)
            b.append(b.length() > 0 ? ", '" : "'").append(a.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;")).append('\'');
        return "<button onclick=\"android." + fn + "(" + b + ")\">" + h(label) + "</button>";
    }

    static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

    static String li(String inner) { return "<div class=\"row\">" + inner + "</div>"; }

    static String name(JSONObject o) {
        return o == null ? "" : o.getString(o.containsKey("nickname") ? "nickname" : o.containsKey("name") ? "name" : "title");
    }

    static String detail(Store st, String bookId, String sid) {
        return js("看书", "openNewWebView", "f/study/mobile/bookDetailH5?bookId=" + bookId + "&studentId=" + sid, name(st.book(bookId)));
    }

    static String reaction(JSONObject rx) { return js(rx.getString("name"), "goReactionDetail", rx.getString("id"), rx.getString("name")); }

    static String reportUrl(JSONObject a) { return "f/study/mobile/examReport?actionId=" + a.getString("id") + "&studentId=" + a.getString("studentId"); }

    /** The page NAME (last path part) built from the store, or null if there is no such page. */
    static String page(Store st, String pageName, StubServer.Req r) {
        String sid = r.p("studentId"), title;
        JSONObject s = st.student(sid);
        StringBuilder b = new StringBuilder();
        switch (pageName) {
            case "index": {
                title = "首页";
                if (s == null) break;
                JSONObject lv = st.level(s.getIntValue("points"));
                b.append("<p>你好，" + h(name(s)) + "</p><p>积分 <span id=\"points\">" + s.getIntValue("points") + "</span> " + h(lv == null ? "" : lv.getString("levelName")) + "</p><h2>我的书架</h2>");
                for (JSONObject e : Store.list(s, "shelf")) b.append(li(h(name(st.book(e.getString("bookId")))) + " 读到" + e.getIntValue("percent") + "% " + detail(st, e.getString("bookId"), sid)));
                b.append(js("读后感广场", "goReactionList"));
                break;
            }
            case "taskList":
            case "myTaskList": {
                title = "taskList".equals(pageName) ? "任务" : "我的任务";
                if (s == null) break;
                for (JSONObject t : st.tasks) {
                    String tid = t.getString("id"), bid = t.getString("bookId");
                    JSONObject done = null;
                    for (JSONObject a : st.attempts.values())
                        if (sid.equals(a.getString("studentId")) && tid.equals(a.getString("taskId")) && "task".equals(a.getString("kind")) && "closed".equals(a.getString("status")))
                            done = a;
                    b.append("<div class=\"row\" id=\"" + h(tid) + "\"><b>" + h(name(t)) + "</b> 截止 " + h(t.getString("endDate")) + " " + detail(st, bid, sid)
                            + (done == null ? " 未完成 " : " 得分 " + done.getIntValue("score") + "/" + done.getIntValue("total") + " " + js("试题报告", "openNewWebView", reportUrl(done), "试题报告"))
                            + (isEmpty(t.getString("paperId")) ? "" : js("测验", "doExame", bid, tid, name(t))) + js("写读后感", "doTaskReaction", tid, bid) + "</div>");
                }
                break;
            }
            case "activityListPage": {
                title = "活动";
                if (s == null) break;
                for (JSONObject a : st.activities) {
                    String aid = a.getString("id"), bid = a.getString("bookId");
                    b.append("<div class=\"row\" id=\"" + h(aid) + "\"><b>" + h(name(a)) + "</b> 截止 " + h(a.getString("endDate")) + " " + detail(st, bid, sid)
                            + (isEmpty(a.getString("paperId")) ? "" : js("答题", "doExameAct", bid, aid, name(a))) + js("写读后感", "doReaction", aid, bid)
                            + js("抄写", "doChaoxie", aid, bid) + js("作文", "doZuowen", aid, bid));
                    for (JSONObject rx : st.reactions) if (aid.equals(rx.getString("objectId"))) b.append(li(reaction(rx)));
                    b.append("</div>");
                }
                b.append(js("读后感广场", "goReactionList"));
                break;
            }
            case "bookDetailH5": {
                JSONObject bk = st.book(r.p("bookId"));
                title = bk == null ? "图书" : name(bk);
                if (bk == null || s == null) break;
                String id = bk.getString("id");
                JSONObject e = st.shelfEntry(s, id, false), full = st.bookJson(bk, true);
                b.append("<img src=\"" + full.getString("coverUrl") + "\"><p>作者 " + h(bk.getString("author")) + "</p><p>" + (e == null ? "未在书架" : "读到" + e.getIntValue("percent") + "%") + "</p>"
                        + js("阅读", "readBook", id, title, Store.F + "files/book/" + id + ".zip") + js("点击统计", "doBookClickStatics", id));
                for (String k : new String[]{"mp3List", "mp4List"})
                    for (JSONObject m : Store.list(full, k))
                        b.append(li(js(m.getString("mediaName"), "mp3List".equals(k) ? "openMp3List" : "openMp4List", title, id, m.getString("mediaId"))));
                b.append("<h2>读后感</h2>");
                for (JSONObject rx : st.reactions) if (id.equals(rx.getString("bookId"))) b.append(li(reaction(rx)));
                break;
            }
            case "huodong-readfeel-detail": {
                JSONObject rx = Store.find(st.reactions, "id", r.p("id"));
                title = rx == null ? "读后感" : rx.getString("name");
                if (rx == null) break;
                JSONObject rd = st.reactionStat(rx, sid).getJSONObject("readReaction");
                b.append("<p>" + h(name(st.student(rx.getString("studentId")))) + " " + h(rd.getString("createDate")) + "</p><p>" + h(rd.getString("info")) + "</p>");
                for (Object img : rd.getJSONArray("images")) b.append("<img src=\"" + h(img) + "\">");
                b.append("<p>点赞 <span id=\"likes\">" + rd.getString("likeSum") + "</span>" + ("true".equals(rd.getString("isLike")) ? "（已赞）" : "")
                        + " 评论 <span id=\"comments\">" + rd.getString("commentSum") + "</span></p>");
                for (JSONObject c : st.commentsOf(rx.getString("id"))) b.append(li(h(name(st.student(c.getString("studentId")))) + "：" + h(c.getString("info"))));
                b.append(js("评论", "goComment", rx.getString("id")) + detail(st, rx.getString("bookId"), sid));
                break;
            }
            case "examReport": {
                JSONObject a = st.attempts.get(r.p("actionId"));
                title = "试题报告";
                if (a == null) break;
                JSONObject paper = Store.find(st.papers, "id", a.getString("paperId"));
                b.append("<p>" + h(name(paper)) + " 得分 <span id=\"score\">" + a.getIntValue("score") + "</span>/" + a.getIntValue("total")
                        + ("open".equals(a.getString("status")) ? " （未提交）" : "") + "</p>");
                for (JSONObject q : Store.list(paper, "questions")) {
                    JSONObject ans = a.getJSONObject("answers").getJSONObject(q.getString("id"));
                    b.append("<div class=\"" + (ans == null ? "none" : ans.getBooleanValue("correct") ? "right" : "wrong") + "\">" + h(q.getString("content"))
                            + " 你的答案 " + h(ans == null ? "-" : ans.getString("checked")) + " 正确答案 " + h(q.getString("answer")) + "</div>");
                }
                b.append(js("完成", "titileFinish", "完成"));
                break;
            }
            case "myReadReact":
                title = "我的读后感";
                for (JSONObject rx : st.reactions) if (sid.equals(rx.getString("studentId"))) b.append(li(h(rx.getString("createDate")) + " " + reaction(rx)));
                break;
            case "myMsg":
                title = "我的消息";
                for (JSONObject rx : st.reactions) {
                    if (!sid.equals(rx.getString("studentId"))) continue;
                    b.append(li("《" + h(rx.getString("name")) + "》获得 " + rx.getJSONArray("likes").size() + " 个赞"));
                    for (JSONObject c : st.commentsOf(rx.getString("id")))
                        if (!sid.equals(c.getString("studentId")))
                            b.append(li(h(name(st.student(c.getString("studentId")))) + " 评论了《" + h(rx.getString("name")) + "》：" + h(c.getString("info")) + " " + reaction(rx)));
                }
                break;
            case "myAccumulate":
                title = "我的积分";
                if (s == null) break;
                b.append("<p>积分 <span id=\"points\">" + s.getIntValue("points") + "</span></p>");
                for (JSONObject e : st.ledger)
                    if (sid.equals(e.getString("studentId"))) b.append(li(h(e.getString("createDate")) + " " + h(e.getString("reason")) + " +" + e.getIntValue("points")));
                break;
            case "read": {
                title = "阅读能力分析";
                int[] n = new int[3], ok = new int[3];
                for (JSONObject a : st.attempts.values()) {
                    if (!sid.equals(a.getString("studentId"))) continue;
                    for (Object v : a.getJSONObject("answers").values()) {
                        JSONObject ans = (JSONObject) v, q = st.question(Store.find(st.papers, "id", a.getString("paperId")), ans.getString("qstId"));
                        int k = q == null ? -1 : Store.KINDS.indexOf(q.getString("type"));
                        if (k < 0) continue;
                        n[k]++;
                        ok[k] += ans.getBooleanValue("correct") ? 1 : 0;
                    }
                }
                for (int k = 0; k < 3; k++) b.append(li(TYPE_NAMES[k] + " 答对 " + ok[k] + "/" + n[k]));
                break;
            }
            case "read_cz":
                title = "阅读能力成长";
                for (JSONObject a : st.attempts.values())
                    if (sid.equals(a.getString("studentId")) && "closed".equals(a.getString("status")))
                        b.append(li(h(a.getString("endDate")) + " " + h(name(Store.find(st.papers, "id", a.getString("paperId")))) + " " + a.getIntValue("score") + "/" + a.getIntValue("total")));
                break;
            case "read_ydl":
            case "read_sd": {
                boolean ydl = "read_ydl".equals(pageName);
                title = ydl ? "有效阅读回顾" : "阅读时段";
                if (s == null) break;
                Map<String, Long> ms = new LinkedHashMap<>();
                for (JSONObject e : st.stats)
                    if ("readTime".equals(e.getString("kind")) && sid.equals(e.getString("userID"))) {
                        String key = ydl ? e.getString("bookID") : e.getString("createDate").substring(11, 13) + ":00";
                        ms.put(key, (ms.containsKey(key) ? ms.get(key) : 0L) + e.getLongValue("pageTime"));
                    }
                if (!ydl) {
                    for (Map.Entry<String, Long> e : ms.entrySet()) b.append(li(h(e.getKey()) + " " + e.getValue() / 60000 + "分钟"));
                    break;
                }
                int finished = 0;
                for (JSONObject e : Store.list(s, "shelf")) {
                    Long t = ms.get(e.getString("bookId"));
                    finished += e.getIntValue("percent") >= 100 ? 1 : 0;
                    b.append(li(h(name(st.book(e.getString("bookId")))) + " 读到" + e.getIntValue("percent") + "% 用时" + (t == null ? 0 : t / 60000) + "分钟"));
                }
                b.append("<p>读完 <span id=\"finished\">" + finished + "</span> 本</p>");
                break;
            }
            case "read_jl":
                title = "评价记录";
                for (JSONObject c : st.comments)
                    if (sid.equals(c.getString("studentId")))
                        b.append(li(h(c.getString("createDate")) + " 《" + h(name(Store.find(st.reactions, "id", c.getString("reactionId")))) + "》 " + h(c.getString("info"))));
                break;
            default:
                return null;
        }
        if (b.length() == 0) b.append("<p class=\"empty\">").append(s == null && !sid.isEmpty() ? "用户不存在" : "暂无内容").append("</p>");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + h(title) + "</title></head><body><h1>" + h(title) + "</h1>" + b + "</body></html>";
    }

    /** The paper as SectionManager.setSection reads it (Jsoup HTML parser: no real HTML tag names). */
    static String paperXml(JSONObject paper, String actionId) {
        StringBuilder b = new StringBuilder("<paper><papertitle>" + h(paper.getString("title")) + "</papertitle><actionid>" + h(actionId) + "</actionid>");
        List<JSONObject> qs = Store.list(paper, "questions");
        for (int k = 0; k < 3; k++) {
            StringBuilder g = new StringBuilder();
            for (JSONObject q : qs) {
                if (!Store.KINDS.get(k).equals(q.getString("type"))) continue;
                g.append("<question><typeid>" + TYPE_IDS[k] + "</typeid><qstid>" + h(q.getString("id")) + "</qstid><orderid>" + (qs.indexOf(q) + 1)
                        + "</orderid><questioncontent>" + h(q.getString("content")) + "</questioncontent>");
                JSONObject opts = q.getJSONObject("options");
                if (k != 1 && opts != null) { // judge questions get their options from the client
                    g.append("<options>");
                    for (Map.Entry<String, Object> o : opts.entrySet()) g.append("<opt optionIndex=\"" + h(o.getKey()) + "\">" + h(o.getValue()) + "</opt>");
                    g.append("</options>");
                }
                g.append("<answer>" + h(q.getString("answer")) + "</answer><score>" + q.getIntValue("score") + "</score></question>");
            }
            if (g.length() > 0) b.append("<type type_name=\"" + TYPE_NAMES[k] + "\">" + g + "</type>");
        }
        return b.append("</paper>").toString();
    }

    static String mime(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".zip") ? "application/zip"
                : p.endsWith(".mp3") ? "audio/mpeg" : p.endsWith(".mp4") ? "video/mp4" : p.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
    }

    /** Placeholder media bytes: a type marker, the path, then a repeating pattern up to size. */
    static byte[] placeholder(String path, int size) {
        byte[] head = ((path.toLowerCase().endsWith(".mp3") ? "ID3" : "\0\0\0\u0018ftypisom") + " placeholder " + path + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[Math.max(size, head.length)];
        for (int i = 0; i < b.length; i++) b[i] = i < head.length ? head[i] : (byte) (i * 31);
        return b;
    }

    /** A w x h PNG of one colour (hex RRGGBB). */
    static byte[] png(int w, int h, String hex) throws IOException {
        int rgb = Integer.parseInt(hex == null || hex.isEmpty() ? "888888" : hex, 16);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(d, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** The download of a book: a zip with the single entry book/book.epub. */
    static byte[] bookZip(JSONObject book) throws IOException { return zip(new Object[][]{{"book/book.epub", epub(book)}}); }

    /** A zip of name/content pairs (byte[] or String); an entry "mimetype" is stored uncompressed, as EPUB wants. */
    static byte[] zip(Object[][] entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (Object[] e : entries) {
                byte[] data = e[1] instanceof byte[] ? (byte[]) e[1] : ((String) e[1]).getBytes(StandardCharsets.UTF_8);
                ZipEntry ze = new ZipEntry((String) e[0]);
                if ("mimetype".equals(e[0])) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    ze.setMethod(ZipEntry.STORED);
                    ze.setSize(data.length);
                    ze.setCrc(crc.getValue());
                }
                z.putNextEntry(ze);
                z.write(data);
            }
        }
        return out.toByteArray();
    }

    /** A minimal EPUB (mimetype stored first, container, OPF, one XHTML chapter) from the book's text. */
    static byte[] epub(JSONObject book) throws IOException {
        String id = "book-" + book.getString("id"), t = h(book.getString("name")), a = h(book.getString("author"));
        StringBuilder text = new StringBuilder();
        for (Object p : book.containsKey("text") ? book.getJSONArray("text") : Collections.singletonList(book.get("name"))) text.append("<p>" + h(p) + "</p>");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        return zip(new Object[][]{{"mimetype", "application/epub+zip"},
                {"META-INF/container.xml", xml + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                        + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                {"OEBPS/content.opf", xml + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"bid\">"
                        + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + t + "</dc:title><dc:creator>" + a
                        + "</dc:creator><dc:language>zh</dc:language><dc:identifier id=\"bid\">" + id + "</dc:identifier></metadata>"
                        + "<manifest><item id=\"c1\" href=\"text.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                        + "<spine><itemref idref=\"c1\"/></spine></package>"},
                {"OEBPS/text.xhtml", xml + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + t + "</title></head><body><h1>" + t
                        + "</h1>" + text + "</body></html>"}});
    }
}
