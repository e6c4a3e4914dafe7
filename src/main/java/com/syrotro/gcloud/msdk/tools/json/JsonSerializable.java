/*
 * Converts between a JSONObject and the annotated fields of a subclass by reflection. Both JSON
 * constructors end in fill, which walks jsonFields and sets each field from its key. Nested
 * objects and list items are built through create, which calls fill on the new instance.
 * toJSONObject walks the same fields the other way and turns nested values and list items back
 * into JSONObjects. Reflection failures on either path come out as JSONException carrying only the
 * message.
 */
package com.syrotro.gcloud.msdk.tools.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the data classes handed between Java and native as JSON. Every field annotated with
 * JsonProp is read from and written to the key the annotation names. Field types: int, long,
 * double, boolean, String, a nested JsonSerializable and a list of JsonSerializable.
 */
public class JsonSerializable {

    /**
     * Leaves every field at its declared value and reads no JSON.
     */
    public JsonSerializable() {
    }

    /**
     * Keys that are absent or null leave their fields at the default.
     */
    public JsonSerializable(JSONObject json) throws JSONException {
        // fill runs before the constructor returns, so the instance already holds the parsed
        // values; a value of the wrong JSON type throws from here.
        fill(json);
    }

    public JsonSerializable(String json) throws JSONException {
        // The text is parsed first, so malformed JSON throws JSONException before any field is
        // touched.
        this(new JSONObject(json));
    }

    /**
     * Builds a fresh object on each call from the current field values.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        try {
            for (Field field : jsonFields()) {
                Object value = field.get(this);
                if (value instanceof JsonSerializable) {
                    // Nested values convert recursively, each through its own class's annotated
                    // fields.
                    value = ((JsonSerializable) value).toJSONObject();
                } else if (value instanceof List) {
                    JSONArray array = new JSONArray();
                    for (Object item : (List<?>) value) {
                        // List items that are not JsonSerializable go into the array as they are,
                        // but fill reads every list item back as an object, so only lists of
                        // JsonSerializable round-trip.
                        array.put(item instanceof JsonSerializable ? ((JsonSerializable) item).toJSONObject() : item);
                    }
                    value = array;
                }
                // Fields come subclass first, so when two classes annotate the same key, the
                // superclass field is put later and its value is the one written; a null value
                // leaves the key out.
                json.put(field.getAnnotation(JsonProp.class).value(), value);
            }
        } catch (IllegalAccessException e) {
            // Only the message is carried over; the cause is dropped.
            throw new JSONException(e.getMessage());
        }
        return json;
    }

    @Override
    public String toString() {
        try {
            // Example: a subclass with one int field keyed "id" holding 3 prints {"id":3}.
            return toJSONObject().toString();
        } catch (JSONException e) {
            // Falls back to Object's class-and-hash form when conversion throws.
            return super.toString();
        }
    }

    private void fill(JSONObject json) throws JSONException {
        try {
            for (Field field : jsonFields()) {
                String key = field.getAnnotation(JsonProp.class).value();
                // isNull is true both for an absent key and for an explicit JSON null, and either
                // case leaves the field unchanged.
                if (json.isNull(key)) {
                    continue;
                }
                // A field whose type is not in this chain is skipped without error; a typed getter
                // that cannot coerce the value throws and ends the fill, with earlier fields
                // already set.
                Class<?> type = field.getType();
                if (type == int.class) {
                    field.setInt(this, json.getInt(key));
                } else if (type == long.class) {
                    field.setLong(this, json.getLong(key));
                } else if (type == double.class) {
                    field.setDouble(this, json.getDouble(key));
                } else if (type == boolean.class) {
                    field.setBoolean(this, json.getBoolean(key));
                } else if (type == String.class) {
                    field.set(this, json.getString(key));
                } else if (JsonSerializable.class.isAssignableFrom(type)) {
                    // The nested instance is built from the field's declared type, not from
                    // anything in the JSON.
                    field.set(this, create(type, json.getJSONObject(key)));
                } else if (List.class.isAssignableFrom(type)) {
                    // The element class comes from the field's generic type argument, so it must
                    // be a concrete class, and each array element must be a JSON object.
                    Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    JSONArray array = json.getJSONArray(key);
                    ArrayList<Object> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(create(itemType, array.getJSONObject(i)));
                    }
                    // The field receives a new ArrayList, so an empty array gives an empty list,
                    // not null.
                    field.set(this, list);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new JSONException(e.getMessage());
        }
    }

    private static Object create(Class<?> type, JSONObject json) throws ReflectiveOperationException, JSONException {
        // Needs a no-argument constructor that reflection can reach; a missing or inaccessible one
        // comes out of fill as JSONException.
        JsonSerializable item = (JsonSerializable) type.getDeclaredConstructor().newInstance();
        item.fill(json);
        return item;
    }

    /**
     * The annotated instance fields of this class and its superclasses.
     */
    private List<Field> jsonFields() {
        List<Field> fields = new ArrayList<>();
        // Walks up from the runtime class and stops before JsonSerializable, so fields of this
        // base class are never included and a plain JsonSerializable has none.
        for (Class<?> clazz = getClass(); clazz != JsonSerializable.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                // Static fields are skipped even when annotated, since get and set here act on
                // this instance.
                if (field.isAnnotationPresent(JsonProp.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
