package media;

// A controller of a media session.
public final class ControllerInfo {
}
