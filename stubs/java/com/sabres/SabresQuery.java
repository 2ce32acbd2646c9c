// Stand-in for the Sabres object store (com.sabres), which no registry serves: a query over one
// object class, run as SQL on the class's table. Without an order, objects come in the order they
// were first saved.
package com.sabres;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SabresQuery<T extends SabresObject> {

    private final Class<T> type;
    private final Map<String, Object> equal = new LinkedHashMap<>();
    private String order;
    private boolean descending;
    private int limit = -1;
    private int skip;

    private SabresQuery(Class<T> type) {
        this.type = type;
    }

    public static <T extends SabresObject> SabresQuery<T> getQuery(Class<T> subclass) {
        return new SabresQuery<>(subclass);
    }

    /** Keeps objects whose value under key equals value (null: has none). */
    public SabresQuery<T> whereEqualTo(String key, Object value) {
        SabresObject.checkType(value);
        equal.put(key, value);
        return this;
    }

    public SabresQuery<T> orderByAscending(String key) {
        order = key;
        descending = false;
        return this;
    }

    public SabresQuery<T> orderByDescending(String key) {
        order = key;
        descending = true;
        return this;
    }

    /** At most this many objects; a negative limit means no limit. */
    public SabresQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Leaves out this many objects first. */
    public SabresQuery<T> setSkip(int skip) {
        this.skip = Math.max(0, skip);
        return this;
    }

    public void findInBackground(final FindCallback<T> callback) {
        final Sql sql = new Sql();
        Sabres.background(() -> {
            List<T> found = null;
            SabresException error = null;
            try {
                found = find(sql);
            } catch (SabresException e) {
                error = e;
            } catch (Exception e) {
                error = new SabresException("find failed", e);
            }
            final List<T> objects = found;
            final SabresException result = error;
            Sabres.onMain(() -> callback.done(objects, result));
        });
    }

    /** Limit and skip are not applied. */
    public void countInBackground(final CountCallback callback) {
        final Sql sql = new Sql();
        Sabres.background(() -> {
            Long count = null;
            SabresException error = null;
            try {
                count = count(sql);
            } catch (SabresException e) {
                error = e;
            } catch (Exception e) {
                error = new SabresException("count failed", e);
            }
            final Long number = count;
            final SabresException result = error;
            Sabres.onMain(() -> callback.done(number, result));
        });
    }

    private List<T> find(Sql sql) throws Exception {
        List<T> objects = new ArrayList<>();
        String where = sql.where();
        if (where == null) {
            return objects;
        }
        Set<String> columns = Sabres.columns(sql.table);
        // The columns are named rather than "*": Android keeps prepared statements, and a cached
        // "SELECT *" would not see a column added since.
        StringBuilder names = new StringBuilder();
        for (String column : columns) {
            names.append(names.length() == 0 ? "" : ", ").append(Sabres.quote(column));
        }
        StringBuilder text = new StringBuilder("SELECT ").append(names).append(" FROM ").append(Sabres.quote(sql.table))
                .append(where).append(" ORDER BY ");
        if (sql.order != null && columns.contains(sql.order)) {
            text.append(Sabres.quote(sql.order)).append(sql.descending ? " DESC, " : " ASC, ");
        }
        text.append("rowid ASC");
        if (sql.limit >= 0 || sql.skip > 0) {
            text.append(" LIMIT ").append(sql.limit >= 0 ? sql.limit : -1);
        }
        if (sql.skip > 0) {
            text.append(" OFFSET ").append(sql.skip);
        }
        Constructor<T> make = type.getDeclaredConstructor();
        make.setAccessible(true);
        try (Cursor c = Sabres.db().rawQuery(text.toString(), sql.args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                String id = null;
                Map<String, Object> row = new HashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String name = c.getColumnName(i);
                    if (Sabres.ID.equals(name)) {
                        id = c.getString(i);
                        continue;
                    }
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(name, c.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(name, c.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row.put(name, c.getString(i));
                            break;
                        default:
                            break;
                    }
                }
                T object = make.newInstance();
                object.load(id, row);
                objects.add(object);
            }
        }
        return objects;
    }

    private Long count(Sql sql) throws SabresException {
        String where = sql.where();
        if (where == null) {
            return 0L;
        }
        try (Cursor c = Sabres.db().rawQuery("SELECT COUNT(*) FROM " + Sabres.quote(sql.table) + where,
                sql.args.toArray(new String[0]))) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** A copy of the query taken on the calling thread, turned into SQL on the worker thread. */
    private final class Sql {
        final String table = Sabres.table(type);
        final Map<String, Object> equal = new LinkedHashMap<>(SabresQuery.this.equal);
        final String order = SabresQuery.this.order;
        final boolean descending = SabresQuery.this.descending;
        final int limit = SabresQuery.this.limit;
        final int skip = SabresQuery.this.skip;
        final List<String> args = new ArrayList<>();

        /** The WHERE clause ("" for none), or null when no object can match. */
        String where() throws SabresException {
            Set<String> columns = Sabres.columns(table);
            StringBuilder where = new StringBuilder();
            args.clear();
            for (Map.Entry<String, Object> entry : equal.entrySet()) {
                Object value = entry.getValue();
                if (!columns.contains(entry.getKey())) {
                    // No object has ever stored this key, so every value under it is null.
                    if (value == null) {
                        continue;
                    }
                    return null;
                }
                where.append(where.length() == 0 ? " WHERE " : " AND ")
                        .append(Sabres.quote(entry.getKey()));
                if (value == null) {
                    where.append(" IS NULL");
                } else if (value instanceof String) {
                    where.append(" = ?");
                    args.add((String) value);
                } else if (value instanceof Boolean) {
                    where.append(" = ").append((Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    where.append(" = ?");
                    args.add(String.valueOf(((Number) value).doubleValue()));
                } else {
                    where.append(" = ").append(((Number) value).longValue());
                }
            }
            return where.toString();
        }
    }
}
