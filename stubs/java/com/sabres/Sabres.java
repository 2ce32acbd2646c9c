// Stand-in for the Sabres object store (com.sabres), which no registry serves: the store
// itself. Sabres.initialize(Context) opens the SQLite database; every object class gets one table,
// named after the class, with an "objectId" key column and one column per key put.
// All database work runs in order on one background thread; results go to the main thread.
package com.sabres;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Sabres {

    static final String ID = "objectId";
    private static final String DB_NAME = "sabres.db";

    private static final Set<Class<? extends SabresObject>> REGISTERED = new LinkedHashSet<>();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sabres");
        thread.setDaemon(true);
        return thread;
    });

    // Touched only on the worker thread.
    private static Helper helper;
    private static final Map<String, Set<String>> COLUMNS = new HashMap<>();

    private Sabres() {
    }

    /** Opens the store; the tables of the classes registered so far are created. */
    public static void initialize(Context context) {
        final Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        final Set<Class<? extends SabresObject>> classes;
        synchronized (REGISTERED) {
            classes = new LinkedHashSet<>(REGISTERED);
        }
        background(() -> {
            if (helper != null && helper.context == app) {
                return;
            }
            if (helper != null) {
                helper.close();
            }
            COLUMNS.clear();
            helper = new Helper(app);
            try {
                for (Class<? extends SabresObject> type : classes) {
                    columns(table(type));
                }
            } catch (Exception e) {
                Log.w("Sabres", "could not create the tables", e);
            }
        });
    }

    static void register(Class<? extends SabresObject> type) {
        synchronized (REGISTERED) {
            REGISTERED.add(type);
        }
    }

    static String table(Class<?> type) {
        return type.getSimpleName();
    }

    static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    static void background(Runnable work) {
        WORKER.execute(work);
    }

    static void onMain(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    // Worker thread only, below.

    static SQLiteDatabase db() throws SabresException {
        if (helper == null) {
            throw new SabresException("Sabres is not initialised: call Sabres.initialize(context) first", null);
        }
        return helper.getWritableDatabase();
    }

    /** The table's columns; the table is created when missing. */
    static Set<String> columns(String table) throws SabresException {
        Set<String> known = COLUMNS.get(table);
        if (known != null) {
            return known;
        }
        SQLiteDatabase db = db();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(table) + " (" + ID + " TEXT PRIMARY KEY)");
        known = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            int name = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) {
                known.add(c.getString(name));
            }
        }
        COLUMNS.put(table, known);
        return known;
    }

    /** Adds a column for key, typed after the first value stored under it. */
    static void ensureColumn(String table, String key, Object value) throws SabresException {
        Set<String> known = columns(table);
        if (known.contains(key)) {
            return;
        }
        String type = value instanceof String ? "TEXT"
                : value instanceof Double || value instanceof Float ? "REAL" : "INTEGER";
        db().execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(key) + " " + type);
        known.add(key);
    }

    private static final class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, DB_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are made as classes are used.
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
