/*
 * Stand-in for the app's servers (part of server.AppServer): one request as the app sends it.
 * Reads the "s" query value (Module/action, then ThinkPHP-style /key/value pairs as
 * ParametersUtils.getReqestUrl and ParametersUtils1015.getConfigReqestUrl append them), the other
 * query values (%-decoded, with "+" kept, as not all of the app's requests encode them),
 * urlencoded form fields (AjaxParams, loopj RequestParams) and multipart fields (UploadPicture, the
 * log upload), the "key" and "userid" headers, and whether it came over HTTPS. Api decrypts the
 * "body" field.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public String action = "";
    public final Map<String, String> p = new LinkedHashMap<>();
    public final Map<String, Integer> files = new LinkedHashMap<>(); // multipart file parts: name -> size
    public String keyHeader, useridHeader, rawQuery;
    public Store.User user;
    public boolean viaToken;
    public boolean secure;                                            // came over HTTPS

    public String get(String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    public int i(String k, int def) {
        try {
            return Integer.parseInt(get(k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public float f(String k) {
        try {
            return Float.parseFloat(get(k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Req read(HttpExchange ex, byte[] body) {
        Req r = new Req();
        r.keyHeader = ex.getRequestHeaders().getFirst("key");
        r.useridHeader = ex.getRequestHeaders().getFirst("userid");
        r.secure = ex instanceof HttpsExchange;
        String q = ex.getRequestURI().getRawQuery();
        r.rawQuery = q;
        if (q != null) {
            for (String part : q.split("&")) {
                int eq = part.indexOf('=');
                String k = decode(eq < 0 ? part : part.substring(0, eq), false);
                String v = eq < 0 ? "" : decode(part.substring(eq + 1), false);
                if (k.equals("s")) r.pathInfo(v);
                else r.p.put(k, v);
            }
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length > 0) {
            if (type.toLowerCase().startsWith("multipart/")) r.multipart(body, type);
            else r.form(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    /** "User/suggest/content/x/time/1/userid/9": the action, then key/value pairs; "body" takes the rest. */
    private void pathInfo(String s) {
        String[] a = s.split("/", -1);
        action = a.length >= 2 ? a[0] + "/" + a[1] : s;
        for (int i = 2; i + 1 < a.length; i += 2) {
            if (a[i].equals("body")) {
                StringBuilder b = new StringBuilder(a[i + 1]);
                for (int j = i + 2; j < a.length; j++) b.append('/').append(a[j]);
                p.put("body", b.toString());
                return;
            }
            p.put(a[i], a[i + 1]);
        }
    }

    private void form(String s) {
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            p.put(decode(eq < 0 ? part : part.substring(0, eq), true), eq < 0 ? "" : decode(part.substring(eq + 1), true));
        }
    }

    private void multipart(byte[] body, String type) {
        int bi = type.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = type.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int he = part.indexOf("\r\n\r\n");
            if (he < 0) continue;
            String head = part.substring(0, he);
            String content = part.substring(he + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            if (head.contains("filename=")) files.put(n.group(1), content.length());
            else p.put(n.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** Percent-decoding as UTF-8; '+' is a space only in form bodies. */
    static String decode(String s, boolean plus) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            byte c = in[i];
            if (c == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
                b.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
                i += 2;
            } else if (c == '+' && plus) {
                b.write(' ');
            } else {
                b.write(c);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        return Character.digit((char) c, 16);
    }
}
