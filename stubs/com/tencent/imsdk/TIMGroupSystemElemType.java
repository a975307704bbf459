// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): group system message subtypes.
package com.tencent.imsdk;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_CUSTOM_INFO
}
