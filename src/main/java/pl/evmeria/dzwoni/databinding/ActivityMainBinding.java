/*
 * Holds typed references to the views of the activity_main layout so callers need no id lookups of
 * their own. Both inflate overloads build the view tree and pass its root to bind. bind looks up
 * fifteen required ids in a fixed order and builds the binding only if every one is found;
 * otherwise it throws, naming the first id that was missing. All fields are final and set once by
 * the private constructor, and getRoot hands back the top ScrollView of the tree.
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

import pl.evmeria.dzwoni.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top of the view tree; bind casts whatever root it is given to ScrollView, so the layout's top
   * element must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView brand;

  @NonNull
  public final TextView checkNet;

  @NonNull
  public final TextView checkPair;

  @NonNull
  public final TextView checkPerm;

  @NonNull
  public final TextView checkScreen;

  /**
   * Declared as plain View rather than a widget type, so the layout may use any view class for
   * this id.
   */
  @NonNull
  public final View dot;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView lastCall;

  @NonNull
  public final TextView lastMeta;

  @NonNull
  public final MaterialButton primary;

  @NonNull
  public final MaterialButton screening;

  @NonNull
  public final TextView stateSub;

  @NonNull
  public final TextView stateTitle;

  @NonNull
  public final MaterialButton test;

  @NonNull
  public final MaterialButton unpair;

  /**
   * Private, so instances come only from bind, which passes every view non-null.
   */
  private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull TextView brand,
      @NonNull TextView checkNet, @NonNull TextView checkPair, @NonNull TextView checkPerm,
      @NonNull TextView checkScreen, @NonNull View dot, @NonNull TextView label,
      @NonNull TextView lastCall, @NonNull TextView lastMeta, @NonNull MaterialButton primary,
      @NonNull MaterialButton screening, @NonNull TextView stateSub, @NonNull TextView stateTitle,
      @NonNull MaterialButton test, @NonNull MaterialButton unpair) {
    this.rootView = rootView;
    this.brand = brand;
    this.checkNet = checkNet;
    this.checkPair = checkPair;
    this.checkPerm = checkPerm;
    this.checkScreen = checkScreen;
    this.dot = dot;
    this.label = label;
    this.lastCall = lastCall;
    this.lastMeta = lastMeta;
    this.primary = primary;
    this.screening = screening;
    this.stateSub = stateSub;
    this.stateTitle = stateTitle;
    this.test = test;
    this.unpair = unpair;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach means the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root rather than the parent, while
    // a non-null parent still supplies layout params; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is then reported below.
    int id;
    missingId: {
      id = R.id.brand;
      // A null result means no view with this id exists under rootView, which ends the checks at
      // once.
      TextView brand = ViewBindings.findChildViewById(rootView, id);
      if (brand == null) {
        break missingId;
      }

      id = R.id.checkNet;
      TextView checkNet = ViewBindings.findChildViewById(rootView, id);
      if (checkNet == null) {
        break missingId;
      }

      id = R.id.checkPair;
      TextView checkPair = ViewBindings.findChildViewById(rootView, id);
      if (checkPair == null) {
        break missingId;
      }

      id = R.id.checkPerm;
      TextView checkPerm = ViewBindings.findChildViewById(rootView, id);
      if (checkPerm == null) {
        break missingId;
      }

      id = R.id.checkScreen;
      TextView checkScreen = ViewBindings.findChildViewById(rootView, id);
      if (checkScreen == null) {
        break missingId;
      }

      id = R.id.dot;
      View dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.lastCall;
      TextView lastCall = ViewBindings.findChildViewById(rootView, id);
      if (lastCall == null) {
        break missingId;
      }

      id = R.id.lastMeta;
      TextView lastMeta = ViewBindings.findChildViewById(rootView, id);
      if (lastMeta == null) {
        break missingId;
      }

      id = R.id.primary;
      MaterialButton primary = ViewBindings.findChildViewById(rootView, id);
      if (primary == null) {
        break missingId;
      }

      id = R.id.screening;
      MaterialButton screening = ViewBindings.findChildViewById(rootView, id);
      if (screening == null) {
        break missingId;
      }

      id = R.id.stateSub;
      TextView stateSub = ViewBindings.findChildViewById(rootView, id);
      if (stateSub == null) {
        break missingId;
      }

      id = R.id.stateTitle;
      TextView stateTitle = ViewBindings.findChildViewById(rootView, id);
      if (stateTitle == null) {
        break missingId;
      }

      id = R.id.test;
      MaterialButton test = ViewBindings.findChildViewById(rootView, id);
      if (test == null) {
        break missingId;
      }

      id = R.id.unpair;
      MaterialButton unpair = ViewBindings.findChildViewById(rootView, id);
      if (unpair == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the cast throws ClassCastException if
      // rootView is not a ScrollView.
      return new ActivityMainBinding((ScrollView) rootView, brand, checkNet, checkPair, checkPerm,
          checkScreen, dot, label, lastCall, lastMeta, primary, screening, stateSub, stateTitle,
          test, unpair);
    }
    // getResourceName turns the numeric id into a readable name, so a missing lastCall reports as
    // "pl.evmeria.dzwoni:id/lastCall" instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported: if both brand and unpair were absent, the message
    // would name brand alone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
