/*
 * Looks up resource ids and values by name at run time. The int lookups go through
 * Resources.getIdentifier with the app's package name. The styleable lookups read static fields of
 * the nested classes of the app's R class by reflection, so they can return either a single index
 * or a whole int array.
 */
package com.alnelor.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * 获取R文件
 */
public class ResUtil {

    /**
     * 以下是根据反射获取id值的方法
     *
     * @param context
     * @param type:类型即R中类
     * @param resName：变量名，即id名
     */
    private static int getResId(Context context, String type, String resName) {
        // getIdentifier returns 0 when no resource of that type and name exists, so callers get 0
        // rather than an exception.
        Resources myResources = context.getResources();
        return myResources.getIdentifier(resName, type, context.getPackageName());
    }

    /**
     * 获取view id值，以下类型相同
     *
     * @param context
     * @param idName
     */
    public static int getId(Context context, String idName) {
        return getResId(context, "id", idName);
    }

    /**
     * 获取布局id
     *
     * @param context
     * @param layoutName
     */
    public static int getLayoutId(Context context, String layoutName) {
        return getResId(context, "layout", layoutName);
    }

    /**
     * 获取string里面的字符串
     */
    public static String getString(Context context, String resName) {
        int rid = getResId(context, "string", resName);
        // An unknown name gives rid 0, and getString then throws Resources.NotFoundException.
        return context.getResources().getString(rid);
    }

    /**
     * 获取动画Id
     *
     * @param context
     * @param animName
     */
    public static int getAnimId(Context context, String animName) {
        return getResId(context, "anim", animName);
    }

    /**
     * 获取属性的id，styleable中的attr的id
     *
     * @param context
     * @param attrsName
     */
    public static int getAttrId(Context context, String attrsName) {
        return getResId(context, "attr", attrsName);
    }

    /**
     * 获取styleable对象
     *
     * @param context
     * @param styleable
     */
    public static int getStyleableId(Context context, String styleable) {
        // getResourceId returns null for an unknown name, and unboxing that null to int throws
        // NullPointerException.
        return (Integer) getResourceId(context, "styleable", styleable);
    }

    /**
     * 获取styleable中绑定的相关属性
     *
     * @param context
     * @param styleableArray
     */
    public static int[] getStyleableArray(Context context, String styleableArray) {
        // Returns null when no field of that name exists.
        return (int[]) getResourceId(context, "styleable", styleableArray);
    }

    /**
     * 透过反射获取对应资源变量的id的方法
     *
     * @param typeName 资源所属于类的名称
     * @param valName  资源名称
     */
    public static Object getResourceId(Context context, String typeName, String valName) {
        // 获取当前应用的包名
        String packageName = context.getPackageName();
        // 为了在应用的包名后拼接上.R
        StringBuilder argument = new StringBuilder();
        // The R class is expected in the package that matches the application package, e.g.
        // com.example.game.R for package com.example.game.
        argument.append(packageName).append(".R");
        // 获取类
        try {
            Class<?> cls = Class.forName(argument.toString());
            // 获取多个内部类
            Class<?>[] innerClasses = cls.getClasses();
            // Scans the public nested classes, matches on simple name such as styleable, then
            // returns the first public field with the requested name.
            for (Class<?> innerClass : innerClasses) {
                // 获取类的名字
                String className = innerClass.getSimpleName();
                if (className.equals(typeName)) {
                    // 获取多个字段
                    Field[] fields = innerClass.getFields();
                    for (Field field : fields) {
                        // 获取字段名称
                        String fieldName = field.getName();
                        if (fieldName.equals(valName)) {
                            // The field is static, so no instance is passed; its value comes back
                            // boxed, an Integer for int fields or an int[] for array fields.
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Class-not-found and access failures are only printed, and the method then falls
            // through to null.
            e.printStackTrace();
        }
        return null;
    }

}
