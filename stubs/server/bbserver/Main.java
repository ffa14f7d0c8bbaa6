package bbserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Server replacement for the app's own HTTP server: the launcher, request decoding (Base64
 * action, Base64 form fields, the client's multipart) and the file store with Range support. The
 * endpoints and their store are in {@link Api}.
 *
 * <p>Run alone: {@code java -cp <classes> bbserver.Main} (listens on 127.0.0.1:80). System
 * properties: bb.port (80), bb.files (upload root, default ${java.io.tmpdir}/bbserver-files),
 * bb.data (operator data file, default stubs/server/data.json).
 */
public class Main {
  static final int PORT = Integer.getInteger("bb.port", 80);
  static final String JSON = "application/json; charset=utf-8";
  static final AtomicInteger UPLOADS = new AtomicInteger();
  /** The next DOWN app calls fail with 503, as an unreachable server would (set by /debug/down?n=). */
  static final AtomicInteger DOWN = new AtomicInteger();
  static Path files;
  static Path dataDir;
  static Api api;
  private static Process child;

  public static void main(String[] args) throws Exception {
    if (Arrays.asList(args).contains("--watch-stdin")) {
      // Started by ensureRunning: die with the parent, whose exit closes our stdin.
      Thread t = new Thread(() -> {
        try {
          while (System.in.read() >= 0) { }
        } catch (IOException e) {
          // fall through
        }
        System.exit(0);
      });
      t.setDaemon(true);
      t.start();
    }
    files = Paths.get(System.getProperty("bb.files",
        System.getProperty("java.io.tmpdir") + "/bbserver-files")).toAbsolutePath();
    Files.createDirectories(files.resolve("uploads"));
    Path data = findData();
    dataDir = data == null ? null : data.getParent();
    @SuppressWarnings("unchecked")
    Map<String, Object> cfg = data == null ? new HashMap<>()
        : (Map<String, Object>) Json.parse(Files.readString(data));
    api = new Api(cfg);
    HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 64);
    s.createContext("/", Main::handle);
    s.setExecutor(Executors.newCachedThreadPool());
    s.start();
    System.out.println("bbserver on 127.0.0.1:" + PORT + ", files " + files + ", data " + data);
  }

  private static Path findData() {
    List<Path> c = new ArrayList<>();
    if (System.getProperty("bb.data") != null) c.add(Paths.get(System.getProperty("bb.data")));
    c.add(Paths.get("stubs/server/data.json"));
    try {
      Path cs = codeSource();
      c.add(cs.resolve("../../stubs/server/data.json"));
      c.add(cs.resolve("data.json"));
      c.add(cs.resolve("../data.json"));
    } catch (Exception e) {
      // no code source: only the paths above
    }
    for (Path p : c) if (Files.isRegularFile(p)) return p.toAbsolutePath().normalize();
    return null;
  }

  /** The directory (or jar) holding the bbserver classes, whatever class loader loaded Main. */
  private static Path codeSource() throws Exception {
    java.net.URL r = Main.class.getResource("Main.class");
    if (r != null && r.getProtocol().equals("file")) return Paths.get(r.toURI()).getParent().getParent();
    return Paths.get(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
  }

  /** True when something accepts connections on 127.0.0.1:PORT. */
  static boolean answers() {
    try (Socket s = new Socket()) {
      s.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Starts the server in a separate JVM unless 127.0.0.1:PORT already answers, and waits until it
   * does. The child dies when this JVM exits (it watches its stdin). Output: tmpdir/bbserver.log.
   */
  public static synchronized void ensureRunning() {
    if (answers()) return;
    File log = new File(System.getProperty("java.io.tmpdir"), "bbserver.log");
    try {
      List<String> cmd = new ArrayList<>(List.of(
          Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
          "-cp", codeSource().toString()));
      for (String k : new String[] {"jdk.net.hosts.file", "bb.port", "bb.files", "bb.data"})
        if (System.getProperty(k) != null) cmd.add("-D" + k + "=" + System.getProperty(k));
      cmd.add("bbserver.Main");
      cmd.add("--watch-stdin");
      child = new ProcessBuilder(cmd).redirectErrorStream(true)
          .redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
      for (int i = 0; i < 300 && !answers(); i++) Thread.sleep(50);
    } catch (Exception e) {
      throw new IllegalStateException("cannot start bbserver", e);
    }
    if (!answers()) throw new IllegalStateException("bbserver did not start, see " + log);
  }

  private static void handle(HttpExchange x) throws IOException {
    try {
      Map<String, String> q = form(x.getRequestURI().getRawQuery(), false);
      String path = x.getRequestURI().getPath();
      if (path.startsWith("/debug/")) {
        send(x, 200, JSON, Json.write(api.debug(path.substring(7), q)));
      } else if (path.startsWith("/sns/")) {
        send(x, 200, JSON, Json.write(api.sns(path.substring(5), q)));
      } else if (!q.containsKey("m")) {
        serveFile(x, path);
      } else if (DOWN.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
        send(x, 503, "text/plain; charset=utf-8", "down");
      } else {
        Map<String, String> p = new LinkedHashMap<>(q);
        p.remove("m");
        p.remove("a");
        p.remove("action");
        if (q.containsKey("action")) {
          for (String kv : unb64(q.get("action")).split("&")) {
            int e = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(e < 0 ? kv : kv.substring(0, e), e < 0 ? "" : kv.substring(e + 1));
          }
        }
        Map<String, String> up = new HashMap<>();
        byte[] body = x.getRequestBody().readAllBytes();
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.contains("multipart/")) multipart(body, ct, p, up);
        else if (body.length > 0) p.putAll(form(new String(body, StandardCharsets.UTF_8), true));
        Api.Reply r = api.call(q.get("m"), q.getOrDefault("a", ""), p, up);
        if (r.cookie != null) x.getResponseHeaders().add("Set-Cookie", r.cookie + "; Path=/");
        send(x, 200, r.html ? "text/html; charset=utf-8" : JSON, r.body);
      }
    } catch (Exception e) {
      e.printStackTrace();
      send(x, 500, "text/plain; charset=utf-8", String.valueOf(e));
    } finally {
      x.close();
    }
  }

  /** Parses k=v&k=v (URL-encoded); with b64 each value is then Base64-decoded. */
  static Map<String, String> form(String s, boolean b64) {
    Map<String, String> m = new LinkedHashMap<>();
    if (s == null) return m;
    for (String kv : s.split("&")) {
      if (kv.isEmpty()) continue;
      int e = kv.indexOf('=');
      String k = dec(e < 0 ? kv : kv.substring(0, e));
      String v = e < 0 ? "" : dec(kv.substring(e + 1));
      m.put(k, b64 ? unb64(v) : v);
    }
    return m;
  }

  private static String dec(String s) {
    try {
      return URLDecoder.decode(s, StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      return s;
    }
  }

  /** Base64 (standard, padded) to UTF-8 text; a value that is not Base64 is taken as it is. */
  static String unb64(String v) {
    try {
      return new String(Base64.getDecoder().decode(v.trim().replace(' ', '+')), StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      return v;
    }
  }

  private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
  private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

  /**
   * The client's multipart: text parts hold Base64, file parts raw bytes; the body ends with
   * "--B--". File parts are saved at once and passed on as stored paths.
   */
  static void multipart(byte[] b, String ct, Map<String, String> p, Map<String, String> up)
      throws IOException {
    String bd = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
    byte[] d = ("--" + bd).getBytes(StandardCharsets.ISO_8859_1);
    byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
    int i = indexOf(b, d, 0);
    while (i >= 0) {
      int s = i + d.length;
      int n = indexOf(b, d, s);
      int e = n < 0 ? b.length : n;
      int h = indexOf(b, crlf2, s);
      if (h > 0 && h < e) {
        String head = new String(b, s, h - s, StandardCharsets.UTF_8);
        int cs = h + 4;
        int ce = e;
        if (ce - 2 >= cs && b[ce - 2] == '\r' && b[ce - 1] == '\n') ce -= 2;
        Matcher nm = NAME.matcher(head);
        Matcher fm = FILENAME.matcher(head);
        if (nm.find()) {
          if (fm.find()) up.put(nm.group(1), save(fm.group(1), Arrays.copyOfRange(b, cs, ce)));
          else p.put(nm.group(1), unb64(new String(b, cs, ce - cs, StandardCharsets.UTF_8)));
        }
      }
      i = n;
    }
  }

  private static int indexOf(byte[] b, byte[] pat, int from) {
    outer:
    for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
      for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
      return i;
    }
    return -1;
  }

  /** Stores bytes under uploads/ and returns the relative path the client gets back. */
  static String save(String filename, byte[] data) throws IOException {
    int dot = filename.lastIndexOf('.');
    String ext = dot < 0 ? "" : filename.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
    String rel = "uploads/" + System.currentTimeMillis() + "_" + UPLOADS.incrementAndGet() + ext;
    Files.write(files.resolve(rel), data);
    return rel;
  }

  /**
   * Serves a stored file under any host and prefix (/bbdt/, /app/, /files/, /uploads/, ...): leading
   * path segments are dropped until a file is found in the upload root or beside the data file.
   */
  private static void serveFile(HttpExchange x, String path) throws IOException {
    String[] seg = Arrays.stream(path.split("/")).filter(t -> !t.isEmpty()).toArray(String[]::new);
    Path f = null;
    if (!Arrays.asList(seg).contains("..")) {
      for (int i = 0; i < seg.length && f == null; i++) {
        String rel = String.join("/", Arrays.copyOfRange(seg, i, seg.length));
        for (Path root : new Path[] {files, dataDir}) {
          if (root != null && f == null && Files.isRegularFile(root.resolve(rel))) f = root.resolve(rel);
        }
      }
    }
    if (f == null) {
      send(x, 404, "text/plain; charset=utf-8", "not found: " + path);
      return;
    }
    long len = Files.size(f);
    long a = 0;
    long z = len - 1;
    int code = 200;
    Headers h = x.getResponseHeaders();
    String range = x.getRequestHeaders().getFirst("Range");
    if (range != null && range.startsWith("bytes=")) {
      String r = range.substring(6).split(",")[0].trim();
      int dash = r.indexOf('-');
      try {
        if (dash == 0) a = Math.max(0, len - Long.parseLong(r.substring(1)));
        else {
          a = Long.parseLong(r.substring(0, dash));
          if (dash < r.length() - 1) z = Math.min(z, Long.parseLong(r.substring(dash + 1)));
        }
        if (a >= len || a > z) {
          h.set("Content-Range", "bytes */" + len);
          send(x, 416, "text/plain; charset=utf-8", "");
          return;
        }
        code = 206;
        h.set("Content-Range", "bytes " + a + "-" + z + "/" + len);
      } catch (NumberFormatException e) {
        a = 0;
        z = len - 1;
      }
    }
    long n = Math.max(0, z - a + 1);
    h.set("Accept-Ranges", "bytes");
    h.set("Content-Type", type(f.getFileName().toString()));
    if (x.getRequestMethod().equals("HEAD")) {
      h.set("Content-Length", String.valueOf(n));
      x.sendResponseHeaders(code, -1);
      return;
    }
    x.sendResponseHeaders(code, n == 0 ? -1 : n);
    try (RandomAccessFile in = new RandomAccessFile(f.toFile(), "r"); OutputStream out = x.getResponseBody()) {
      in.seek(a);
      byte[] buf = new byte[65536];
      while (n > 0) {
        int k = in.read(buf, 0, (int) Math.min(buf.length, n));
        if (k < 0) break;
        out.write(buf, 0, k);
        n -= k;
      }
    }
  }

  static String type(String name) {
    String n = name.toLowerCase();
    String[] t = {"jpg image/jpeg", "jpeg image/jpeg", "png image/png", "gif image/gif", "mp3 audio/mpeg",
        "amr audio/amr", "wav audio/wav", "apk application/vnd.android.package-archive"};
    for (String e : t) if (n.endsWith("." + e.split(" ")[0])) return e.split(" ")[1];
    return "application/octet-stream";
  }

  static void send(HttpExchange x, int code, String type, String body) throws IOException {
    byte[] b = body.getBytes(StandardCharsets.UTF_8);
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
    if (b.length > 0) try (OutputStream o = x.getResponseBody()) { o.write(b); }
  }

  /** Fetches an absolute URL into the upload store (login3 avatars); null when it fails. */
  static String fetch(String url) {
    try (InputStream in = new java.net.URL(url).openStream()) {
      return save(url.replaceAll("[?#].*", "").replaceAll(".*/", ""), in.readAllBytes());
    } catch (Exception e) {
      return null;
    }
  }
}
