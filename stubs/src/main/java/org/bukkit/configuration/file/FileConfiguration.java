// Stand-in for the Bukkit API's FileConfiguration: nested YAML data read and written by '.'-separated paths.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.*;

public class FileConfiguration {
    final Map<String, Object> data = new LinkedHashMap<>();

    /** Copies maps (keys made Strings) and lists all the way down. */
    static Object copy(Object o) {
        if (o instanceof Map<?, ?> m) {
            Map<String, Object> r = new LinkedHashMap<>();
            m.forEach((k, v) -> r.put(String.valueOf(k), copy(v)));
            return r;
        }
        if (o instanceof Collection<?> c) {
            List<Object> r = new ArrayList<>();
            for (Object x : c) r.add(copy(x));
            return r;
        }
        return o;
    }

    private Object find(String path) {
        Object cur = data;
        for (String key : path.split("\\.")) {
            if (!(cur instanceof Map<?, ?> m)) return null;
            cur = m.get(key);
        }
        return cur;
    }

    public synchronized String getString(String path) {
        Object o = find(path);
        return o == null || o instanceof Map || o instanceof List ? null : o.toString();
    }

    public synchronized String getString(String path, String def) { String s = getString(path); return s == null ? def : s; }
    public synchronized int getInt(String path) { return getInt(path, 0); }
    public synchronized int getInt(String path, int def) { return find(path) instanceof Number n ? n.intValue() : def; }
    public synchronized boolean getBoolean(String path) { return getBoolean(path, false); }
    public synchronized boolean getBoolean(String path, boolean def) { return find(path) instanceof Boolean b ? b : def; }
    public synchronized double getDouble(String path) { return find(path) instanceof Number n ? n.doubleValue() : 0; }
    public synchronized boolean contains(String path) { return find(path) != null; }
    /**
     * The deep flag is ignored, so only top-level keys come back; Bukkit with true also lists
     * every nested path such as a.b.
     */
    public synchronized Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(data.keySet()); }

    public synchronized List<String> getStringList(String path) {
        List<String> r = new ArrayList<>();
        // Every element becomes text here, including null as "null" and nested maps or lists,
        // while Bukkit keeps only strings and primitive wrappers.
        if (find(path) instanceof List<?> l) for (Object x : l) r.add(String.valueOf(x));
        return r;
    }

    @SuppressWarnings("unchecked")
    public synchronized void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> cur = data;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = cur.get(keys[i]);
            if (!(next instanceof Map)) {
                if (value == null) return;
                cur.put(keys[i], next = new LinkedHashMap<String, Object>());
            }
            cur = (Map<String, Object>) next;
        }
        if (value == null) cur.remove(keys[keys.length - 1]);
        else cur.put(keys[keys.length - 1], copy(value));
    }

    public synchronized void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setAllowUnicode(true);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(data), StandardCharsets.UTF_8);
    }
}
