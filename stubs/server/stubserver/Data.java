// Stand-in for the backend's database: tables of rows (JSON objects) in memory, seeded from seed.json.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Table name -> rows; a row is a map of field -> value (ids are strings). Tokens live here too. */
public class Data {
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private long nextId = 90000;

    @SuppressWarnings("unchecked")
    public Data(String seedJson) {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(seedJson);
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            for (Object row : (List<Object>) e.getValue()) table(e.getKey()).add((Map<String, Object>) row);
        }
    }

    /** Reads the seed file: System property stubserver.seed, else stubs/server/seed.json under the working dir. */
    public static Data load() {
        try {
            String path = System.getProperty("stubserver.seed", "stubs/server/seed.json");
            return new Data(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("no seed data", e);
        }
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of the table whose field equals the value (compared as text). */
    public List<Map<String, Object>> where(String table, String field, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) rows.add(row);
        }
        return rows;
    }

    public Map<String, Object> first(String table, String field, Object value) {
        List<Map<String, Object>> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Map<String, Object> add(String table, Map<String, Object> row) {
        table(table).add(row);
        return row;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    /** Issues a new token for the teacher. */
    public String login(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The teacher the token belongs to, or null. */
    public Map<String, Object> user(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : first("teachers", "userId", userId);
    }
}
