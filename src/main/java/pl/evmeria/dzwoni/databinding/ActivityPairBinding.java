/*
 * Holds typed references to the six required views of the activity_pair layout: two text inputs
 * with their enclosing boxes, a button and a message line. inflate builds the tree and passes its
 * root to bind. bind checks each id in turn and throws on the first one missing, so a binding
 * exists only when all six are present.
 */
package pl.evmeria.dzwoni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import pl.evmeria.dzwoni.R;

public final class ActivityPairBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText code;

  @NonNull
  public final TextInputLayout codeBox;

  @NonNull
  public final MaterialButton go;

  @NonNull
  public final TextView msg;

  @NonNull
  public final TextInputEditText url;

  @NonNull
  public final TextInputLayout urlBox;

  /**
   * Private, so every instance comes through bind with all six views found.
   */
  private ActivityPairBinding(@NonNull ScrollView rootView, @NonNull TextInputEditText code,
      @NonNull TextInputLayout codeBox, @NonNull MaterialButton go, @NonNull TextView msg,
      @NonNull TextInputEditText url, @NonNull TextInputLayout urlBox) {
    this.rootView = rootView;
    this.code = code;
    this.codeBox = codeBox;
    this.go = go;
    this.msg = msg;
    this.url = url;
    this.urlBox = urlBox;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value, and parent still supplies layout params;
    // attaching is done below only when asked, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPairBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is then reported below.
    int id;
    missingId: {
      id = R.id.code;
      // Each lookup sets id first, so that if it fails the block exits with the id that failed.
      TextInputEditText code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.codeBox;
      TextInputLayout codeBox = ViewBindings.findChildViewById(rootView, id);
      if (codeBox == null) {
        break missingId;
      }

      id = R.id.go;
      MaterialButton go = ViewBindings.findChildViewById(rootView, id);
      if (go == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      id = R.id.url;
      TextInputEditText url = ViewBindings.findChildViewById(rootView, id);
      if (url == null) {
        break missingId;
      }

      id = R.id.urlBox;
      TextInputLayout urlBox = ViewBindings.findChildViewById(rootView, id);
      if (urlBox == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ScrollView and throws
      // ClassCastException otherwise.
      return new ActivityPairBinding((ScrollView) rootView, code, codeBox, go, msg, url, urlBox);
    }
    // The numeric id becomes a "package:type/name" string, e.g. "pl.evmeria.dzwoni:id/urlBox", so
    // the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
