// Stands in for the app's backend server, which can't be had here: the JSON writer of the
// in-process replacement (maps, lists, strings, numbers, booleans and null; no library).
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    private Json() {
    }

    /** An ordered JSON object from alternating keys and values. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The JSON text of a value. */
    static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
        if (value instanceof Map || value instanceof List) {
            boolean isMap = value instanceof Map;
            out.append(isMap ? '{' : '[');
            for (Object item : isMap ? ((Map<?, ?>) value).entrySet() : (List<?>) value) {
                if (out.charAt(out.length() - 1) != (isMap ? '{' : '[')) {
                    out.append(',');
                }
                if (isMap) {
                    writeString(String.valueOf(((Map.Entry<?, ?>) item).getKey()), out);
                    out.append(':');
                    item = ((Map.Entry<?, ?>) item).getValue();
                }
                write(item, out);
            }
            out.append(isMap ? '}' : ']');
        } else if (value == null || value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            writeString(value.toString(), out);
        }
    }

    private static void writeString(String text, StringBuilder out) {
        out.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }
}
