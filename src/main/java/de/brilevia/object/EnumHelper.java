/*
 * Maps integer codes to and from enums that implement CodeEnum.
 */
package de.brilevia.object;

import java.io.Serializable;
import java.lang.reflect.Type;

public class EnumHelper {

    public interface CodeEnum extends Serializable {
        int getCode();
    }

    /**
     * Scans the constants in declaration order and returns the first with this code. Returns null
     * when none matches or when cls is not an enum type.
     */
    public static <T extends CodeEnum> T fromCode(int code, Class<T> cls) {
        T[] constants = cls.getEnumConstants();
        if (constants != null)
            for (T constant : constants) {
                if (constant.getCode() == code)
                    return constant;
            }
        return null;
    }

    /**
     * ORs every code together, so codes 1 and 4 give 5; a null array gives 0.
     */
    public static int getBitwiseCode(CodeEnum... codes){
        int flag =  0;
        if (codes!=null)
            for (int j = 0; j < codes.length; j++) {
                flag|= codes[j].getCode();
            }
        return flag;
    }

    /**
     * This is an unchecked cast, so type has to be a Class object.
     */
    public static <T extends CodeEnum> T fromCode(int code, Type type) {
        return fromCode(code,(Class<T>)type);
    }
}
