/*
 * Fills plain objects from JSON by reflection. DeserializeObject creates an instance through the
 * no-argument constructor, walks the class's own declared fields, and copies each field whose name
 * is a key in the JSON object, converting by the field's type. Lists and nested objects recurse
 * through DeserializeArray and DeserializeObject, and setValue does the actual write. JSON keys
 * with no matching field are ignored, and fields with no matching key keep their initial values.
 */
package com.library.utl;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConvert {
    public static <T> T DeserializeObject(Class<T> t, JSONObject jsonObject) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException {
        T instance = t.newInstance();
        // Only fields declared directly on the class are visited; inherited fields are not filled.
        Field[] fields = instance.getClass().getDeclaredFields();
        for (Field f : fields) {
            if (jsonObject.has(f.getName())) {
                String key = f.getName();
                // Accessibility is set here, so setValue normally writes the field directly rather
                // than going through a setter.
                f.setAccessible(true);
                if (f.getType() == int.class) {
                    setValue(f, instance, jsonObject.getInt(key));
                } else if (f.getType() == String.class) {
                    String val = jsonObject.getString(f.getName());
                    setValue(f, instance, val);
                } else if (f.getType() == Double.class || f.getType() == double.class) {
                    Double val = jsonObject.getDouble(f.getName());
                    setValue(f, instance, val);
                } else if (f.getType() == Float.class || f.getType() == float.class) {
                    Float val = (float) jsonObject.getDouble(f.getName());
                    setValue(f, instance, val);
                } else if (f.getType() == Integer.class) {
                    Integer val = jsonObject.getInt(f.getName());
                    setValue(f, instance, val);
                } else if (f.getType() == Boolean.class) {
                    Boolean val = jsonObject.getBoolean(f.getName());
                    setValue(f, instance, val);
                } else if (f.getType() == boolean.class) {
                    boolean val = jsonObject.getBoolean(f.getName());
                    setValue(f, instance, val);
                } else if (f.getType() == Long.class) {
                    Long value = jsonObject.getLong(key);
                    setValue(f, instance, value);
                } else if (f.getType() == long.class) {
                    long value = jsonObject.getLong(key);
                    setValue(f, instance, value);
                } else if (f.getType() == ArrayList.class) {
                    // The element type comes from the field's generic declaration, e.g.
                    // ArrayList<Book> gives Book; a raw ArrayList field is not a ParameterizedType
                    // and fails this cast.
                    Class clazz = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                    JSONArray obj = jsonObject.getJSONArray(f.getName());
                    // An empty JSON array leaves the field untouched instead of setting an empty
                    // list.
                    if (obj != null && obj.length() > 0) {
                        setValue(f, instance, DeserializeArray(clazz, obj));
                    }
                } else {
                    // Any other field type is treated as a nested object, so the JSON value must
                    // be an object; a JSON null or a primitive here throws JSONException.
                    Object val = DeserializeObject(f.getType(), jsonObject.getJSONObject(f.getName()));
                    setValue(f, instance, val);
                }
            }
        }
        return instance;
    }

    private static void setValue(Field field, Object obj, Object value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (field.isAccessible()) {
            field.set(obj, value);
        } else {
            // Builds the setter name by upper-casing the first letter, e.g. field price becomes
            // setPrice, which is looked up with the field's exact type.
            String setName = ("" + field.getName().charAt(0)).toUpperCase() + field.getName().substring(1);
            setName = "set" + setName;
            obj.getClass().getMethod(setName, field.getType()).invoke(obj, value);
        }
    }

    public static <T> ArrayList<T> DeserializeArray(Class<T> clazz, JSONArray array) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException {
        ArrayList<T> values = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            // String and Integer elements are taken from the array as they are, without
            // conversion; every other element type must be a JSON object.
            if (clazz.getName().equalsIgnoreCase("java.lang.String") || clazz.getName().equalsIgnoreCase("java.lang.Integer")) {
                T value = (T) array.get(i);
                values.add(value);
            } else {
                values.add(DeserializeObject(clazz, array.getJSONObject(i)));
            }

        }
        return values;
    }

}
