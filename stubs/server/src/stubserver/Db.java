/*
 * The stub server's state: named collections of JSON records, seeded from every stubs/server/data/*.json
 * (each file an object of collection name -> array of records). Lives in memory only.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Db {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private int nextId = 1000;

    static Db load() throws IOException {
        Db db = new Db();
        File dir = new File(System.getProperty("stub.data", "stubs/server/data"));
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            throw new IOException("no seed data in " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File f : files) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    db.table(e.getKey()).add(row.getAsJsonObject());
                }
            }
        }
        return db;
    }

    /** The records of a collection (created empty when unknown); changes to the list are the state. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first record whose field equals the value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject o : table(table)) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** All records whose field equals the value. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Adds a record, giving it a new "id" when it has none. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", String.valueOf(newId()));
        }
        table(table).add(row);
        return row;
    }

    public synchronized int newId() {
        return nextId++;
    }

    /** A page of a list, as the app asks for it: start (offset) and num (size), or page (from 1) and rows. */
    public static JsonArray page(List<JsonObject> rows, Map<String, String> p) {
        int num = p.containsKey("page") ? parse(p.get("rows"), rows.size()) : parse(p.get("num"), rows.size());
        int start = p.containsKey("page") ? (parse(p.get("page"), 1) - 1) * num : parse(p.get("start"), 0);
        JsonArray out = new JsonArray();
        for (int i = Math.max(start, 0); i < rows.size() && i < start + num; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }
}
