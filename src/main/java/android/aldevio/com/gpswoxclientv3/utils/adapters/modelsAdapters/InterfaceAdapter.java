/*
 * Gson serializer and deserializer that keep the concrete class of a value declared as an
 * interface or base type. On write, the value becomes an object with a "type" member holding the
 * runtime class name and a "data" member holding the serialized value. On read, the class is
 * loaded from "type" and "data" is parsed into it. The two methods must agree on these member
 * names, so a change to one needs a matching change to the other.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters.modelsAdapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class InterfaceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

    @Override
    public JsonElement
    serialize(final T object, final Type interfaceType, final JsonSerializationContext context) {
        return wrap(context,
                object, new JsonObject());
    }

    @Override
    public T
    deserialize(final JsonElement elem, final Type interfaceType, final JsonDeserializationContext context) throws JsonParseException {
        // The cast throws ClassCastException when the element is not a JSON object, such as an
        // array or a primitive.
        final JsonObject wrapper = (JsonObject) elem;
        final JsonElement data = get(wrapper, "data");
        final JsonElement typeName = get(wrapper, "type");
        // The class named in "type" must be loadable at runtime. If a class is renamed or moved,
        // wrappers saved under the old name can no longer be read.
        final Type actualType = typeForName(typeName);
        return context.deserialize(data, actualType);
    }

    private Type
    typeForName(final JsonElement typeElem) {
        try {
            return Class.forName(typeElem.getAsString());
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as JsonParseException, so callers only need to handle
            // Gson's error type.
            throw new JsonParseException(e);
        }
    }

    private JsonElement
    wrap(final JsonSerializationContext ctx, final T object, final JsonObject wrapper) {
        // getName gives the binary name that Class.forName in typeForName expects. Nested classes,
        // for example, use $ in that name.
        wrapper.addProperty("type", object.getClass().getName());
        wrapper.add("data", ctx.serialize(object));
        return wrapper;
    }

    private JsonElement
    get(final JsonObject wrapper, final String memberName) {
        final JsonElement elem = wrapper.get(memberName);
        // A wrapper without "type" or "data" fails here with the missing member's name, not later
        // with a null element.
        if (elem == null) throw new JsonParseException("no '" + memberName + "' member found in what was expected to be an interface wrapper");
        return elem;
    }
}
