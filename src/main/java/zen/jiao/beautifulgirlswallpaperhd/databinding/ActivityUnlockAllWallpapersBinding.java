/*
 * Binds the unlock-all screen's layout, R.layout.activity_unlock_all_wallpapers, to typed fields
 * for its close and unlock buttons, the icon and gradient images, and four text views. inflate
 * builds the tree and always passes the root to bind. bind checks that each required child exists
 * before it constructs the instance. A caller therefore gets either a fully populated binding or
 * an exception naming the first absent view.
 */
package zen.jiao.beautifulgirlswallpaperhd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import zen.jiao.beautifulgirlswallpaperhd.R;

public final class ActivityUnlockAllWallpapersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView btnClose;

  /**
   * Declared as a plain CardView, while btnClose is a MaterialCardView. The declared type decides
   * which class the lookup result is cast to.
   */
  @NonNull
  public final CardView btnUnlockNow;

  @NonNull
  public final ImageView imgAppIcon;

  @NonNull
  public final ImageView imgGradient;

  @NonNull
  public final TextView txtCost;

  @NonNull
  public final TextView txtDisclaimer;

  @NonNull
  public final TextView txtSubtitle;

  @NonNull
  public final TextView txtTitle;

  private ActivityUnlockAllWallpapersBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView btnClose, @NonNull CardView btnUnlockNow,
      @NonNull ImageView imgAppIcon, @NonNull ImageView imgGradient, @NonNull TextView txtCost,
      @NonNull TextView txtDisclaimer, @NonNull TextView txtSubtitle, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnUnlockNow = btnUnlockNow;
    this.imgAppIcon = imgAppIcon;
    this.imgGradient = imgGradient;
    this.txtCost = txtCost;
    this.txtDisclaimer = txtDisclaimer;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnlockAllWallpapersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnlockAllWallpapersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater. addView attaches it only on request, and a null
    // parent with attachToParent true throws a NullPointerException there.
    View root = inflater.inflate(R.layout.activity_unlock_all_wallpapers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnlockAllWallpapersBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so a break leaves the failing id behind for the
    // message below. findChildViewById is generic, and its result is cast to the declared field
    // type on assignment. A view whose id matches but whose class does not throws
    // ClassCastException instead of reporting it as missing.
    missingId: {
      id = R.id.btnClose;
      MaterialCardView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnUnlockNow;
      CardView btnUnlockNow = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlockNow == null) {
        break missingId;
      }

      id = R.id.imgAppIcon;
      ImageView imgAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgAppIcon == null) {
        break missingId;
      }

      id = R.id.imgGradient;
      ImageView imgGradient = ViewBindings.findChildViewById(rootView, id);
      if (imgGradient == null) {
        break missingId;
      }

      id = R.id.txtCost;
      TextView txtCost = ViewBindings.findChildViewById(rootView, id);
      if (txtCost == null) {
        break missingId;
      }

      id = R.id.txtDisclaimer;
      TextView txtDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (txtDisclaimer == null) {
        break missingId;
      }

      id = R.id.txtSubtitle;
      TextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitle == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed, and this line is reached
      // only when all eight lookups found views.
      return new ActivityUnlockAllWallpapersBinding((ConstraintLayout) rootView, btnClose,
          btnUnlockNow, imgAppIcon, imgGradient, txtCost, txtDisclaimer, txtSubtitle, txtTitle);
    }
    // Builds the message from the resource name of the id left by the break, giving the reader a
    // name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
