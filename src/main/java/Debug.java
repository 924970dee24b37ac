/**
 * Log output for the emulator's console.
 */
public class Debug {
  /**
   * Prints the message as one line on standard output.
   */
  public static void log(String message) {
    System.out.println(message);
  }
}
