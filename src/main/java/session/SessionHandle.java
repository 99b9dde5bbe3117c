package session;

// A media session that a ResourceHelper is made for.
public final class SessionHandle {
}
