/*
 * Reads and writes the app's preferences through SharedUtils, always with the context from
 * MyAppliction.getInstance(), so callers need no Context of their own. Objects are stored by
 * serializing them to bytes and keeping those bytes as a Base64 string under an ordinary string
 * key; readObject reverses that path. getBoolean reads the raw stored value, so both boolean
 * entries and string entries work.
 */
package com.galvenex.happylife.utils;

import android.util.Base64;

import com.galvenex.happylife.MyAppliction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedUtils without a Context: the application's.
 */
public class Prefs {

    public static String getString(String key, String defValue) {
        return SharedUtils.getStringPrefs(MyAppliction.getInstance(), key, defValue);
    }

    public static void putString(String key, String value) {
        SharedUtils.setStringPrefs(MyAppliction.getInstance(), key, value);
    }

    public static int getInt(String key, int defValue) {
        return SharedUtils.getIntPrefs(MyAppliction.getInstance(), key, defValue);
    }

    public static void putInt(String key, int value) {
        SharedUtils.setIntPrefs(MyAppliction.getInstance(), key, value);
    }

    /**
     * Also reads "true"/"false" written as strings (SharedUtils writes "islogin" that way).
     */
    public static boolean getBoolean(String key, boolean defValue) {
        // getAll() returns the value with whatever type it was stored as, so no typed getter can
        // throw ClassCastException here. A Boolean true and the string "true" both give true; any
        // other text, such as "yes", gives false.
        Object value = SharedUtils.getPrefs(MyAppliction.getInstance()).getAll().get(key);
        return value == null ? defValue : Boolean.parseBoolean(value.toString());
    }

    public static void putBoolean(String key, boolean value) {
        SharedUtils.setBooleanPrefs(MyAppliction.getInstance(), key, value);
    }

    /**
     * Keeps a Serializable object for readObject.
     */
    public static void saveObject(String key, Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the object stream's buffered data into bytes; reading toByteArray()
        // before this could miss the end of the object.
        out.close();
        putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
    }

    /**
     * A serialized object, kept Base64-encoded in a string; null when the key is not set.
     */
    public static Object readObject(String key) throws IOException, ClassNotFoundException {
        String value = getString(key, "");
        // A missing key reads as "" through the default, so it returns null; an empty string
        // stored on purpose is also treated as unset.
        if (value.isEmpty()) {
            return null;
        }
        // Text that is not valid Base64 makes decode throw IllegalArgumentException, and bytes
        // that are not a serialized stream make this constructor throw IOException.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
        // The stored object's class must still be loadable and compatible, otherwise reading
        // throws ClassNotFoundException or an IOException such as InvalidClassException.
        Object object = in.readObject();
        in.close();
        return object;
    }
}
