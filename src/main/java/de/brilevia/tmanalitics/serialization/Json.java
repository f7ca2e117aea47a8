/*
 * Turns analytics payloads into JSON with one Gson instance that is built on first use. Its
 * factory supplies an adapter only for enum types that declare an int field named code: that
 * adapter writes the code instead of the constant name and reads a number back to the constant
 * with that code. Every other type falls through to Gson's defaults. Complex map key serialization
 * makes maps with enum keys go through the same adapter for their keys, instead of the default
 * that writes String.valueOf of the key.
 */
package de.brilevia.tmanalitics.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * JSON of the analytics events. Enums that carry a numeric code (the enums in data.types.enums) are
 * written as that code, also where they are map keys.
 */
public class Json {

    static Gson gson;

    /**
     * Built on the first call and reused after; user factories are consulted before Gson's
     * built-in enum adapter, so this one takes precedence for enums with a code.
     */
    static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapterFactory(new CodeEnumAdapterFactory())
                    .enableComplexMapKeySerialization()
                    .create();
        }

        return gson;
    }

    public static String toJson(Object value) {
        return getGson().toJson(value);
    }

    static class CodeEnumAdapterFactory implements TypeAdapterFactory {

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> raw = type.getRawType();
            // Returning null tells Gson to ask the next factory; both non-enum types and the raw
            // Enum class itself take that path.
            if (!Enum.class.isAssignableFrom(raw) || raw == Enum.class)
                return null;

            // A constant with its own body is an anonymous subclass whose isEnum() is false; its
            // superclass is the enum that declares the code field and the constants.
            if (!raw.isEnum())
                raw = raw.getSuperclass();

            // Enums without an int code field also return null and keep Gson's name-based mapping.
            final Field codeField = getCodeField(raw);
            if (codeField == null)
                return null;

            final Class<? super T> enumClass = raw;
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    try {
                        // The field was made accessible in getCodeField; for example, a constant
                        // whose code is 3 is written as the number 3.
                        out.value(codeField.getInt(value));
                    } catch (IllegalAccessException e) {
                        throw new IOException(e);
                    }
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    // nextInt also accepts a quoted number such as "3", which is how a code used
                    // as a map key comes back.
                    int code = in.nextInt();
                    // Linear search over the constants; if two constants share a code, the first
                    // one in declaration order wins.
                    for (Object constant : enumClass.getEnumConstants()) {
                        try {
                            if (codeField.getInt(constant) == code)
                                return (T) constant;
                        } catch (IllegalAccessException e) {
                            throw new IOException(e);
                        }
                    }
                    // A code that matches no constant reads as null instead of failing.
                    return null;
                }
            };
        }

        /**
         * getDeclaredField sees only fields declared on this class itself, not inherited ones; a
         * code of type Integer or long is rejected, which leaves the enum to Gson's default.
         */
        static Field getCodeField(Class<?> enumClass) {
            try {
                Field field = enumClass.getDeclaredField("code");
                if (field.getType() != int.class)
                    return null;
                // Lets a private code field be read by getInt in the adapter.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                return null;
            }
        }
    }
}
