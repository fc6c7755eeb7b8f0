/*
 * Wires annotated Android view classes by reflection: a class-level InjectLayout picks the layout,
 * each InjectView field is filled with the view found by its id or id name, and the field's event
 * strings become listeners. injectUI and injectObject use integer resource ids with the standard
 * setContentView, findViewById and LayoutInflater. injectPluginUI and injectPluginObject instead
 * call the target's own setContentView(String) and findViewById(View, String), found up the class
 * chain by getDeclaredMethod. Every path calls setListener after its field assignment step, and
 * setListener reads the field back and attaches an EventListener. That listener calls the named
 * handler method reflectively each time the event fires.
 */
package org.alralix.inject;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 注入核心类
 *
 */
public class InjectCore {
    /**
     * Selects which listener interface setListener attaches and which EventListener setter records
     * the handler method name.
     */
    public enum EMethod {
        ON_CLICK, ON_LONG_CLICK, ON_ITEM_CLICK, ON_ITEM_LONG_CLICK, ON_TOUCH
    }

    /**
     * 按钮事件
     *
     */
    private static class EventListener implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
            AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        /**
         * Handler method names, one per event kind; setListener builds a fresh instance per event
         * and sets only one of these, so the others stay null.
         */
        private String onItemClickMethod, onItemLongClickMehtod, onLongClickMethod, onClickMethod, onTouchMethod;
        /**
         * Object whose methods are invoked; setListener passes the injected object itself, so
         * handler methods must be defined on that object's class.
         */
        private Object handler;

        public EventListener(Object handler) {
            this.handler = handler;
        }

        /**
         * Each setter stores one method name and returns this, so setListener can build and
         * configure a listener in a single expression.
         */
        public EventListener click(String method) {
            onClickMethod = method;
            return this;
        }

        public EventListener longClick(String method) {
            onLongClickMethod = method;
            return this;
        }

        public EventListener itemLongClick(String method) {
            onItemLongClickMehtod = method;
            return this;
        }

        public EventListener touch(String method) {
            onTouchMethod = method;
            return this;
        }

        public EventListener itemClick(String method) {
            onItemClickMethod = method;
            return this;
        }

