/*
 * Wraps the single text line that the accommodation overview shows.
 */
package accommodation;

public class StatusMessage {
  public String message;

  public StatusMessage(String message) {
    this.message = message;
  }
}
