package UI;

/**
 * Single-method callback that receives the screen that sends an event and the event's id.
 */
public interface Handler {

	public void handleEvent(Context context, int id);
}
