/*
 * URL-encodes text as UTF-8 so it can be placed in query parameters.
 */
package top.norrelix.constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UrlUtils {

    public String UrlEncode(String string) {
        try {
            // URLEncoder uses form encoding, so a space becomes '+'; null comes back only if the
            // charset name is rejected.
            return URLEncoder.encode(string, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
