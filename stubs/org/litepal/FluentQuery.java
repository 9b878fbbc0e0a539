// Stand-in for LitePal's org.litepal.FluentQuery (LitePal is not served on Maven Central): the result of
// LitePal.where(..); find(Class) reads the matching rows of the class's table into new model objects.
package org.litepal;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds a where clause and its ? arguments; find queries the class's table ordered by id and fills
 * one new instance per row by reflection, matching lower-cased field names to columns and leaving
 * null or absent columns at the field's default.
 */
public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String selection = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        List<T> result = new ArrayList<>();
        List<Field> fields = LitePal.columnFields(modelClass);
        try (Cursor cursor = LitePal.getDatabase().query(LitePal.tableName(modelClass), null, selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName().toLowerCase(Locale.ROOT));
                    if (index < 0 || cursor.isNull(index)) continue;
                    Class<?> t = field.getType();
                    if (t == String.class) field.set(model, cursor.getString(index));
                    else if (t == int.class || t == Integer.class) field.set(model, cursor.getInt(index));
                    else if (t == long.class || t == Long.class) field.set(model, cursor.getLong(index));
                    else if (t == short.class || t == Short.class) field.set(model, cursor.getShort(index));
                    else if (t == boolean.class || t == Boolean.class) field.set(model, cursor.getInt(index) != 0);
                    else if (t == float.class || t == Float.class) field.set(model, cursor.getFloat(index));
                    else if (t == double.class || t == Double.class) field.set(model, cursor.getDouble(index));
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName() + " from its table", e);
        }
        return result;
    }
}
