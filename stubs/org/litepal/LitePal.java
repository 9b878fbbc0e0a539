// Stand-in for LitePal (org.litepal.LitePal, an ORM not served on Maven Central): the calls this app makes
// (initialize, findBySQL, delete, where(..).find, findAll), over android.database.sqlite. assets/litepal.xml
// gives the database name, version and mapped classes; each mapped class is a table named after the class in
// lower case, with an "id" key and one column per field (String, number and boolean fields).
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Reads assets/litepal.xml on first database use and keeps one SQLiteOpenHelper until initialize
 * drops it; tableName and columnFields are shared with FluentQuery and LitePalSupport, so rows
 * read back the way save() wrote them.
 */
public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            String dbName = "litepal";
            int version = 1;
            final List<String> mappings = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    if ("dbname".equals(parser.getName())) dbName = parser.getAttributeValue(null, "value");
                    else if ("version".equals(parser.getName())) version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    else if ("mapping".equals(parser.getName())) mappings.add(parser.getAttributeValue(null, "class"));
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read assets/litepal.xml", e);
            }
            if (!dbName.endsWith(".db")) dbName = dbName + ".db";
            helper = new SQLiteOpenHelper(context, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db, mappings);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    createTables(db, mappings);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void createTables(SQLiteDatabase db, List<String> mappings) {
        for (String className : mappings) {
            try {
                Class<?> modelClass = Class.forName(className);
                StringBuilder sql = new StringBuilder("create table if not exists " + tableName(modelClass)
                        + " (id integer primary key autoincrement");
                for (Field field : columnFields(modelClass)) {
                    Class<?> t = field.getType();
                    String type = t == String.class ? "text" : (t == float.class || t == double.class || t == Float.class || t == Double.class) ? "real" : "integer";
                    sql.append(", ").append(field.getName().toLowerCase(Locale.ROOT)).append(' ').append(type);
                }
                db.execSQL(sql.append(')').toString());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps a missing class " + className, e);
            }
        }
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** The stored fields of a model: its own and inherited instance fields of the supported types. */
    public static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                Class<?> t = field.getType();
                boolean supported = t == String.class || t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class;
                // A field named id is neither stored nor filled in by find here, whereas LitePal
                // sets a model's id field from the row's id.
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && supported && !field.isSynthetic()
                        && !"id".equalsIgnoreCase(field.getName())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** Runs a raw query: the first string is the SQL, the rest are its ? arguments. */
    public static Cursor findBySQL(String... sql) {
        return getDatabase().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
    }

    public static int delete(Class<?> modelClass, long id) {
        return getDatabase().delete(tableName(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    /** The first string is the where clause, the rest are its ? arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery(new String[0]).find(modelClass);
    }
}
