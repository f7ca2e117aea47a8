/*
 * Thin Gson helpers that read one object or a list of objects from JSON text and write any object
 * back to JSON. The overloads without a Gson argument create a new default Gson on each call.
 */
package de.brilevia.tools;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Json {

    public static <T> T getItem(String json, Class<T> cls) {
        return getItem(new Gson(), json, cls);
    }

    public static <T> T getItem(Gson gson, String json, Class<T> cls) {
        // The text is first parsed into a tree, so malformed JSON fails here with a Gson parse
        // exception before any mapping.
        return getItem(gson, new JsonParser().parse(json), cls);
    }

    public static <T> T getItem(Gson gson, JsonElement tree, Class<T> cls) {
        return gson.fromJson(tree, cls);
    }

    public static <T> List<T> getList(String json, Class<T> cls) {
        return getList(new Gson(), json, cls);
    }

    public static <T> List<T> getList(Gson gson, String json, Class<T> cls) {
        return getList(gson, new JsonParser().parse(json), cls);
    }

    public static <T> List<T> getList(Gson gson, JsonElement tree, Class<T> cls) {
        // Passing ArrayListType makes Gson build an ArrayList whose elements are instances of cls.
        // A plain List.class would leave the element type unknown after erasure.
        return gson.fromJson(tree, new ArrayListType<>(cls));
    }

    public static String toJson(Object object) {
        return toJson(new Gson(), object);
    }

    public static String toJson(Gson gson, Object object) {
        return gson.toJson(object);
    }

    /**
     * Describes the type ArrayList<elementType> at runtime. The owner type is null because
     * ArrayList is a top-level class.
     */
    static class ArrayListType<T> implements ParameterizedType {

        Type elementType;

        public ArrayListType(Type elementType) {
            this.elementType = elementType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementType};
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

}
