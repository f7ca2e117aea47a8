/*
 * Defines three states, each pairing an integer code, returned through EnumHelper.CodeEnum, with
 * an image id. NotModified has code 0 and image id 0.
 */
package de.brilevia.object.common.EImsModState;

import de.brilevia.object.EnumHelper;
import de.brilevia.teccat.core.R;

public enum EImsModState_V1 implements EnumHelper.CodeEnum {

    NotModified(0, 0),
    Added(1, R.drawable.ims_added),
    Removed(2, R.drawable.ims_removed);

    int code;
    public int ImageResId;

    @Override
    public int getCode() {
        return code;

    }

    EImsModState_V1(int code, int resId) {
        this.code = code;
        ImageResId = resId;
    }
}
