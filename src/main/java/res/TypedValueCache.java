package res;

import android.util.TypedValue;

public final class TypedValueCache {
    // A TypedValue per thread for resource lookups.
    public static final ThreadLocal<TypedValue> tempValue = new ThreadLocal<>();
}
