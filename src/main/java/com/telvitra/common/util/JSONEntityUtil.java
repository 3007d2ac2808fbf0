package com.telvitra.common.util;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills an entity from a JSONObject: each field takes the value under its @FieldJsonKey key (or
 * its own name), nested entities and lists of entities or plain values included.
 */
public class JSONEntityUtil {

    public static <T> T JSONToEntity(Class<T> clz, JSONObject object) {
        if (clz == null || object == null) {
            return null;
        }
        try {
            T entity = clz.newInstance();
            for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    FieldJsonKey key = field.getAnnotation(FieldJsonKey.class);
                    String name = key != null ? key.value() : field.getName();
                    if (!object.has(name) || object.isNull(name)) {
                        continue;
                    }
                    Object value;
                    try {
                        value = convert(field.getType(), field.getGenericType(), object.get(name));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        continue;
                    }
                    if (value != null) {
                        field.setAccessible(true);
                        field.set(entity, value);
                    }
                }
            }
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Object convert(Class<?> type, Type genericType, Object value) throws Exception {
        if (type == String.class) {
            return String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value).trim());
        } else if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value).trim());
        } else if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value).trim());
        } else if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            String text = String.valueOf(value).trim();
            return "1".equals(text) || "true".equalsIgnoreCase(text);
        } else if (List.class.isAssignableFrom(type)) {
            if (!(value instanceof JSONArray)) {
                return null;
            }
            Class<?> itemType = Object.class;
            if (genericType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    itemType = (Class<?>) arg;
                }
            }
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Object item = array.isNull(i) ? null : array.get(i);
                list.add(item == null ? null : convert(itemType, itemType, item));
            }
            return list;
        } else if (BaseEntity.class.isAssignableFrom(type)) {
            return value instanceof JSONObject ? JSONToEntity(type, (JSONObject) value) : null;
        } else if (type.isInstance(value)) {
            return value;
        }
        return null;
    }
}
