/*
 * Wraps two Gson instances built at class load. gson reads and writes every field, while
 * exposedGson handles only fields marked @Expose. toJsonTree and the Exposed methods use
 * exposedGson, and the other conversions use gson. parseList parses a JSON array and passes each
 * element's text to a caller-supplied ItemParser.
 */
package cn.zensaro.util;

import cn.zensaro.support.google.gson.Gson;
import cn.zensaro.support.google.gson.GsonBuilder;
import cn.zensaro.support.google.gson.JsonArray;
import cn.zensaro.support.google.gson.JsonElement;
import cn.zensaro.support.google.gson.JsonSyntaxException;
import cn.zensaro.support.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import cn.zensaro.core.log.Log2;

public final class JsonUtils {

    /**
     * =======================================================================================
     * The Utils of Gson
     * =======================================================================================
     */
    private static Gson gson;
    private static Gson exposedGson;

    /**
     * Uses exposedGson, while fromJsonElement reads with gson. A tree built here and read back
     * there therefore follows different field rules.
     */
    @SuppressWarnings("deprecation")
    public static JsonElement toJsonTree(Object src) {
        return exposedGson.toJsonTree(src);
    }

    @SuppressWarnings("deprecation")
    public static <T> T fromJsonElement(JsonElement json, TypeToken<T> tt) {
        return gson.fromJson( json, tt.getType() );
    }

    @SuppressWarnings("deprecation")
    public static <T> T fromJsonElement(JsonElement json, Class<T> classOfT) {
        return gson.fromJson( json, classOfT );
    }

    @SuppressWarnings("deprecation")
    public static <T> T fromJson(String json, TypeToken<T> tt) {
        return gson.fromJson(json, tt.getType());
    }

    @SuppressWarnings("deprecation")
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * Each element is turned back into text and parsed by the caller's parser. If any item yields
     * null, the whole result is null. If an exception occurs after the list exists, it is logged
     * and the partly filled list is returned.
     */
    public static <T> Collection<T> parseList(String json, ItemParser<T> parser) {
        T t;
        Collection<T> list= null;
        try {
            JsonArray array =  JsonUtils.fromJson(json, JsonArray.class);
            if (array != null) {
                list = new ArrayList<T>();
                for (JsonElement jsonElement : array) {
                    t = parser.fromJson( jsonElement.toString() );
                    if(t == null){
                        return  null;
                    }
                    list.add( t );
                }
            }
        }catch (Exception e){
            Log2.error(s[0],s[1]+e.getMessage());
            e.printStackTrace();
        }

                return list;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic Map<String, String> type at runtime.
     * Malformed input throws JsonSyntaxException to the caller.
     */
    public static Map<String, String> parseMap(String json) throws JsonSyntaxException {
        return gson.fromJson(json, new TypeToken<Map<String, String>>() {

        }.getType());
    }

    public static <T> T fromExposedJson(String json, TypeToken<T> ta) {
        return exposedGson.fromJson(json, ta.getType());
    }

    public static <T> T fromExposedJson(String json, Class<T> classOfT) {
        return exposedGson.fromJson(json, classOfT);
    }

    public static String toExposedJson(Object src) {
        return exposedGson.toJson(src);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    static {
        // Static blocks run in textual order when the class loads, so both instances exist before
        // any method can be called.
        gson = new GsonBuilder()
                .create();
        exposedGson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    /**
     * Returning null from fromJson makes parseList discard everything and return null.
     */
    public interface ItemParser<T> {
        public T fromJson(String json);
    }

    /**
     * Two entries, used as the log tag and message prefix in parseList. The default branch fills
     * slot 0, and case 0 fills slot 1 and ends the loop.
     */
    private static final String[] s;
    static {
        String[] strings = new String[2];
        String encoded = "";
        int n = -1;
        int i = 0;
        decoding:
        while (true) {
            char[] ca = encoded.toCharArray();
            // each character is XOR-ed with a repeating five-value key; the first one is always decoded
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0: key = 68; break;
                    case 1: key = 74; break;
                    case 2: key = 16; break;
                    case 3: key = 95; break;
                    default: key = 91; break;
                }
                ca[index] = (char) (ca[index] ^ key);
                index++;
            } while (index < ca.length);
            String decoded = new String(ca).intern();
            switch (n) {
                case 0: strings[i] = decoded; break decoding;
                default: strings[i] = decoded; encoded = ""; n = 0; i = 1; break;
            }
        }
        s = strings;
    }

}
