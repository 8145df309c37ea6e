// Stand-in for Mojang's DataFixerUpper DynamicOps: the value-format operations the stand-in codecs use.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createByte(byte v);

    T createInt(int v);

    T createLong(long v);

    T createFloat(float v);

    T createDouble(double v);

    T createBoolean(boolean v);

    T createString(String v);

    T createList(List<T> v);

    /**
     * String keys here; DataFixerUpper uses T keys.
     */
    T createMap(Map<String, T> v);

    DataResult<Number> getNumberValue(T in);

    DataResult<Boolean> getBooleanValue(T in);

    DataResult<String> getStringValue(T in);

    DataResult<List<T>> getList(T in);

    DataResult<Map<String, T>> getMap(T in);

    /** Rebuilds {@code in} in another format. */
    <U> U convertTo(DynamicOps<U> out, T in);
}
