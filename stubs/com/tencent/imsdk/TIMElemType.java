// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): message element types.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image, Sound, Custom, GroupSystem
}
