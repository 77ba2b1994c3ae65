// Part of the Cloud Firestore stand-in: turns objects into stored maps (public fields, getters) and back.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Mapper {

    // The property a getter (no parameter) or setter (one parameter) stands for, or null.
    private static String property(Method m, boolean setter) {
        String n = m.getName();
        int p = setter ? (n.startsWith("set") ? 3 : 0) : n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
        if (p == 0 || n.length() == p || Modifier.isStatic(m.getModifiers())
                || m.getParameterTypes().length != (setter ? 1 : 0) || m.getDeclaringClass() == Object.class) {
            return null;
        }
        return Character.toLowerCase(n.charAt(p)) + n.substring(p + 1);
    }

    // Properties marked @Exclude on their field, getter or setter.
    private static Set<String> excluded(Class<?> c) {
        Set<String> names = new HashSet<>();
        for (Field f : c.getFields()) {
            if (f.isAnnotationPresent(Exclude.class)) names.add(f.getName());
        }
        for (Method m : c.getMethods()) {
            if (m.isAnnotationPresent(Exclude.class)) {
                names.add(property(m, false));
                names.add(property(m, true));
            }
        }
        return names;
    }

    static Map<String, Object> toMap(Object o) {
        if (o instanceof Map) return (Map<String, Object>) value(o);
        Map<String, Object> map = new HashMap<>();
        Set<String> skip = excluded(o.getClass());
        try {
            for (Field f : o.getClass().getFields()) {
                if (!skip.contains(f.getName()) && !Modifier.isStatic(f.getModifiers())) map.put(f.getName(), value(f.get(o)));
            }
            for (Method m : o.getClass().getMethods()) {
                String name = property(m, false);
                if (name != null && !skip.contains(name)) map.put(name, value(m.invoke(o)));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    // A stored copy of a value: maps and lists copied, objects turned into maps.
    static Object value(Object v) {
        if (v instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) map.put(String.valueOf(e.getKey()), value(e.getValue()));
            return map;
        }
        if (v instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) v) list.add(value(o));
            return list;
        }
        if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean
                || v instanceof Date || v instanceof GeoPoint) {
            return v;
        }
        return toMap(v);
    }

    static <T> T toObject(Map<String, Object> data, Class<T> c) {
        Set<String> skip = excluded(c);
        try {
            Constructor<T> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            T o = constructor.newInstance();
            for (Field f : c.getFields()) {
                String name = f.getName();
                if (data.containsKey(name) && !skip.contains(name) && (f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0) {
                    Object v = convert(data.get(name), f.getType(), f.getGenericType());
                    if (v != null || !f.getType().isPrimitive()) f.set(o, v);
                }
            }
            for (Method m : c.getMethods()) {
                String name = property(m, true);
                if (name != null && data.containsKey(name) && !skip.contains(name)) {
                    Class<?> type = m.getParameterTypes()[0];
                    Object v = convert(data.get(name), type, m.getGenericParameterTypes()[0]);
                    if (v != null || !type.isPrimitive()) m.invoke(o, v);
                }
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object convert(Object v, Class<?> type, Type generic) {
        if (v instanceof Number) {
            Number n = (Number) v;
            // Numbers are cast, so a double read into an int field is truncated and a long beyond
            // int range wraps (3000000000 becomes -1294967296); Firestore's own mapper throws a
            // RuntimeException in both cases.
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
        }
        if (v instanceof Map && !type.isInstance(v)) return toObject((Map<String, Object>) v, type);
        if (v instanceof Map) {
            Type values = generic instanceof ParameterizedType ? ((ParameterizedType) generic).getActualTypeArguments()[1] : null;
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                map.put(e.getKey(), values instanceof Class ? convert(e.getValue(), (Class<?>) values, values) : e.getValue());
            }
            return map;
        }
        // List elements are copied unconverted, so a List<SomeClass> property receives maps;
        // Firestore converts each element to the list's element type.
        if (v instanceof List) return new ArrayList<>((List<?>) v);
        return v;
    }
}
