package collection;

import java.util.HashMap;

// The cache map that a versioned parcel carries to its sub-parcels.
public final class DismissClickListener extends HashMap<Object, Object> {
}
