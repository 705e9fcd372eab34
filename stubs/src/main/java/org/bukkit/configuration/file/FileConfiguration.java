/* Stand-in for Bukkit's FileConfiguration (TokenShop's stand-in host): dotted paths into nested
 * sections held in maps, with the getters the plugin calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;

/**
 * Unlike Bukkit's FileConfiguration, sections are plain nested maps rather than
 * ConfigurationSection objects, and no defaults can be added, so a missing path gives null, 0,
 * false or an empty list.
 */
public abstract class FileConfiguration {

    protected Map<String, Object> root = new LinkedHashMap<String, Object>();

    @SuppressWarnings("unchecked")
    public Object get(String path) {
        Map<String, Object> section = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.get(keys[i]);
            if (!(next instanceof Map)) {
                return null;
            }
            section = (Map<String, Object>) next;
        }
        return section.get(keys[keys.length - 1]);
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.get(keys[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                section.put(keys[i], next);
            }
            section = (Map<String, Object>) next;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof Map ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean && (Boolean) value;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                // Bukkit's getStringList keeps only strings and primitive wrappers; here any
                // non-null element, a nested list or map included, is kept as its String.valueOf
                // text.
                if (o != null) {
                    list.add(String.valueOf(o));
                }
            }
        }
        return list;
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void save(File file) throws IOException {
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        Writer writer = new OutputStreamWriter(new java.io.FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            writer.write(saveToString());
        } finally {
            writer.close();
        }
    }

    public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
        InputStream in = new FileInputStream(file);
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            loadFromString(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }
}
