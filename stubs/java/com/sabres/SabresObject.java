// Stand-in for the Sabres object store (com.sabres), which no registry serves: the base class of
// stored objects. An object holds key/value pairs (strings, numbers, booleans), gets an id on its
// first save and is updated in place by later saves. Subclasses need a no-argument constructor.
package com.sabres;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class SabresObject {

    private final Map<String, Object> values = new HashMap<>();
    private String objectId;

    public void put(String key, Object value) {
        if (Sabres.ID.equals(key)) {
            throw new IllegalArgumentException(key + " is kept by the store");
        }
        checkType(value);
        values.put(key, value);
    }

    /** The string under key, or null if there is none. */
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** The number under key, or 0 if there is none. */
    public long getLong(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /** The number under key, or 0 if there is none. */
    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public void saveInBackground() {
        final Row row = snapshot();
        Sabres.background(() -> {
            try {
                row.write(Sabres.db());
            } catch (Exception e) {
                Log.w("Sabres", "save failed", e);
            }
        });
    }

    public void deleteInBackground() {
        final String table = Sabres.table(getClass());
        final String id = objectId;
        if (id == null) {
            return;
        }
        Sabres.background(() -> {
            try {
                Sabres.columns(table);
                Sabres.db().delete(Sabres.quote(table), Sabres.ID + " = ?", new String[]{id});
            } catch (Exception e) {
                Log.w("Sabres", "delete failed", e);
            }
        });
    }

    public static void registerSubclass(Class<? extends SabresObject> subclass) {
        Sabres.register(subclass);
    }

    public static void saveAllInBackground(List<? extends SabresObject> objects) {
        final List<Row> rows = new ArrayList<>();
        for (SabresObject object : objects) {
            rows.add(object.snapshot());
        }
        Sabres.background(() -> {
            try {
                SQLiteDatabase db = Sabres.db();
                db.beginTransaction();
                try {
                    for (Row row : rows) {
                        row.write(db);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                Log.w("Sabres", "save failed", e);
            }
        });
    }

    public static void deleteAllInBackground(List<? extends SabresObject> objects) {
        deleteAllInBackground(objects, null);
    }

    /** Deletes the saved ones among objects (a null list deletes nothing), then calls back. */
    public static void deleteAllInBackground(List<? extends SabresObject> objects, final DeleteCallback callback) {
        final List<String[]> targets = new ArrayList<>();
        if (objects != null) {
            for (SabresObject object : objects) {
                if (object.objectId != null) {
                    targets.add(new String[]{Sabres.table(object.getClass()), object.objectId});
                }
            }
        }
        Sabres.background(() -> {
            SabresException error = null;
            try {
                SQLiteDatabase db = Sabres.db();
                db.beginTransaction();
                try {
                    for (String[] target : targets) {
                        Sabres.columns(target[0]);
                        db.delete(Sabres.quote(target[0]), Sabres.ID + " = ?", new String[]{target[1]});
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } catch (SabresException e) {
                error = e;
            } catch (Exception e) {
                error = new SabresException("delete failed", e);
            }
            if (callback != null) {
                final SabresException result = error;
                Sabres.onMain(() -> callback.done(result));
            }
        });
    }

    static void checkType(Object value) {
        if (value != null && !(value instanceof String || value instanceof Number
                || value instanceof Boolean)) {
            throw new IllegalArgumentException("cannot store a " + value.getClass().getName());
        }
    }

    /** Worker thread: fills this object from a stored row. */
    void load(String id, Map<String, Object> row) {
        objectId = id;
        values.putAll(row);
    }

    /** Calling thread: takes the id (a new one on first save) and a copy of the values. */
    private Row snapshot() {
        if (objectId == null) {
            objectId = UUID.randomUUID().toString();
        }
        return new Row(Sabres.table(getClass()), objectId, new HashMap<>(values));
    }

    private static final class Row {
        final String table;
        final String id;
        final Map<String, Object> values;

        Row(String table, String id, Map<String, Object> values) {
            this.table = table;
            this.id = id;
            this.values = values;
        }

        /** Worker thread: updates the row with this id, or inserts it. */
        void write(SQLiteDatabase db) throws SabresException {
            Sabres.columns(table);
            List<String> keys = new ArrayList<>(values.keySet());
            StringBuilder set = new StringBuilder();
            StringBuilder names = new StringBuilder(Sabres.ID);
            StringBuilder marks = new StringBuilder("?");
            for (String key : keys) {
                Sabres.ensureColumn(table, key, values.get(key));
                set.append(set.length() == 0 ? "" : ", ").append(Sabres.quote(key)).append(" = ?");
                names.append(", ").append(Sabres.quote(key));
                marks.append(", ?");
            }
            if (!keys.isEmpty()) {
                SQLiteStatement update = db.compileStatement("UPDATE " + Sabres.quote(table)
                        + " SET " + set + " WHERE " + Sabres.ID + " = ?");
                try {
                    for (int i = 0; i < keys.size(); i++) {
                        bind(update, i + 1, values.get(keys.get(i)));
                    }
                    update.bindString(keys.size() + 1, id);
                    if (update.executeUpdateDelete() > 0) {
                        return;
                    }
                } finally {
                    update.close();
                }
            }
            SQLiteStatement insert = db.compileStatement("INSERT OR IGNORE INTO " + Sabres.quote(table)
                    + " (" + names + ") VALUES (" + marks + ")");
            try {
                insert.bindString(1, id);
                for (int i = 0; i < keys.size(); i++) {
                    bind(insert, i + 2, values.get(keys.get(i)));
                }
                insert.executeInsert();
            } finally {
                insert.close();
            }
        }

        private static void bind(SQLiteStatement statement, int index, Object value) {
            if (value == null) {
                statement.bindNull(index);
            } else if (value instanceof String) {
                statement.bindString(index, (String) value);
            } else if (value instanceof Boolean) {
                statement.bindLong(index, (Boolean) value ? 1L : 0L);
            } else if (value instanceof Double || value instanceof Float) {
                statement.bindDouble(index, ((Number) value).doubleValue());
            } else {
                statement.bindLong(index, ((Number) value).longValue());
            }
        }
    }
}
