package UI;

/**
 * Single-method callback that receives a Context and an int.
 */
public interface Handler {

	public void UI(Context UI, int tween);
}
