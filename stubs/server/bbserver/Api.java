/*
 * Requests reach one shared in-memory state: call puts the request's params and uploads in fields,
 * route switches on the "m/a" key and returns an R envelope or, for share pages, an HTML String,
 * and a thrown Fail becomes an envelope carrying its status. call, sns and debug are synchronized
 * on the Api object, so requests that go through them run one at a time over the shared maps. The
 * cfg map gives operator content and settings such as review, hot_comments, gag_reports and
 * version.
 */
package bbserver;

import static java.util.stream.Collectors.toList;


import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Server replacement: every m/a pair the app calls, over one in-memory store. Operator
 * content (categories, banners, topics, notices, version) comes from the data file (cfg).
 */
class Api {
  static class R extends LinkedHashMap<String, Object> {
    R(Object... kv) {
      for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]);
    }

    String s(String k) {
      Object v = get(k);
      return v == null ? "" : v.toString();
    }

    int i(String k) {
      return num(s(k));
    }
  }

  static class Reply {
    String body;
    boolean html;
    String cookie;
  }

  static class Fail extends RuntimeException {
    final int status;

    Fail(int status, String info) {
      super(info);
      this.status = status;
    }
  }

  final Map<String, Object> cfg;
  final Random rnd = new Random();
  Map<String, R> users, programs, comments, pending, hostpics, texts, sounds, clips;
  List<R> notices, feedback, applies;
  Map<String, String> codes, resetCodes, sessions, wxTokens;
  Map<String, Integer> votes, online, shares, seq;
  Map<String, Set<String>> reporters;
  Set<String> likes, follows, reports;
  Map<String, LinkedHashMap<String, Long>> history;
  Map<String, String> p;
  Map<String, String> up;
  String cookie;
  long started = now();
  long lastSt;

  Api(Map<String, Object> cfg) {
    this.cfg = cfg;
    reset();
  }

  final void reset() {
    users = new LinkedHashMap<>(); programs = new LinkedHashMap<>(); comments = new LinkedHashMap<>();
    pending = new HashMap<>(); hostpics = new LinkedHashMap<>(); texts = new LinkedHashMap<>();
    sounds = new LinkedHashMap<>(); clips = new LinkedHashMap<>();
    notices = new ArrayList<>(); feedback = new ArrayList<>(); applies = new ArrayList<>();
    codes = new HashMap<>(); resetCodes = new HashMap<>(); sessions = new HashMap<>(); wxTokens = new HashMap<>();
    votes = new HashMap<>(); online = new HashMap<>(); shares = new HashMap<>(); seq = new HashMap<>();
    reporters = new HashMap<>(); likes = new HashSet<>(); follows = new LinkedHashSet<>();
    reports = new HashSet<>(); history = new HashMap<>();
  }

  // --- helpers

  static long now() { return System.currentTimeMillis() / 1000; }

  /** A program's time: a second after the last one at least, so lists paged by st neither skip nor repeat a program. */
  synchronized long stamp() { return lastSt = Math.max(now(), lastSt + 1); }

  static int num(String s) { return (int) lng(s); }

  static long lng(String s) {
    try {
      return Long.parseLong(s.trim());
    } catch (Exception e) {
      return 0;
    }
  }

  static boolean today(long sec) {
    return java.time.Instant.ofEpochSecond(sec).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now());
  }

  String next(String table) { return String.valueOf(seq.merge(table, 1, Integer::sum)); }

  String p(String k) { return p.getOrDefault(k, ""); }

  int pi(String k) { return num(p(k)); }

  static R env(int status, String info, Object data) { return new R("status", status, "info", info, "data", data); }

  static R ok(Object data) { return env(1, "成功", data); }

  static R done(String info) { return env(1, info, ""); }

  static Fail fail(String info) { return new Fail(0, info); }

  R user(String id) { return id == null ? null : users.get(id.trim()); }

  R need(String id) {
    R u = user(id);
    if (u == null) throw fail("请先登录");
    return u;
  }

  void required(String... keys) {
    for (String k : keys) if (p(k).trim().isEmpty()) throw fail("请填写" + k);
  }

  Object cfg(String k, Object def) { return cfg.getOrDefault(k, def); }

  @SuppressWarnings("unchecked")
  List<Map<String, Object>> cfgList(String k) { return (List<Map<String, Object>>) cfg(k, new ArrayList<>()); }

  int cfgInt(String k, int def) { return num(String.valueOf(cfg(k, def))); }

  String code(Map<String, String> store, String tel) {
    String c = String.valueOf(1000 + rnd.nextInt(9000));
    store.put(tel, c);
    return c;
  }

  /** Slice [prev, prev+next) and mark the last row of the whole result with over/is_over="1". */
  static List<R> page(List<R> rows, int prev, int next) {
    if (next <= 0) next = 10;
    for (int i = 0; i < rows.size(); i++) {
      String o = i == rows.size() - 1 ? "1" : "0";
      rows.get(i).put("over", o);
      rows.get(i).put("is_over", o);
    }
    int a = Math.max(0, Math.min(prev, rows.size()));
    return new ArrayList<>(rows.subList(a, Math.min(rows.size(), a + next)));
  }

  static <T> List<T> take(List<T> l, int n) { return new ArrayList<>(l.subList(0, Math.min(n, l.size()))); }

  /** Recommended anchors as the screens show them: whole groups of four. */
  static <T> List<T> fours(List<T> l) { return take(l, l.size() / 4 * 4); }

  // --- views of the store

  /** The data file's category with this id or name, or null. */
  Map<String, Object> cat(String id) {
    for (Map<String, Object> c : cfgList("categories"))
      if (String.valueOf(c.get("id")).equals(id) || String.valueOf(c.get("name")).equals(id)) return c;
    return null;
  }

  String catName(String id) {
    Map<String, Object> c = cat(id);
    return c == null ? "" : String.valueOf(c.get("name"));
  }

  List<R> published() {
    return programs.values().stream().filter(x -> x.s("status").equals("1"))
        .sorted(Comparator.comparingLong((R x) -> -lng(x.s("st"))).thenComparing(x -> -x.i("id")))
        .collect(toList());
  }

  List<R> commentsOf(Predicate<R> f) {
    List<R> l = comments.values().stream().filter(f).collect(toList());
    Collections.reverse(l);
    return l;
  }

  int side(String pid, String uid) { return votes.getOrDefault(pid + ":" + uid, 0); }

  int[] tally(String pid) {
    int[] t = new int[3];
    for (Map.Entry<String, Integer> e : votes.entrySet())
      if (e.getKey().startsWith(pid + ":")) t[e.getValue()]++;
    return t;
  }

  long followers(String aid) { return follows.stream().filter(f -> f.endsWith(">" + aid)).count(); }

  boolean follows(String uid, String aid) { return follows.contains(uid + ">" + aid); }

  List<R> programsOf(String aid) {
    return published().stream().filter(x -> x.s("anchor").equals(aid)).collect(toList());
  }

  String anchorCat(R u) {
    for (R x : programsOf(u.s("userid"))) if (!x.s("cid").isEmpty()) return x.s("cid");
    return "";
  }

  long commentsOn(String aid) {
    Set<String> pids = programs.values().stream().filter(x -> x.s("anchor").equals(aid))
        .map(x -> x.s("id")).collect(java.util.stream.Collectors.toSet());
    return comments.values().stream().filter(c -> pids.contains(c.s("programid"))).count();
  }

  /** A user as the client's User object (everything but the password). */
  R uv(R u, String me) {
    R r = new R();
    r.putAll(u);
    r.remove("pwd");
    String id = u.s("userid");
    String cid = anchorCat(u);
    r.put("catid", cid);
    r.put("catname", catName(cid));
    r.put("gzcount", String.valueOf(followers(id)));
    r.put("gzstatus", follows(me, id) ? "1" : "0");
    r.put("selfcount", String.valueOf(programsOf(id).size()));
    r.put("hotcount", String.valueOf(commentsOn(id)));
    r.put("bige", String.valueOf(comments.values().stream().filter(c -> c.s("userid").equals(id)).count()));
    r.put("isfirst", 0);
    return r;
  }

  /** An anchor row (tuijian, list get_a, guanzhulist, guanzhustatus). */
  R arow(R u, String me) {
    R v = uv(u, me);
    String id = u.s("userid");
    List<R> ps = programsOf(id);
    return new R("userid", id, "nickname", u.s("nickname"), "pic", u.s("pic"), "userpic", u.s("pic"),
        "voice", u.s("voice"), "voicetime", u.s("voicetime"), "soundtime", u.s("voicetime"),
        "is_voice", u.s("voice").isEmpty() ? "0" : "1", "catid", v.s("catid"), "catname", v.s("catname"),
        "gzcount", v.s("gzcount"), "gzstatus", v.s("gzstatus"), "counts", v.s("hotcount"),
        "st", ps.isEmpty() ? u.s("time") : ps.get(0).s("st"), "signature", u.s("signature"),
        "host", u.s("host"), "over", "0", "is_over", "0");
  }

  List<R> anchors(String me) {
    return users.values().stream().filter(u -> u.s("host").equals("1"))
        .sorted(Comparator.comparingLong((R u) -> -followers(u.s("userid"))).thenComparing(u -> u.i("userid")))
        .map(u -> arow(u, me)).collect(toList());
  }

  /** A program row: every key any screen's program model (Progr and the others) reads. */
  R prow(R x) {
    String pid = x.s("id");
    R u = user(x.s("anchor"));
    int[] t = tally(pid);
    long n = comments.values().stream().filter(c -> c.s("programid").equals(pid)).count();
    long st = lng(x.s("st"));
    boolean hot = n >= cfgInt("hot_comments", 10);
    String apic = u == null ? "" : u.s("pic");
    return new R("id", x.i("id"), "programid", pid, "name", x.s("name"), "info", x.s("info"),
        "type", x.s("type"), "typename", x.s("typename"), "cid", x.s("cid"), "catname", catName(x.s("cid")),
        "anchor", x.s("anchor"), "anchorname", u == null ? "" : u.s("nickname"), "anchorpic", apic,
        "userpic", apic, "hostid", x.s("anchor"), "pic", x.s("pic"),
        "MP3", x.s("mp3"), "mp3", x.s("mp3"), "is_talk", x.s("is_talk"), "The_red", x.s("The_red"),
        "The_blue", x.s("The_blue"), "talk_count", n, "talk_count_red", t[1], "talk_count_blue", t[2],
        "total", String.valueOf(n), "st", st, "time", st, "orderid", hot ? 1 : 0, "is_hot", hot ? "1" : "0",
        "is_new", today(st) ? "1" : "0", "num", "0", "jumpType", 0, "commentid", "",
        "duration", x.s("duration"), "status", x.s("status"), "over", "0", "is_over", "0");
  }

  /** The Async Progr lists show `anchor` as text: the anchor's nickname (hostid keeps the id). */
  R prowByName(R x) {
    R r = prow(x);
    r.put("anchor", r.s("anchorname"));
    return r;
  }

  R crow(R c, String me) {
    R u = user(c.s("userid"));
    R x = programs.get(c.s("programid"));
    R re = comments.get(c.s("reid"));
    R ru = re == null ? null : user(re.s("userid"));
    String id = c.s("id");
    long nice = likes.stream().filter(l -> l.endsWith(":" + id)).count();
    return new R("id", c.i("id"), "userid", c.i("userid"), "programid", c.i("programid"),
        "nickname", u == null ? "" : u.s("nickname"), "userpic", u == null ? "" : u.s("pic"),
        "time", lng(c.s("time")), "type", c.s("type"), "issound", c.i("type"),
        "text", c.s("text"), "conment", c.s("text"), "mp3", c.s("mp3"),
        "mp3time", c.s("mp3time"), "reid", c.s("reid"), "statue", "1",
        "usergroup", String.valueOf(side(c.s("programid"), c.s("userid"))),
        "host", x != null && x.s("anchor").equals(c.s("userid")) ? "1" : "0",
        "userhost", u == null ? "0" : u.s("host"), "nice", String.valueOf(nice),
        "is_nice", likes.contains(me + ":" + id) ? "1" : "0", "renickname", ru == null ? "" : ru.s("nickname"),
        "name", x == null ? "" : x.s("name"),
        "pic", x == null ? "" : x.s("pic"), "is_talk", x == null ? "0" : x.s("is_talk"));
  }

  /** Topics of the data file on day +offset: st/et as unix seconds. */
  List<R> topics(int offset) {
    long midnight = LocalDate.now().plusDays(offset).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    List<R> l = new ArrayList<>();
    for (Map<String, Object> t : cfgList("topics")) {
      long st = midnight + minutes(String.valueOf(t.get("start"))) * 60L;
      long et = midnight + minutes(String.valueOf(t.get("end"))) * 60L;
      if (et <= st) et += 86400;
      l.add(new R("id", num(String.valueOf(t.get("id"))), "name", t.getOrDefault("name", ""),
          "pic", t.getOrDefault("pic", ""), "info", t.getOrDefault("info", ""), "mp3", t.getOrDefault("mp3", ""),
          "st", st, "et", et, "time", t.get("start") + "-" + t.get("end"), "type", 0));
    }
    l.sort(Comparator.comparingLong(r -> (Long) r.get("st")));
    return l;
  }

  static int minutes(String hm) {
    String[] a = hm.split(":");
    return num(a[0]) * 60 + (a.length > 1 ? num(a[1]) : 0);
  }

  /** Index in today+tomorrow of the first topic not yet over; -1 if there are none. */
  int current(List<R> all) {
    for (int i = 0; i < all.size(); i++) if ((Long) all.get(i).get("et") > now()) return i;
    return -1;
  }

  void notice(String uid, String title, String info) {
    notices.add(new R("userid", uid, "title", title, "info", info, "type", 1, "time", now()));
  }

  R login(R u) {
    String sid = UUID.randomUUID().toString().replace("-", "");
    sessions.put(sid, u.s("userid"));
    cookie = "BBSID=" + sid;
    return uv(u, u.s("userid"));
  }

  R newUser(String nickname) {
    String id = next("user");
    R u = new R("userid", id, "tel", "", "pwd", "", "nickname", nickname, "sex", "", "birthday", "",
        "signature", "", "pic", "", "bgpic", "", "qqid", "", "qqnickname", "", "wxsessionid", "",
        "wxsessionnickname", "", "sinaid", "", "sinanickname", "", "host", "0", "gag", "0",
        "gagtikme", "", "voice", "", "voicetime", "", "time", now());
    users.put(id, u);
    return u;
  }

  R byTel(String tel) {
    return users.values().stream().filter(u -> !tel.isEmpty() && u.s("tel").equals(tel)).findFirst().orElse(null);
  }

  R addComment(R u, String pid, String type, String text, String mp3, String mp3time, String reid) {
    if (!programs.containsKey(pid)) throw fail("节目不存在");
    if (u.s("gag").equals("1")) throw new Fail(2, "您已被举报禁言！");
    String id = next("comment");
    R c = new R("id", id, "programid", pid, "userid", u.s("userid"), "type", type, "text", text,
        "mp3", mp3, "mp3time", mp3time, "reid", comments.containsKey(reid) ? reid : "0", "time", now());
    comments.put(id, c);
    return c;
  }

  /** A share page (share, share2, share3, cvshare); relative media paths resolve under the page's prefix. */
  static String html(String title, String body, String audio) {
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
        + esc(title) + "</h1>" + body + (audio == null || audio.isEmpty() ? "" : "<audio controls src=\"" + audio + "\"></audio>")
        + "</body></html>";
  }

  static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;"); }

  // --- dispatch

  synchronized Reply call(String m, String a, Map<String, String> params, Map<String, String> uploads) {
    p = params;
    up = uploads;
    cookie = null;
    Object r;
    try {
      r = route(m.equals("tuijian") ? "tuijian/get" : m + "/" + a);
    } catch (Fail e) {
      r = env(e.status, e.getMessage(), "");
    }
    Reply rep = new Reply();
    rep.html = r instanceof String;
    rep.body = rep.html ? (String) r : Json.write(r);
    rep.cookie = cookie;
    return rep;
  }

  /**
   * WeChat's sign-in API (api.weixin.qq.com/sns/...): oauth2/access_token trades a code for a
   * token and an openid made from the app id and the code; userinfo answers that token and openid
   * with a profile made from the openid.
   */
  synchronized Object sns(String op, Map<String, String> q) {
    String appid = q.getOrDefault("appid", ""), code = q.getOrDefault("code", "");
    if (op.equals("oauth2/access_token")) {
      // WeChat's access_token endpoint also needs the app secret and
      // grant_type=authorization_code, and takes each code only once; this stub checks only that
      // appid and code are present and accepts the same code again.
      if (appid.isEmpty() || code.isEmpty()) return new R("errcode", 40029, "errmsg", "invalid code");
      // WeChat keeps a user's openid the same within one app whatever code is used; here it is
      // hashed from appid plus code, so a repeated code gives the same openid and every new code
      // gives a new one.
      String openid = "o" + UUID.nameUUIDFromBytes((appid + code).getBytes()).toString().replace("-", "").substring(5);
      String token = UUID.randomUUID().toString().replace("-", "");
      // The token is stored with no expiry although expires_in says 7200 seconds, unlike WeChat,
      // whose access tokens lapse after that time.
      wxTokens.put(token, openid);
      // The refresh_token is not stored, so it cannot be traded back as WeChat allows, and a
      // unionid is always sent here, while WeChat returns one only when the app is tied to an
      // open-platform account.
      return new R("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString().replace("-", ""),
          "openid", openid, "scope", "snsapi_userinfo", "unionid", "u" + openid.substring(1));
    }
    String openid = wxTokens.get(q.getOrDefault("access_token", ""));
    // Any op other than the two handled here, such as WeChat's refresh_token or auth paths, gets
    // errcode 40001 from this stub.
    if (!op.equals("userinfo") || openid == null || !openid.equals(q.get("openid")))
      return new R("errcode", 40001, "errmsg", "invalid credential");
    // WeChat's profile carries the user's own nickname and avatar and a privilege list; this one
    // builds the nickname from the openid, leaves headimgurl and the place fields empty and sends
    // no privilege.
    return new R("openid", openid, "nickname", "wx_" + openid.substring(1, 7), "sex", 1, "province", "", "city", "",
        "country", "", "headimgurl", "", "unionid", "u" + openid.substring(1));
  }

  /** Debug endpoints under /debug/ (never called by the app). */
  synchronized Object debug(String op, Map<String, String> q) {
    switch (op) {
      case "code":
        return env(1, "ok", new R("tel", q.getOrDefault("tel", ""), "code", codes.getOrDefault(q.get("tel"), ""),
            "pawd", resetCodes.getOrDefault(q.get("tel"), "")));
      case "publish":
        R x = programs.get(q.getOrDefault("pid", ""));
        if (x == null) return env(0, "no such program", "");
        x.put("status", q.getOrDefault("status", "1"));
        if (x.s("status").equals("1")) notice(x.s("anchor"), "节目审核通过", "您的节目《" + x.s("name") + "》已发布");
        return env(1, "ok", prow(x));
      case "set":
        q.forEach(cfg::put);
        return env(1, "ok", cfg);
      case "down":
        Main.DOWN.set(num(q.getOrDefault("n", "1")));
        return done("ok");
      case "reset":
        Main.DOWN.set(0);
        reset();
        return done("ok");
      case "ping":
        return done("ok");
      case "shares":
        return env(1, "ok", shares);
      default:
        return env(0, "unknown debug op", "");
    }
  }

  Object route(String ma) {
    R u;
    R x;
    List<R> l;
    switch (ma) {
      // --- account
      case "code/post":
        required("tel");
        return env(1, "短信已发送", new R("code", code(codes, p("tel"))));
      case "reg/post": {
        required("tel", "identifying", "pwd", "nickname");
        if (!p("identifying").equals(codes.get(p("tel")))) throw fail("验证码错误");
        if (byTel(p("tel")) != null) throw fail("该手机号已注册");
        codes.remove(p("tel"));
        String tid = next("pending");
        pending.put(tid, new R("tel", p("tel"), "pwd", p("pwd"), "nickname", p("nickname")));
        return env(1, "验证成功", new R("temporaryid", tid));
      }
      case "reg2/post": {
        R pend = pending.get(p("temporaryid"));
        if (pend == null) throw fail("注册信息已失效，请重新注册");
        if (byTel(pend.s("tel")) != null) throw fail("该手机号已注册");
        pending.remove(p("temporaryid"));
        u = newUser(pend.s("nickname"));
        u.put("tel", pend.s("tel"));
        u.put("pwd", pend.s("pwd"));
        u.put("pic", up.getOrDefault("pic", ""));
        for (String k : new String[] {"signature", "birthday", "sex"}) u.put(k, p(k));
        return env(1, "注册成功", login(u));
      }
      case "login/post":
        u = byTel(p("tel"));
        if (u == null || !u.s("pwd").equals(p("pwd"))) throw fail("手机号或密码错误");
        return env(1, "登录成功", login(u));
      case "login2/post": {
        required("thuid", "thname");
        String k = p("thname");
        if (!List.of("qq", "wxsession", "sina").contains(k)) throw fail("未知的第三方账号");
        u = users.values().stream().filter(v -> v.s(k + "id").equals(p("thuid"))).findFirst().orElse(null);
        boolean first = u == null;
        if (first) {
          u = newUser(p("nickname"));
          u.put(k + "id", p("thuid"));
          u.put(k + "nickname", p("nickname"));
        }
        R r = login(u);
        r.put("isfirst", first ? 1 : 0);
        return env(1, "登录成功", r);
      }
      case "login3/post": {
        u = need(p("userid"));
        for (String k : new String[] {"nickname", "sex", "birthday", "signature"}) u.put(k, p(k));
        String pic = p("pic");
        if (pic.contains("://")) {
          String got = Main.fetch(pic);
          pic = got == null ? pic : got;
        }
        u.put("pic", pic);
        return env(1, "资料已更新", uv(u, u.s("userid")));
      }
      case "pawd/post":
        if (byTel(p("tel")) == null) throw fail("该手机号未注册");
        return env(1, "短信已发送", new R("code", code(resetCodes, p("tel"))));
      case "pawd2/post":
        u = byTel(p("tel"));
        if (u == null) throw fail("该手机号未注册");
        if (p("code").isEmpty() || !p("code").equals(resetCodes.get(p("tel")))) throw fail("验证码错误");
        if (p("paaword").isEmpty()) throw fail("请输入新密码");
        if (!p("paaword").equals(p("paaword2"))) throw fail("两次密码不一致");
        resetCodes.remove(p("tel"));
        u.put("pwd", p("paaword"));
        return env(1, "重设密码成功", new R());
      case "telbind/post": {
        u = need(p("userid"));
        required("tel", "identifying", "pwd");
        R other = byTel(p("tel"));
        if (other != null && other != u) throw fail("该手机号已绑定其他账号");
        if (!p("identifying").equals(codes.get(p("tel")))) throw fail("验证码错误");
        codes.remove(p("tel"));
        u.put("tel", p("tel"));
        u.put("pwd", p("pwd"));
        return done("绑定成功");
      }
      case "telunbind/post":
        u = need(p("userid"));
        if (u.s("tel").isEmpty()) throw fail("未绑定手机号");
        if ((u.s("qqid") + u.s("wxsessionid") + u.s("sinaid")).isEmpty()) throw fail("手机号是唯一的登录方式，不能解除绑定");
        u.put("tel", "");
        return done("取消绑定成功");
      case "bind/post": {
        u = need(p("userid"));
        required("thname", "thuid");
        String k = p("thname");
        if (!List.of("qq", "wxsession", "sina").contains(k)) throw fail("未知的第三方账号");
        for (R v : users.values())
          if (v != u && v.s(k + "id").equals(p("thuid"))) throw fail("该账号已绑定其他用户");
        u.put(k + "id", p("thuid"));
        u.put(k + "nickname", p("nickname"));
        return done("绑定成功");
      }
      case "unbind/post": {
        u = need(p("userid"));
        String k = p("thname");
        if (!List.of("qq", "wxsession", "sina").contains(k) || u.s(k + "id").isEmpty()) throw fail("未绑定该账号");
        int ways = (u.s("tel").isEmpty() ? 0 : 1) + (u.s("qqid").isEmpty() ? 0 : 1)
            + (u.s("wxsessionid").isEmpty() ? 0 : 1) + (u.s("sinaid").isEmpty() ? 0 : 1);
        if (ways < 2) throw fail("该账号是唯一的登录方式，不能解除绑定");
        u.put(k + "id", "");
        u.put(k + "nickname", "");
        return done("取消绑定成功");
      }
      case "setinfo/post":
        u = need(p("userid"));
        for (String k : new String[] {"nickname", "sex", "birthday", "signature"}) if (p.containsKey(k)) u.put(k, p(k));
        if (up.containsKey("pic")) u.put("pic", up.get("pic"));
        return done("修改成功");
      case "setbginfo/post":
        u = need(p("userid"));
        if (!up.containsKey("bgpic")) throw fail("请选择图片");
        u.put("bgpic", up.get("bgpic"));
        return env(1, "修改成功", uv(u, u.s("userid")));
      case "info/get":
        u = user(p("userid"));
        if (u == null) throw fail("用户不存在");
        return ok(uv(u, ""));
      case "info/get_a":
        u = user(p("aid"));
        if (u == null) throw fail("主播不存在");
        return ok(uv(u, p("uid")));
      case "newban/get": {
        int v = cfgInt("version", 7);
        return v > pi("code") ? env(1, "发现新版本" + v, new R("version", v)) : env(0, "已是最新版本", new R());
      }
      case "usercron/get": {
        l = notices.stream().filter(n -> n.s("userid").equals(p("userid"))).collect(toList());
        Collections.reverse(l);
        for (Map<String, Object> n : cfgList("notices"))
          l.add(new R("title", n.getOrDefault("title", ""), "info", n.getOrDefault("info", ""), "type", 3, "time", started));
        return ok(l);
      }
      case "feedback/post":
        if (p("content").trim().isEmpty()) throw fail("请输入反馈内容");
        feedback.add(new R("userid", p("userid"), "content", p("content"), "time", now()));
        return done("提交成功，感谢您的反馈");
      case "apply/post":
        if (p("name").trim().isEmpty()) throw fail("请输入话题");
        applies.add(new R("userid", p("userid"), "name", p("name"), "time", now()));
        return done("提交话题成功");

      // --- programs
      case "upprogram/post": {
        u = need(p("anchor"));
        if (!up.containsKey("mp3")) throw fail("没有收到音频文件");
        required("name");
        String id = next("program");
        Map<String, Object> c = cat(p("typename"));
        boolean review = !"false".equals(String.valueOf(cfg("review", true)));
        programs.put(id, new R("id", id, "anchor", u.s("userid"), "name", p("name"), "info", p("text"),
            "typename", p("typename"), "type", c == null ? p("typename") : String.valueOf(c.get("name")),
            "cid", c == null ? "" : String.valueOf(c.get("id")), "mp3", up.get("mp3"), "pic", "",
            "is_talk", p("is_talk").equals("1") ? "1" : "0", "The_red", p("The_red"), "The_blue", p("The_blue"),
            "duration", p("time"), "st", stamp(), "status", review ? "0" : "1"));
        u.put("host", "1");
        return env(2, review ? "上传成功，等待审核" : "上传成功", id);
      }
      case "upprogram/postp":
        x = programs.get(p("pid"));
        if (x == null) throw fail("节目不存在");
        if (!up.containsKey("pic")) throw fail("没有收到图片");
        x.put("pic", up.get("pic"));
        return done("上传成功");
      case "randpro/get": {
        l = published().stream().filter(y -> !y.s("id").equals(p("id"))).collect(toList());
        if (l.isEmpty()) throw fail("没有更多节目了");
        return ok(prowByName(l.get(rnd.nextInt(l.size()))));
      }
      case "onep/get":
      case "onep2/get":
        x = programs.get(p("pid"));
        if (x == null) throw fail("节目不存在");
        return ok(prow(x));
      case "share/get":
        x = programs.get(p("programid"));
        if (x == null) return html("节目不存在", "", null);
        return html(x.s("name"), "<img src=\"" + x.s("pic") + "\"><p>" + esc(x.s("info")) + "</p>", x.s("mp3"));
      case "program2/get":
      case "category/get":
      case "hostshow/get": {
        long cur = lng(p("st")) <= 0 ? Long.MAX_VALUE : lng(p("st"));
        Predicate<R> f = ma.startsWith("p") ? y -> true : ma.startsWith("c") ? y -> y.s("cid").equals(p("cid"))
            : y -> y.s("anchor").equals(p("anchor"));
        return ok(take(published().stream().filter(y -> f.test(y) && lng(y.s("st")) < cur).map(this::prowByName)
            .collect(toList()), pi("sum") <= 0 ? 15 : pi("sum")));
      }
      case "programcategory/get":
        return ok(cfgList("categories").stream().map(c -> new R("id", c.get("id"), "name", c.get("name"),
            "catid", c.get("id"), "catname", c.get("name"), "title", c.get("name"))).collect(toList()));
      case "music/get":
        l = published();
        if (l.isEmpty()) throw fail("暂无音乐");
        return ok(new R("name", l.get(0).s("name"), "mp3", l.get(0).s("mp3")));
      case "talknum/get": {
        int[] t = tally(p("postid"));
        return ok(new R("red_num", t[1], "blue_num", t[2], "usergroup", side(p("postid"), p("userid")), "info", ""));
      }
      case "vote/post": {
        u = need(p("userid"));
        if (!programs.containsKey(p("postid"))) throw fail("节目不存在");
        int g = pi("usergroup");
        if (g != 1 && g != 2) throw fail("请选择红方或蓝方");
        if (side(p("postid"), u.s("userid")) == g) throw fail("已经投过!");
        votes.put(p("postid") + ":" + u.s("userid"), g);
        return done("投票成功");
      }
      case "coll/get":
        if (user(p("userid")) != null && programs.containsKey(p("programid"))) {
          LinkedHashMap<String, Long> h = history.computeIfAbsent(p("userid"), k -> new LinkedHashMap<>());
          h.remove(p("programid"));
          h.put(p("programid"), now());
        }
        return ok("");
      case "listen/get": {
        l = new ArrayList<>();
        for (Map.Entry<String, Long> e : history.getOrDefault(p("userid"), new LinkedHashMap<>()).entrySet()) {
          R r = prowByName(programs.get(e.getKey()));
          r.put("time", e.getValue());
          l.add(0, r);
        }
        return ok(l);
      }
      case "dellisten/get": {
        LinkedHashMap<String, Long> h = history.get(p("userid"));
        if (h == null || h.isEmpty()) throw fail("无历史记录");
        if (!p.containsKey("programid")) h.clear();
        else if (h.remove(p("programid")) == null) throw fail("记录不存在");
        return done("删除成功");
      }
      case "beepshare/get":
        shares.merge("u" + p("uid"), 1, Integer::sum);
        return ok("");
      case "beep2share/get": {
        String who = p.entrySet().stream().filter(e -> !e.getKey().equals("messageid") && e.getKey().equals(e.getValue()))
            .map(Map.Entry::getKey).findFirst().orElse(p("uid"));
        shares.merge("u" + who, 1, Integer::sum);
        shares.merge("c" + p("messageid"), 1, Integer::sum);
        return ok("");
      }

      // --- home, directories, follows
      case "index/get": {
        l = published();
        if (l.size() < 4) throw fail("暂无足够节目");
        List<Object> ids = new ArrayList<>();
        for (Object o : (Collection<?>) cfg("banners", new ArrayList<>())) ids.add(String.valueOf(o));
        List<R> ban = l.stream().filter(y -> ids.contains(y.s("id")) || y.s("type").equals("活动")).collect(toList());
        if (ban.isEmpty()) ban.add(l.get(0));
        return ok(new R("now", take(l, 4).stream().map(this::prow).collect(toList()),
            "banner", ban.stream().map(y -> new R("programid", y.s("id"), "name", y.s("name"), "pic", y.s("pic")))
                .collect(toList())));
      }
      case "list/get_p": {
        String c = p("catid");
        l = published().stream().filter(y -> c.isEmpty() || c.equals("0") || c.equals("null") || y.s("cid").equals(c))
            .map(this::prow).collect(toList());
        if (p("st").equals("1")) l.sort(Comparator.comparingLong(r -> -((Long) r.get("talk_count"))));
        for (R r : l) {
          List<R> cs = new ArrayList<>();
          for (R cm : take(commentsOf(cm -> cm.s("programid").equals(r.s("programid"))), 2)) {
            R cr = crow(cm, "");
            cs.add(new R("id", cr.get("id"), "userid", cr.get("userid"), "renickname", cr.get("renickname"),
                "userpic", cr.get("userpic"), "programid", cr.get("programid"), "reid", cr.get("reid"),
                "statue", "1", "nickname", cr.get("nickname"), "text", java.util.Base64.getEncoder()
                    .encodeToString(cr.s("text").getBytes(java.nio.charset.StandardCharsets.UTF_8))));
          }
          r.put("comment", cs);
        }
        return ok(new R("list_cat", cfgList("categories").stream()
            .map(k -> new R("id", k.get("id"), "name", k.get("name"))).collect(toList()),
            "list_info", page(l, pi("prev"), pi("next"))));
      }
      case "list/get_a": {
        String c = p("catid");
        l = anchors(p("uid")).stream().filter(r -> c.isEmpty() || c.equals("0") || c.equals("null") || r.s("catid").equals(c))
            .collect(toList());
        return ok(new R("list_info", page(l, pi("prev"), pi("next")), "list_cat", cfgList("categories")
            .stream().map(k -> new R("id", k.get("id"), "title", k.get("name"))).collect(toList())));
      }
      case "tuijian/get":
        l = fours(anchors(p("uid")));
        if (l.isEmpty()) throw fail("暂无推荐主播");
        return ok(l);
      case "guanzhu/get": {
        u = need(p("uid"));
        if (user(p("aid")) == null) throw fail("主播不存在");
        if (p("aid").equals(u.s("userid"))) throw fail("不能关注自己");
        if (p("st").equals("1")) follows.remove(u.s("userid") + ">" + p("aid"));
        else follows.add(u.s("userid") + ">" + p("aid"));
        return env(1, p("st").equals("1") ? "取消关注成功" : "关注成功", "");
      }
      case "guanzhu/get_p": {
        u = need(p("uid"));
        int n = 0;
        for (String aid : p("aid").split(","))
          if (user(aid.trim()) != null && !aid.trim().equals(u.s("userid")) && follows.add(u.s("userid") + ">" + aid.trim())) n++;
        return env(1, "关注成功", n);
      }
      case "guanzhulist/get": {
        String me = p("uid");
        l = follows.stream().filter(f -> f.startsWith(me + ">")).map(f -> user(f.substring(f.indexOf('>') + 1)))
            .filter(v -> v != null).map(v -> arow(v, me)).collect(toList());
        Collections.reverse(l);
        return ok(page(l, pi("prev"), pi("next")));
      }
      case "guanzhustatus/get": {
        String me = p("uid");
        List<R> rec = anchors(me);
        Set<String> fl = follows.stream().filter(f -> f.startsWith(me + ">"))
            .map(f -> f.substring(f.indexOf('>') + 1)).collect(java.util.stream.Collectors.toSet());
        if (fl.isEmpty() && rec.size() < 4) throw fail("暂无推荐主播");
        if (fl.isEmpty()) return env(0, "暂无关注", fours(rec));
        l = published().stream().filter(y -> fl.contains(y.s("anchor"))).map(this::prow).collect(toList());
        List<R> notYet = fours(rec.stream().filter(r -> !fl.contains(r.s("userid"))).collect(toList()));
        int next = pi("next") <= 0 ? 10 : pi("next");
        if (pi("prev") == 0 && l.size() <= next && notYet.size() >= 4)
          return ok(new R("program", page(l, 0, next), "anchor", notYet));
        return env(2, "成功", page(l, pi("prev"), next));
      }
      case "anchorprogram/get": {
        String st = p("status").isEmpty() ? "1" : p("status");
        l = programs.values().stream().filter(y -> y.s("anchor").equals(p("anchorid")) && y.s("status").equals(st))
            .map(this::prow).collect(toList());
        Collections.reverse(l);
        return ok(page(l, pi("prev"), pi("next")));
      }

      // --- comments
      case "ncomment/get":
      case "ncommentt/get": {
        l = commentsOf(c -> c.s("programid").equals(p("pid"))).stream().map(c -> crow(c, p("uid"))).collect(toList());
        List<R> pg = page(l, pi("prev"), p("next").isEmpty() ? 20 : pi("next"));
        return ma.equals("ncommentt/get") ? ok(pg) : ok(new R("info", pg, "count", l.size()));
      }
      case "comment/get":
      case "comment2/get": {
        long cur = pi("time") <= 1 ? Long.MAX_VALUE : pi("time");
        int n = pi("sum") <= 0 ? 10 : pi("sum");
        return ok(take(commentsOf(c -> c.s("programid").equals(p("postid")) && lng(c.s("time")) < cur)
            .stream().map(c -> crow(c, p("userid"))).collect(toList()), n));
      }
      case "cmsg/get": {
        x = programs.get(p("pid"));
        R c = comments.get(p("mid"));
        if (x == null) throw fail("节目不存在");
        R r = prow(x);
        r.put("message", c == null ? new R() : crow(c, p("uid")));
        return ok(new R("info", r));
      }
      case "upstay/post": {
        u = need(p("userid"));
        if (p("text").trim().isEmpty()) throw fail("请输入评论!");
        addComment(u, p("postid"), "0", p("text"), "", "", p("reid"));
        return done("评论成功");
      }
      case "upmp3/post": {
        u = need(p("userid"));
        if (!up.containsKey("sound")) throw fail("没有收到声音文件");
        if (p("type").equals("0")) {
          if (u.s("gag").equals("1")) throw new Fail(2, "你已被禁言!");
          String id = next("sound");
          sounds.put(id, new R("id", num(id), "topicid", p("postid"), "userid", u.s("userid"), "mp3", up.get("sound"),
              "pic", u.s("pic"), "soundtime", pi("soundtime"), "time", String.valueOf(now()),
              "uservip", u.s("host").equals("1") ? 1 : 0));
          return done("登台成功");
        }
        addComment(u, p("postid"), "1", "", up.get("sound"), p("soundtime"), p("reid"));
        return done("发送成功");
      }
      case "upvoice/post": {
        u = need(p("userid"));
        int fn = pi("filename");
        if (fn < 1 || fn > 10) throw fail("没有这个声音");
        addComment(u, p("postid"), "2", Json.write(new R("filename", fn, "categoryid", p("voiceid"))), "", "", p("reid"));
        return done("发送成功");
      }
      case "messagenice/post":
        u = need(p("userid"));
        if (!comments.containsKey(p("postid"))) throw fail("评论不存在");
        if (!likes.add(u.s("userid") + ":" + p("postid"))) throw fail("已经赞过了");
        return done("点赞成功");
      case "report/post": {
        u = need(p("userid"));
        R c = comments.get(p("postid"));
        if (c == null) throw fail("评论不存在");
        if (c.s("userid").equals(u.s("userid"))) throw fail("不能举报自己");
        if (!reports.add(u.s("userid") + ":" + p("postid"))) throw fail("已经举报过了");
        Set<String> by = reporters.computeIfAbsent(c.s("userid"), k -> new HashSet<>());
        by.add(u.s("userid"));
        R author = user(c.s("userid"));
        if (author != null && by.size() >= cfgInt("gag_reports", 3) && !author.s("gag").equals("1")) {
          author.put("gag", "1");
          notice(author.s("userid"), "禁言通知", "您因被多次举报已被禁言");
        }
        return done("举报成功!");
      }
      case "share3/get": {
        R c = comments.get(p("messageid"));
        if (c == null) return html("评论不存在", "", null);
        R r = crow(c, "");
        String body = r.s("type").equals("0") ? "<p>" + esc(r.s("text")) + "</p>" : "";
        return html(r.s("nickname") + " @ " + r.s("name"), body, r.s("mp3"));
      }
      case "usersound/get":
      case "reusersound/get": {
        String me = p("userid");
        long cur = pi("time") <= 0 ? Long.MAX_VALUE : pi("time");
        Predicate<R> mine = ma.startsWith("re")
            ? c -> comments.containsKey(c.s("reid")) && comments.get(c.s("reid")).s("userid").equals(me)
            : c -> c.s("userid").equals(me);
        return ok(take(commentsOf(c -> mine.test(c) && lng(c.s("time")) < cur).stream()
            .map(c -> crow(c, me)).collect(toList()), pi("sum") <= 0 ? 10 : pi("sum")));
      }

      // --- topics
      case "topic/get": {
        List<R> all = topics(0);
        all.addAll(topics(1));
        int k = current(all);
        if (k < 0) throw fail("暂无话题");
        int from = k > 0 && (Long) all.get(k).get("st") <= now() ? k - 1 : k;
        return ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + 3))));
      }
      case "topic2/get":
        return ok(topics(0));
      case "before/get":
        return ok(topics(0).stream().filter(t -> (Long) t.get("et") < now()).collect(toList()));
      case "topichost/get": {
        List<R> all = topics(0);
        all.addAll(topics(1));
        int k = current(all);
        l = new ArrayList<>();
        if (k >= 0) for (Map<String, Object> t : cfgList("topics"))
          if (String.valueOf(t.get("id")).equals(all.get(k).s("id")) && t.get("hosts") instanceof List)
            for (Object h : (List<?>) t.get("hosts")) {
              Map<?, ?> hm = (Map<?, ?>) h;
              l.add(new R("nickname", hm.get("nickname"), "pic", hm.get("pic")));
            }
        return ok(l);
      }
      case "userinto/get":
        online.merge(p("pid"), 1, Integer::sum);
        return ok("");
      case "userout/get":
        online.merge(p("pid"), -1, (o, d) -> Math.max(0, o + d));
        return ok("");
      case "penum/get":
        return ok(new R("onlinesum", String.valueOf(online.getOrDefault(p("getid"), 0))));
      case "topictext/post": {
        u = need(p("userid"));
        if (p("content").trim().isEmpty()) throw fail("请输入文字内容!");
        String id = next("text");
        texts.put(id, new R("textid", num(id), "topicid", p("postid"), "nickname", u.s("nickname"),
            "pic", u.s("pic"), "conment", p("content")));
        return done("发送成功");
      }
      case "textwords/get": {
        l = texts.values().stream().filter(t -> t.s("topicid").equals(p("postid")) && t.i("textid") > pi("textid"))
            .collect(toList());
        return ok(l.subList(Math.max(0, l.size() - 50), l.size()));
      }
      case "sound2/get":
      case "sound/get":
      case "besound/get": {
        String tid = p("topicid");
        int last = pi("id");
        List<R> all = sounds.values().stream().filter(s -> s.s("topicid").equals(tid)).collect(toList());
        l = all.stream().filter(s -> s.i("id") > last).collect(toList());
        if (ma.equals("besound/get"))
          return ok(all.stream().map(s -> new R("id", s.get("id"), "name", "", "mp3", s.get("mp3"),
              "pic", s.get("pic"), "time", s.get("time"), "type", 1)).collect(toList()));
        R me = user(p("userid"));
        String info = Json.write(new R("gag", me != null && me.s("gag").equals("1") ? 1 : 0,
            "vip", me != null && me.s("host").equals("1") ? 1 : 0, "nowsum", l.size(),
            "beforsum", all.size() - l.size(), "mic", 0));
        return env(1, info, l);
      }
      case "share2/get": {
        R t = topics(0).stream().filter(y -> y.s("id").equals(p("topicid"))).findFirst().orElse(null);
        if (t == null) return html("话题不存在", "", null);
        return html(t.s("name"), "<img src=\"" + t.s("pic") + "\"><p>" + esc(t.s("info")) + "</p>", t.s("mp3"));
      }

      // --- anchors' media, voice changer
      case "uphostpic/post": {
        u = need(p("userid"));
        if (!up.containsKey("hostpic")) throw fail("没有收到图片");
        String id = next("hostpic");
        hostpics.put(id, new R("pid", id, "userid", u.s("userid"), "hostpic", up.get("hostpic")));
        return env(1, "上传成功", id);
      }
      case "hostpic/get":
        return ok(hostpics.values().stream().filter(h -> h.s("userid").equals(p("userid")))
            .collect(toList()));
      case "delhostpic/post":
        if (hostpics.remove(p("pid")) == null) throw fail("删除失败！");
        return done("删除成功！");
      case "uphostvoice/post":
        u = need(p("userid"));
        if (!up.containsKey("voice")) throw fail("请先录制签名");
        u.put("voice", up.get("voice"));
        u.put("voicetime", p("soundtime"));
        return done("更改成功");
      case "hostvoice/get":
        u = user(p("userid"));
        if (u == null || u.s("voice").isEmpty()) return ok(new ArrayList<>());
        return ok(List.of(new R("userid", num(u.s("userid")), "nickname", u.s("nickname"),
            "userpic", u.s("pic"), "type", "1", "issound", 1, "mp3", u.s("voice"), "sound", u.s("voice"),
            "mp3time", u.s("voicetime"), "soundtime", u.s("voicetime"))));
      case "upchangevoice/post": {
        if (!up.containsKey("voice")) throw fail("没有收到声音文件");
        String id = next("clip");
        clips.put(id, new R("id", id, "ctype", p("ctype"), "soundtime", p("soundtime"), "voice", up.get("voice")));
        return env(1, "上传成功", "?m=cvshare&a=get&id=" + id);
      }
      case "cvshare/get": {
        R c = clips.get(p("id"));
        if (c == null) return html("声音不存在", "", null);
        String[] names = {"原声", "萝莉", "御姐", "机器人", "大叔"};
        int t = Math.max(0, Math.min(4, c.i("ctype")));
        return html("变声: " + names[t], "<p>" + c.s("soundtime") + "''</p>", c.s("voice"));
      }
      default:
        return env(0, "未知接口 " + ma, "");
    }
  }
}
