/*
 * Typed get and put over one private preferences file, "share_data", that dispatch on the runtime
 * type of the default or stored value. Writes go through a helper that calls Editor.apply by
 * reflection and falls back to commit.
 */
package com.tutk.kalay;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPrefsUtil {
    public static Object get (Context context, String key,Object defaultObject){
        SharedPreferences sharedPreferences=context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // The default's class picks the getter, so get(ctx, "n", 0) reads an int; a null or
        // unsupported default returns null without reading anything.
        if (defaultObject instanceof String){
            return sharedPreferences.getString(key,(String) defaultObject);
        }else if (defaultObject instanceof Integer){
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        }else if (defaultObject instanceof Boolean){
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        }else if (defaultObject instanceof Float){
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        }else if (defaultObject instanceof Long){
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    public static void put (Context context, String key, Object object){
        SharedPreferences sharedPreferences=context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        if (object instanceof String){
            editor.putString(key, (String) object);
        }else if (object instanceof Integer){
            editor.putInt(key, (Integer) object);
        }else if (object instanceof Boolean){
            editor.putBoolean(key, (Boolean) object);
        }else if (object instanceof Float){
            editor.putFloat(key, (Float) object);
        }else if (object instanceof Long){
            editor.putLong(key, (Long) object);
        } else if(object != null){
            editor.putString(key, object.toString());
        }

        EditorApplyHelper.apply(editor);
    }

    // Uses Editor.apply() when available, otherwise falls back to commit()
    private static class EditorApplyHelper {
        /**
         * Looked up once, when the helper class is first used; it is null when Editor has no apply
         * method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<?>[] argsTypes = {};
                return SharedPreferences.Editor.class.getMethod("apply", argsTypes);
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
            } catch (IllegalAccessException unused2) {
            } catch (InvocationTargetException unused3) {
            }
            // Reached when apply is absent or its reflective call throws; commit writes
            // synchronously.
            editor.commit();
        }
    }
}
