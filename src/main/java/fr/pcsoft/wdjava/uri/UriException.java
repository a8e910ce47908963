/*
 * Framework exception for URI operations that carries an optional numeric code, which is 0 when
 * none is given.
 */
package fr.pcsoft.wdjava.uri;

import fr.pcsoft.wdjava.core.error.FrameworkException;

public class UriException extends FrameworkException {
  private int code;

  public UriException(String _message) {
    super(_message);
    code=0;
  }

  public UriException(int _code,String _message) {
    super(_message);
    code=_code;
  }

  @Override
  public final int getCode() {
    return code;
  }

  /**
   * This constructor never assigns code, so it stays 0, and it passes details on to the parent.
   */
  public UriException(String _message,String details) {
    super(_message,details);
  }

}
