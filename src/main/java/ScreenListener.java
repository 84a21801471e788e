/**
 * Single-method callback that is handed the new Screen on a screen change.
 */
public interface ScreenListener {

  void screenChanged(
      Screen newScreen
      );
}
