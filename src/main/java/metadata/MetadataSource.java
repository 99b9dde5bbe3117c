package metadata;

// Where the emoji spans come from.
public class MetadataSource {
}
