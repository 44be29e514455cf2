package top.norrelix.utils;

public class StringUtils {

    /**
     * Turns '&' colour codes into '§' ones; null stays null.
     */
    public static String format(String text) {
        return text == null ? null : text.replace('&', '§');
    }
}