        /**
         * Looks up methodName on the handler's own runtime class only, not its superclasses, and
         * invokes it with the click arguments. Any exception, including a missing method or a
         * failure inside the handler, is printed and swallowed, so a click with a wrong name does
         * nothing and yields null.
         */
        private Object invokeClickMethod(Object handler, String methodName, Object... params) {
            Object result = null;
            try {
                if (handler != null) {
                    // The signature must be exactly (View); a method taking a View subclass, or no
                    // argument, does not match.
                    Method method = handler.getClass().getDeclaredMethod(methodName, new Class[]{View.class});
                    if (method != null) {
                        result = method.invoke(handler, params);
                    } else {
                        throw new RuntimeException("no such method:" + methodName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Same lookup as invokeClickMethod, then turns the return value into the boolean the
         * long-click contract needs: Boolean.valueOf(r.toString()) is true only for the text
         * "true" in any case. So Boolean.TRUE gives true, while a void handler (null result),
         * "yes" or 1 gives false.
         */
        private boolean invokeLongClickMethod(Object handler, String methodName, Object... params) {
            try {
                boolean result = false;
                if (handler != null) {
                    Method method = handler.getClass().getDeclaredMethod(methodName, new Class[]{View.class});
                    if (method != null) {
                        Object r = method.invoke(handler, params);
                        if (r != null) {
                            result = Boolean.valueOf(r.toString());
                        }
                    } else {
                        throw new RuntimeException("no such method:" + methodName);
                    }
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after any failure, so a handler that cannot be found or throws reports the
            // long click as not consumed.
            return false;
        }

        /**
         * Invokes a handler taking exactly (AdapterView, View, int, long) on the handler's own
         * class; errors are printed and null is returned.
         */
        private Object invokeItemClickMethod(Object handler, String methodName, Object... params) {
            Object result = null;
            try {
                if (handler != null) {
                    Method method = handler.getClass().getDeclaredMethod(methodName,
                            new Class[]{AdapterView.class, View.class, int.class, long.class});
                    if (method != null) {
                        result = method.invoke(handler, params);
                    } else {
                        throw new RuntimeException("no such method:" + methodName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Unlike the click variants, a null handler throws here before the try, so that exception
         * reaches whoever called onItemLongClick. Lookup and invocation failures are still printed
         * and give false, using the same "true"-text rule as invokeLongClickMethod.
         */
        private boolean invokeItemLongClickMethod(Object handler, String methodName, Object... params) {
            boolean result = false;
            if (handler == null) {
                throw new RuntimeException("invokeItemLongClickMethod: handler is null :");
            }
            try {
                Method method = handler.getClass().getDeclaredMethod(methodName,
                        new Class[]{AdapterView.class, View.class, int.class, long.class});
                if (method != null) {
                    Object r = method.invoke(handler, params);
                    result = r == null ? false : Boolean.valueOf(r.toString());
                } else {
                    throw new RuntimeException("no such method:" + methodName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Uses getMethod rather than getDeclaredMethod, so the touch handler must be public but
         * may be inherited from a superclass; its signature is (View, MotionEvent). A null handler
         * throws, while other failures print and return false, leaving the touch unconsumed.
         */
        private boolean invokeTouchMethod(Object handler, String methodName, Object... params) {
            boolean result = false;
            if (handler == null) {
                throw new RuntimeException("invokeTouchMethod: handler is null :");
            }
            try {
                Method method = handler.getClass().getMethod(methodName, new Class[]{View.class, MotionEvent.class});
                if (method != null) {
                    Object r = method.invoke(handler, params);
                    if (r != null) {
                        result = Boolean.valueOf(r.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Each callback passes its own arguments straight through in order, so a handler's
         * parameter list must mirror the listener signature; position and id arrive boxed and
         * Method.invoke unboxes them to int and long.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return invokeItemLongClickMethod(handler, onItemLongClickMehtod, parent, view, position, id);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            invokeItemClickMethod(handler, onItemClickMethod, parent, view, position, id);
        }

        @Override
        public boolean onLongClick(View v) {
            return invokeLongClickMethod(handler, onLongClickMethod, v);
        }

        @Override
        public void onClick(View v) {
            invokeClickMethod(handler, onClickMethod, v);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return invokeTouchMethod(handler, onTouchMethod, v, event);
        }
    }

    /**
     * 注入插件界面的控件（通过布局名和控件id名）
     *
     * @param pluginActivity
     */
    public static void injectPluginUI(Activity pluginActivity) throws Exception {
        // Plugin variant of injectUI: layout and views come from methods the activity itself
        // provides, and any reflective failure propagates to the caller instead of being printed.
        // Without InjectLayout, rootView stays null and is passed to findViewById as the search
        // root.
        Class<?> cls = pluginActivity.getClass();
        View rootView = null;

        //注解当前整个类
        if (cls.isAnnotationPresent(InjectLayout.class)) {
            InjectLayout annotation = cls.getAnnotation(InjectLayout.class);
            String layoutName = annotation.layoutName();
            //获取对象中的setContentView(String)方法
            Method setContentViewMethod = getDeclaredMethod(pluginActivity, "setContentView", String.class);
            // getDeclaredMethod may return a private setContentView(String) from a superclass, so
            // access is opened before the call; its return value becomes the root for every field
            // lookup below.
            setContentViewMethod.setAccessible(true);
            rootView = (View) setContentViewMethod.invoke(pluginActivity, layoutName);
        }

        //获取类中的所有成员
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(InjectView.class)) {

                InjectView annotation = field.getAnnotation(InjectView.class);
                String idName = annotation.idName();
                Class<?> fieldType = field.getType();
                Object views = null;

                field.setAccessible(true);
                //获取对象中的findViewById(View, String)方法
                Method methodFindViewById = getDeclaredMethod(pluginActivity, "findViewById", View.class, String.class);
                // Looked up again for each annotated field; the call passes the root from
                // setContentView together with the annotation's idName.
                methodFindViewById.setAccessible(true);

                View findViewInvoke = (View) methodFindViewById.invoke(pluginActivity, rootView, idName);
                // Class.cast throws ClassCastException when the found view is not of the field's
                // declared type; a null result passes through as null.
                views = fieldType.cast(findViewInvoke);

                //父控件id
                String parent = annotation.parent();

                //事件
                String onClick = annotation.onClick();
                String onTouch = annotation.onTouch();
                String onLongclick = annotation.onLongClick();
                String onItemClick = annotation.onItemClick();
                String onItemLongClick = annotation.onItemLongClick();

                // The value "this" is shorthand for the standard listener method name, so onClick
                // = "this" means a handler named onClick taking a single View.
                if (onClick.equals("this"))
                    onClick = "onClick";
                if (onTouch.equals("this"))
                    onTouch = "onTouch";
                if (onLongclick.equals("this"))
                    onLongclick = "onLongClick";
                if (onItemClick.equals("this"))
                    onItemClick = "onItemClick";
                if (onItemLongClick.equals("this"))
                    onItemLongClick = "onItemLongClick";

                // Only fields with an empty parent are assigned; with a parent set, the field
                // keeps its existing value, and setListener below reads that value instead of the
                // view just found.
                if (parent.equals("")) {
                    field.set(pluginActivity, views);
                }
                // Must follow the assignment because setListener reads the field back; empty names
                // are skipped there, so events left at the default add no listener.
                setListener(pluginActivity, field, onClick, EMethod.ON_CLICK);
                setListener(pluginActivity, field, onLongclick, EMethod.ON_LONG_CLICK);
                setListener(pluginActivity, field, onItemClick, EMethod.ON_ITEM_CLICK);
                setListener(pluginActivity, field, onItemLongClick, EMethod.ON_ITEM_LONG_CLICK);
                setListener(pluginActivity, field, onTouch, EMethod.ON_TOUCH);
                // Restores the accessible flag that was switched on before the lookup.
                field.setAccessible(false);
            }
        }
    }

    /**
     * 注入控件
     *
     * @param activity
     */
    public static void injectUI(Activity activity) {
        // When InjectLayout is present, the activity's content view is replaced before any field
        // lookup, so findViewById searches the new layout.
        Class<?> cls = activity.getClass();

        //注解当前整个类
        if (cls.isAnnotationPresent(InjectLayout.class)) {
            InjectLayout annotation = cls.getAnnotation(InjectLayout.class);
            int layoutId = annotation.layout();
            activity.setContentView(layoutId);
        }

        //获取类中的所有成员
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(InjectView.class)) {

                InjectView annotation = field.getAnnotation(InjectView.class);
                int id = annotation.id();
                Class<?> fieldType = field.getType();
                Object views = null;

                field.setAccessible(true);
                // A cast failure here lies outside the try below and propagates to the caller; an
                // id that is not in the layout yields null.
                views = fieldType.cast(activity.findViewById(id));

                //父控件id
                String parent = annotation.parent();

                //事件
                String onClick = annotation.onClick();
                String onTouch = annotation.onTouch();
                String onLongclick = annotation.onLongClick();
                String onItemClick = annotation.onItemClick();
                String onItemLongClick = annotation.onItemLongClick();

                if (onClick.equals("this"))
                    onClick = "onClick";
                if (onTouch.equals("this"))
                    onTouch = "onTouch";
                if (onLongclick.equals("this"))
                    onLongclick = "onLongClick";
                if (onItemClick.equals("this"))
                    onItemClick = "onItemClick";
                if (onItemLongClick.equals("this"))
                    onItemLongClick = "onItemLongClick";

                // Errors from assignment or listener wiring are printed per field, so one failing
                // field does not stop the remaining ones.
                try {

                    // Same parent rule as injectPluginUI: a non-empty parent leaves the field
                    // unassigned.
                    if (parent.equals("")) {
                        field.set(activity, views);
                    }
                    setListener(activity, field, onClick, EMethod.ON_CLICK);
                    setListener(activity, field, onLongclick, EMethod.ON_LONG_CLICK);
                    setListener(activity, field, onItemClick, EMethod.ON_ITEM_CLICK);
                    setListener(activity, field, onItemLongClick, EMethod.ON_ITEM_LONG_CLICK);
                    setListener(activity, field, onTouch, EMethod.ON_TOUCH);
                    field.setAccessible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 在对象的类及其父类中查找声明的方法
     *
     * @param object
     * @param methodName 对象中的函数名
     * @param parameterTypes 参数类型
     * @return 找不到时返回null
     */
    public static Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {

        Method method = null;
        // Walks from the runtime class up through its superclasses, stopping before Object, and
        // returns the first match. For B extends A where only A declares the method, B's lookup
        // throws, is ignored, and A's method is returned. Returns null when no class in the chain
        // declares it, including methods that only Object declares.
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Plugin counterpart of injectObject for objects that are not activities: it yields null when
     * the class has no InjectLayout, otherwise the root view from the object's
     * setContentView(String). Layout failures propagate, while per-field failures are printed and
     * skipped.
     */
    public static View injectPluginObject(Object object, Context context, boolean supportApi) throws Exception {

        View view = null;
        Class<?> cls = object.getClass();
        //注解当前整个类
        if (cls.isAnnotationPresent(InjectLayout.class)) {
            InjectLayout annotation = cls.getAnnotation(InjectLayout.class);
            String layoutName = annotation.layoutName();
            //获取对象中的setContentView(String)方法
            Method setContentViewMethod = getDeclaredMethod(object, "setContentView", String.class);
            setContentViewMethod.setAccessible(true);
            view = (View) setContentViewMethod.invoke(object, layoutName);
            // With supportApi false, view.getTag() on the returned root gives back this object,
            // and InjectObject fields are instantiated below; with supportApi true, both are
            // skipped.
            if (!supportApi)
                view.setTag(object);
        } else {
            // Without InjectLayout nothing is injected at all, not even InjectObject fields.
            return null;
        }

        //获取类中的所有成员
        Field[] fields = cls.getDeclaredFields();

        for (Field field : fields) {
            Annotation[] annotations = field.getAnnotations();
            // Iterates every annotation on the field; the InjectView branch handles the view, and
            // the InjectObject check is tried for each other annotation.
            for (Annotation annotation : annotations) {

                try {
                    if (annotation.annotationType().equals(InjectView.class)) {
                        InjectView annotationCast = field.getAnnotation(InjectView.class);

                        InjectView fieldAnnotation = InjectView.class.cast(annotation);
                        String idName = fieldAnnotation.idName();
                        Class<?> fieldType = field.getType();
                        Object views = null;

                        field.setAccessible(true);
                        //获取对象中的findViewById(View, String)方法
                        Method methodFindViewById = getDeclaredMethod(object, "findViewById", View.class, String.class);
                        methodFindViewById.setAccessible(true);

                        View findViewInvoke = (View) methodFindViewById.invoke(object, view, idName);

                        views = fieldType.cast(findViewInvoke);
                        // Assigned unconditionally here, unlike injectPluginUI; the parent value
                        // does not change whether the field is set on this path.
                        field.set(object, views);

                        //父控件id
                        String parent = annotationCast.parent();

                        //事件
                        String onClick = annotationCast.onClick();
                        String onTouch = annotationCast.onTouch();
                        String onLongclick = annotationCast.onLongClick();
                        String onItemClick = annotationCast.onItemClick();
                        String onItemLongClick = annotationCast.onItemLongClick();

                        if (onClick.equals("this"))
                            onClick = "onClick";
                        if (onTouch.equals("this"))
                            onTouch = "onTouch";
                        if (onLongclick.equals("this"))
                            onLongclick = "onLongClick";
                        if (onItemClick.equals("this"))
                            onItemClick = "onItemClick";
                        if (onItemLongClick.equals("this"))
                            onItemLongClick = "onItemLongClick";

                        setListener(object, field, onClick, EMethod.ON_CLICK);
                        setListener(object, field, onLongclick, EMethod.ON_LONG_CLICK);
                        setListener(object, field, onItemClick, EMethod.ON_ITEM_CLICK);
                        setListener(object, field, onItemLongClick, EMethod.ON_ITEM_LONG_CLICK);
                        setListener(object, field, onTouch, EMethod.ON_TOUCH);
                        field.setAccessible(false);
                    } else if (field.isAnnotationPresent(InjectObject.class)) {
                        if (!supportApi) {
                            // Creates the field's declared type through its no-argument
                            // constructor; an abstract type, an interface or a missing or
                            // inaccessible constructor throws, and the catch below prints it.
                            Object newInstance = field.getType().newInstance();
                            field.setAccessible(true);
                            field.set(object, newInstance);
                            field.setAccessible(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return view;
    }

    /**
     * Reads the field's current value from the target and attaches one EventListener whose handler
     * is that same target. It does nothing for a null or blank name, or when the value is not of
     * the required view type, including a null field.
     */
    private static void setListener(Object activity, Field field, String methodName, EMethod method) throws Exception {
        if (methodName == null || methodName.trim().length() == 0)
            return;
        // The field must already be accessible; each inject method calls this between
        // setAccessible(true) and setAccessible(false).
        Object obj = field.get(activity);
        switch (method) {
            case ON_CLICK:
                if (obj instanceof View)
                    ((View) obj).setOnClickListener(new EventListener(activity).click(methodName));
                break;
            case ON_ITEM_CLICK:
                // Item events need an AbsListView such as a ListView or GridView; other
                // AdapterView subclasses and plain views get no item listener.
                if (obj instanceof AbsListView)
                    ((AbsListView) obj).setOnItemClickListener(new EventListener(activity).itemClick(methodName));
                break;
            case ON_LONG_CLICK:
                if (obj instanceof View)
                    ((View) obj).setOnLongClickListener(new EventListener(activity).longClick(methodName));
                break;
            case ON_ITEM_LONG_CLICK:
                if (obj instanceof AbsListView)
                    ((AbsListView) obj).setOnItemLongClickListener(new EventListener(activity).itemLongClick(methodName));
                break;
            case ON_TOUCH:
                if (obj instanceof View)
                    ((View) obj).setOnTouchListener(new EventListener(activity).touch(methodName));
                break;
        }
    }

    /**
     * Inflates the integer layout from the given context without attaching it to a parent, fills
     * InjectView fields from that inflated tree and returns its root. It returns null when the
     * class lacks InjectLayout, declares no checked exception, and prints and skips each field's
     * errors.
     */
    public static View injectObject(Object object, Context context, boolean supportApi) {
        View view = null;
        Class<?> cls = object.getClass();
        //注解当前整个类
        if (cls.isAnnotationPresent(InjectLayout.class)) {
            InjectLayout annotation = cls.getAnnotation(InjectLayout.class);
            int layoutId = annotation.layout();
            LayoutInflater from = LayoutInflater.from(context);
            // With a null root, inflate returns the layout's top view itself, and that is the tree
            // searched by findViewById below.
            view = from.inflate(layoutId, null);

            // With supportApi false, view.getTag() on the returned root gives back this object.
            if (!supportApi)
                view.setTag(object);
        } else {
            return null;
        }

        //获取类中的所有成员
        Field[] fields = cls.getDeclaredFields();

        for (Field field : fields) {

            Annotation[] annotations = field.getAnnotations();
            for (Annotation annotation : annotations) {

                try {
                    if (annotation.annotationType().equals(InjectView.class)) {
                        InjectView annotationCast = field.getAnnotation(InjectView.class);

                        InjectView fieldAnnotation = InjectView.class.cast(annotation);
                        int id = fieldAnnotation.id();
                        Class<?> fieldType = field.getType();
                        Object views = null;

                        field.setAccessible(true);
                        // The lookup is scoped to the freshly inflated tree, so ids that exist
                        // only outside it are not found and yield null.
                        views = fieldType.cast(view.findViewById(id));
                        field.set(object, views);

                        //父控件id
                        String parent = annotationCast.parent();

                        //事件
                        String onClick = annotationCast.onClick();
                        String onTouch = annotationCast.onTouch();
                        String onLongclick = annotationCast.onLongClick();
                        String onItemClick = annotationCast.onItemClick();
                        String onItemLongClick = annotationCast.onItemLongClick();

                        if (onClick.equals("this"))
                            onClick = "onClick";
                        if (onTouch.equals("this"))
                            onTouch = "onTouch";
                        if (onLongclick.equals("this"))
                            onLongclick = "onLongClick";
                        if (onItemClick.equals("this"))
                            onItemClick = "onItemClick";
                        if (onItemLongClick.equals("this"))
                            onItemLongClick = "onItemLongClick";

                        setListener(object, field, onClick, EMethod.ON_CLICK);
                        setListener(object, field, onLongclick, EMethod.ON_LONG_CLICK);
                        setListener(object, field, onItemClick, EMethod.ON_ITEM_CLICK);
                        setListener(object, field, onItemLongClick, EMethod.ON_ITEM_LONG_CLICK);
                        setListener(object, field, onTouch, EMethod.ON_TOUCH);
                        field.setAccessible(false);
                    } else if (field.isAnnotationPresent(InjectObject.class)) {
                        if (!supportApi) {
                            Object newInstance = field.getType().newInstance();
                            field.setAccessible(true);
                            field.set(object, newInstance);
                            field.setAccessible(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return view;
    }

}
