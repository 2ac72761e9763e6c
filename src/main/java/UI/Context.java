package UI;

/**
 * Marker interface with no members; Handler.UI receives it.
 */
public interface Context {
}
