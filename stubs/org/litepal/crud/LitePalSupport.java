// Stand-in for LitePal's base model class org.litepal.crud.LitePalSupport (LitePal is not served on Maven
// Central): save() inserts the object's fields as a new row of its class's table.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.Locale;

public class LitePalSupport {

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columnFields(getClass())) {
                Object value = field.get(this);
                String column = field.getName().toLowerCase(Locale.ROOT);
                if (value == null) values.putNull(column);
                else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
                else if (value instanceof Number) values.put(column, value.toString());
                else values.put(column, (String) value);
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        return LitePal.getDatabase().insert(LitePal.tableName(getClass()), null, values) != -1;
    }
}
