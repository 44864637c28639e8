package unnamed;

public class JsonUtils {

    /** True for null, blank text and the JSON null. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty() || "null".equals(value.trim());
    }
}
