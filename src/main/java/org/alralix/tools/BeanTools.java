/*
 * Reflection helpers that read a superclass's type argument, list the instance fields a class
 * declares, and get or set one field by name, even a private one.
 */
package org.alralix.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 反射工具
 */
public class BeanTools {

    /**
     * 父类的第一个泛型参数, 例如 UserDao extends BaseDao&lt;User&gt; 得到 User
     */
    public static Class getGenericClass(Class clazz) {
        // Throws ClassCastException when the superclass is not parameterized, for example when
        // clazz extends Object directly.
        return (Class) ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * 类中声明的非静态字段, 按声明顺序: "fieldName" 为 String[], "fieldType" 为 Class[]
     */
    public static Map<Object, Object> getAllField(Class clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            // Static fields are skipped, so only per-instance state is listed. Inherited fields
            // are never included, because getDeclaredFields covers this class only.
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        // The names and types arrays run parallel, so index i describes the same field in both.
        String[] names = new String[fields.size()];
        Class<?>[] types = new Class<?>[fields.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = fields.get(i).getName();
            types[i] = fields.get(i).getType();
        }
        Map<Object, Object> map = new HashMap<>();
        map.put("fieldName", names);
        map.put("fieldType", types);
        return map;
    }

    public static Object getPrivateProperty(Object object, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        // Only the object's own class is searched, so a field declared in a superclass throws
        // NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(fieldName);
        // setAccessible makes private fields readable and writable here.
        field.setAccessible(true);
        return field.get(object);
    }

    public static void setFieldValue(Object object, String fieldName, Object value)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = object.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(object, value);
    }
}
