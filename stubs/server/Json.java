// Stand-in for the app's backend (see StandInServer): the small JSON reader (seed) and writer (answers) it uses.
package server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** Objects become LinkedHashMap, arrays ArrayList, numbers Double. */
	static Object parse(String text) {
		return new Json(text).value();
	}

	private char next() {
		while (Character.isWhitespace(s.charAt(i)))
			i++;
		return s.charAt(i);
	}

	/**
	 * Unlike a strict JSON reader, value checks no separators: it skips whatever single character
	 * stands where ':' or the closing bracket should be, and it keeps an unknown escape's
	 * character as it is. parse also ignores any text after the first value.
	 */
	private Object value() {
		char c = next();
		if (c == '{' || c == '[') {
			i++;
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			if (next() == (c == '{' ? '}' : ']')) {
				i++;
			} else {
				do {
					if (c == '[') {
						l.add(value());
					} else {
						String k = (String) value();
						next();
						i++; // ':'
						m.put(k, value());
					}
				} while (next() == ',' && ++i > 0);
				i++; // '}' or ']'
			}
			return c == '{' ? m : l;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			i++;
			while ((c = s.charAt(i++)) != '"') {
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else if ("nrtbf".indexOf(c) >= 0) {
						c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
					}
				}
				b.append(c);
			}
			return b.toString();
		}
		for (String w : new String[] { "true", "false", "null" })
			if (s.startsWith(w, i)) {
				i += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w.equals("true"));
			}
		int st = i;
		while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0)
			i++;
		return Double.valueOf(s.substring(st, i));
	}

	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	/** Whole numbers are written without a fraction (1, not 1.0). */
	static String num(Number n) {
		double v = n.doubleValue();
		return v == Math.rint(v) && Math.abs(v) < 1e15 ? Long.toString((long) v) : Double.toString(v);
	}

	private static void write(StringBuilder b, Object o) {
		if (o instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				write(b, e.getKey());
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof Collection) {
			String sep = "[";
			for (Object v : (Collection<?>) o) {
				b.append(sep);
				write(b, v);
				sep = ",";
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else if (o instanceof String) {
			b.append('"');
			for (char c : ((String) o).toCharArray()) {
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < ' ')
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
			b.append('"');
		} else {
			b.append(o instanceof Number ? num((Number) o) : String.valueOf(o));
		}
	}
}
