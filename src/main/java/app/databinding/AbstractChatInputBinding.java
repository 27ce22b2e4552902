/*
 * Holds the views of a chat input layout (a text field, its enclosing TextInputLayout, a send
 * button and a message text) as final public fields, set once by a subclass constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class AbstractChatInputBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText messageInput;

  @NonNull
  public final TextInputLayout messageLayout;

  @NonNull
  public final MaterialButton sendButton;

  @NonNull
  public final TextView messageText;

  /**
   * Arguments are positional, so a subclass must pass each view in exactly this order.
   */
  protected AbstractChatInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText messageInput, TextInputLayout messageLayout, MaterialButton sendButton,
      TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageInput = messageInput;
    this.messageLayout = messageLayout;
    this.sendButton = sendButton;
    this.messageText = messageText;
  }
}
