// Stand-in for Mojang's DataFixerUpper JsonOps: DynamicOps over gson JsonElements.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    public JsonElement createByte(byte v) { return new JsonPrimitive(v); }

    public JsonElement createInt(int v) { return new JsonPrimitive(v); }

    public JsonElement createLong(long v) { return new JsonPrimitive(v); }

    public JsonElement createFloat(float v) { return new JsonPrimitive(v); }

    public JsonElement createDouble(double v) { return new JsonPrimitive(v); }

    public JsonElement createBoolean(boolean v) { return new JsonPrimitive(v); }

    public JsonElement createString(String v) { return new JsonPrimitive(v); }

    public JsonElement createList(List<JsonElement> v) {
        JsonArray a = new JsonArray();
        v.forEach(a::add);
        return a;
    }

    public JsonElement createMap(Map<String, JsonElement> v) {
        JsonObject o = new JsonObject();
        v.forEach(o::add);
        return o;
    }

    public DataResult<Number> getNumberValue(JsonElement in) {
        if (in instanceof JsonPrimitive p && p.isNumber()) return DataResult.success(p.getAsNumber());
        if (in instanceof JsonPrimitive p && p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        return DataResult.error(() -> "Not a number: " + in);
    }

    public DataResult<Boolean> getBooleanValue(JsonElement in) {
        if (in instanceof JsonPrimitive p && p.isBoolean()) return DataResult.success(p.getAsBoolean());
        // Tests intValue where DataFixerUpper tests byteValue, so 256 reads true here and false
        // there.
        if (in instanceof JsonPrimitive p && p.isNumber()) return DataResult.success(p.getAsNumber().intValue() != 0);
        return DataResult.error(() -> "Not a boolean: " + in);
    }

    public DataResult<String> getStringValue(JsonElement in) {
        return in instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + in);
    }

    public DataResult<List<JsonElement>> getList(JsonElement in) {
        return in instanceof JsonArray a ? DataResult.success(new ArrayList<>(a.asList())) : DataResult.error(() -> "Not a list: " + in);
    }

    public DataResult<Map<String, JsonElement>> getMap(JsonElement in) {
        return in instanceof JsonObject o ? DataResult.success(new LinkedHashMap<>(o.asMap())) : DataResult.error(() -> "Not a map: " + in);
    }

    public <U> U convertTo(DynamicOps<U> out, JsonElement in) {
        if (in instanceof JsonObject o) {
            Map<String, U> m = new LinkedHashMap<>();
            o.asMap().forEach((k, v) -> m.put(k, convertTo(out, v)));
            return out.createMap(m);
        }
        if (in instanceof JsonArray a) return out.createList(a.asList().stream().map(e -> convertTo(out, e)).toList());
        // A JsonNull throws here; DataFixerUpper converts it to the target's empty value.
        JsonPrimitive p = in.getAsJsonPrimitive();
        if (p.isBoolean()) return out.createBoolean(p.getAsBoolean());
        if (p.isString()) return out.createString(p.getAsString());
        // Chooses by the Number's class, and parsed text gives int or long when integral, else
        // double, so 5 is an int and 1.5 a double, where DataFixerUpper narrows them to byte and
        // float.
        return switch (p.getAsNumber()) {
            case Byte b -> out.createByte(b);
            case Integer i -> out.createInt(i);
            case Long l -> out.createLong(l);
            case Float f -> out.createFloat(f);
            case Double d -> out.createDouble(d);
            case Number n when n.toString().matches("-?\\d+") ->
                    n.longValue() == n.intValue() ? out.createInt(n.intValue()) : out.createLong(n.longValue());
            case Number n -> out.createDouble(n.doubleValue());
        };
    }
}
