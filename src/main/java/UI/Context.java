package UI;

/**
 * Marker interface with no members; Handler.handleEvent receives it.
 */
public interface Context {
}
