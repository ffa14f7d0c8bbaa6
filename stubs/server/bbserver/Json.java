package bbserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Server replacement: the little JSON it needs (writing replies, reading its data file). */
final class Json {
  private final String s;
  private int i;

  private Json(String s) { this.s = s; }

  static String write(Object o) {
    StringBuilder b = new StringBuilder();
    write(b, o);
    return b.toString();
  }

  private static void write(StringBuilder b, Object o) {
    if (o == null || o instanceof Number || o instanceof Boolean) b.append(o);
    else if (o instanceof Map || o instanceof Collection) {
      boolean map = o instanceof Map;
      b.append(map ? '{' : '[');
      int n = 0;
      for (Object e : map ? ((Map<?, ?>) o).entrySet() : (Collection<?>) o) {
        if (n++ > 0) b.append(',');
        if (map) {
          str(b, String.valueOf(((Map.Entry<?, ?>) e).getKey()));
          b.append(':');
          e = ((Map.Entry<?, ?>) e).getValue();
        }
        write(b, e);
      }
      b.append(map ? '}' : ']');
    } else str(b, o.toString());
  }

  private static void str(StringBuilder b, String v) {
    b.append('"');
    for (char c : v.toCharArray()) {
      if (c == '"' || c == '\\') b.append('\\').append(c);
      else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
      else b.append(c);
    }
    b.append('"');
  }

  static Object parse(String text) { return new Json(text).value(); }

  private char next() {
    while (Character.isWhitespace(s.charAt(i))) i++;
    return s.charAt(i++);
  }

  private Object value() {
    char c = next();
    if (c == '{' || c == '[') {
      Map<String, Object> m = new LinkedHashMap<>();
      List<Object> l = new ArrayList<>();
      char end = c == '{' ? '}' : ']';
      if (next() == end) return c == '{' ? m : l;
      i--;
      do {
        if (c == '{') {
          String k = (String) value();
          if (next() != ':') throw new IllegalArgumentException("':' expected at " + i);
          m.put(k, value());
        } else l.add(value());
      } while (next() == ',');
      return c == '{' ? m : l;
    }
    if (c == '"') {
      StringBuilder b = new StringBuilder();
      for (char d = s.charAt(i++); d != '"'; d = s.charAt(i++)) {
        if (d == '\\') {
          d = s.charAt(i++);
          int k = "nrtbf".indexOf(d);
          if (d == 'u') { d = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
          else if (k >= 0) d = "\n\r\t\b\f".charAt(k);
        }
        b.append(d);
      }
      return b.toString();
    }
    int st = --i;
    while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
    String w = s.substring(st, i);
    if (w.equals("null")) return null;
    if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
    return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
  }
}
