// Stands in for the app's backend server, which can't be had here: the request parameters of the
// in-process replacement, read from the query string and from an x-www-form-urlencoded or
// multipart/form-data body (no library).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class Form {

    /** A file part of a multipart body. */
    static final class Upload {
        final String fileName, contentType;
        final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final Map<String, String> fields = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();

    /** Reads the query, then the body (whose fields win over the query's). */
    Form(String rawQuery, String contentType, byte[] body) {
        addUrlEncoded(rawQuery);
        String boundary = contentType == null ? null : parameter(contentType, "boundary");
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            if (boundary != null) {
                addMultipart(body, boundary);
            }
        } else {
            addUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The field's value, or null when it was not sent. */
    String get(String name) {
        return fields.get(name);
    }

    /** The field's trimmed value, or "" when it was not sent. */
    String text(String name) {
        String value = fields.get(name);
        return value == null ? "" : value.trim();
    }

    private void addUrlEncoded(String text) {
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** A parameter of a header value, e.g. boundary of Content-Type or name of Content-Disposition. */
    private static String parameter(String headerValue, String name) {
        for (String piece : headerValue.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith(name + "=")) {
                String value = p.substring(name.length() + 1).trim();
                return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")
                        ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    /** Parts lie between "--boundary" lines; each has headers, a blank line, then its content. */
    private void addMultipart(byte[] body, String boundary) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, first, 0);
        while (at >= 0) {
            int start = at + first.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return; // the closing delimiter
            }
            start += start < body.length && body[start] == '\r' ? 2 : 1;
            int end = indexOf(body, next, start);
            if (end < 0) {
                return;
            }
            addPart(Arrays.copyOfRange(body, Math.min(start, end), end));
            at = end + 2;
        }
    }

    private void addPart(byte[] part) {
        int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (headerEnd < 0) {
            return;
        }
        String disposition = "";
        String type = "application/octet-stream";
        for (String line : new String(part, 0, headerEnd, StandardCharsets.UTF_8).split("\r\n")) {
            int colon = line.indexOf(':');
            String header = colon < 0 ? "" : line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            if (header.equals("content-disposition")) {
                disposition = line.substring(colon + 1);
            } else if (header.equals("content-type")) {
                type = line.substring(colon + 1).trim();
            }
        }
        String name = parameter(disposition, "name");
        String fileName = parameter(disposition, "filename");
        byte[] content = Arrays.copyOfRange(part, headerEnd + 4, part.length);
        if (name != null && fileName != null) {
            uploads.put(name, new Upload(fileName, type, content));
        } else if (name != null) {
            fields.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        search:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue search;
                }
            }
            return i;
        }
        return -1;
    }

    /** Every byte of a stream. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
